/*
 * Acts as the app's entire data layer in one SQLiteOpenHelper. It copies a prebuilt database out
 * of the assets, fills the menu, address, outlet and order tables from JSON web-service calls,
 * answers cursor queries for the screens, and posts carts, registrations, feedback and account
 * changes back to the service. Static fields such as the service URL, outlet, table, guest count
 * and selected category are shared across the process, and several methods change them, so
 * chkLogin alters what later menu and order calls send. Every network call blocks its thread and
 * reads the whole body as text. Most calls treat a body containing ERROR, in any case, as a
 * failure.
 */
package ites.alchemist.rocmenuappdb.dbproviders;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The helper is used only to open the file. onCreate builds no tables, so the schema and seed rows
 * exist only after dbsetup has copied the asset into place.
 */
public class dbMenu extends SQLiteOpenHelper {

    /**
     * Used for the asset copy, the "dbmenu" shared preferences and error toasts. Toast.makeText
     * needs a thread with a Looper, so methods that toast on failure must run on such a thread or
     * they throw instead of toasting.
     */
    Context context;
    /**
     * Stored by updateConnections under the key declared on the next line; nothing in this class
     * reads it back.
     */
    public static String Connection_GlobalITES_P3 = "p3";
    public static final String Connection_GlobalITES_P3_key = "Connection_GlobalITES_P3";
    /**
     * Base address for every service call. Each method appends "/Operation/arg1/arg2" to it, and
     * updateConnections overwrites it for every later instance because it is static.
     */
    public static String wcfUrl = "http://pos.restaurant.example/rocmenu/Service.svc";
    /**
     * Both selected-category fields are set together by bindItemsPagerList, and only when that
     * category has at least one row to show.
     */
    public static String selectedCategoryId = "";
    public static String selectedCategoryName = "";

    public final static String dbUpdateStatus = "dbUpdateStatus";


    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on existing installs, which drops
     * three tables and recreates none.
     */
    public static final int DATABASE_VERSION = 1;
    /**
     * Also names the asset copied by dbsetup. With the prefix below, the asset is "roc_dbMenu.db".
     */
    public static final String DATABASE_FILE_NAME = "dbMenu.db";
    public static String VersionName = "";
    public static Integer VersionCode = 0;
    //File path where all images are stored.
    public static String sdStorageImagePath = "";

    static {
        // Runs once when the class loads, so the path is fixed to the external storage root as it
        // was at that moment. The trailing slash lets callers append a bare file name.
        sdStorageImagePath = Environment.getExternalStorageDirectory().getPath() + "/ROC_MENU_APP_DATA/itemimages/large/";
    }

    //Login Session key
    public static final String shrdprf_key_customerdetails = "customerdetails";
    //Login Session Flag
    public static final String loginstatus_shrdprf_key = "LoginStatus";
    /**
     * The login, outlet and table key names are only defined here; the code that reads or writes
     * these preferences is elsewhere.
     */
    public static final String outletselected_shrdprf_key = "CurrentOutletId";
    public static final String tableselected_shrdprf_key = "CurrentTableId";
    public static boolean dbstatus_FirstRun = false;
    /**
     * Prepended with an underscore to DATABASE_FILE_NAME to pick which bundled database dbsetup
     * copies.
     */
    public static String DATABASE_FILE_PREFIX_SOURCE = "roc";
    /**
     * Sent in the category and item URLs and in each order line. chkLogin replaces it with the
     * OutletId of an active address, so the menu follows the logged-in customer's outlet.
     */
    public static int OUTLET_ID = 47;
    /**
     * Looked up by getOutletTableName and written into tblOrders.TableNo when placeOrder stores a
     * successful order locally.
     */
    public static long TABLE_ID = 1;
    /**
     * Written into tblOrders.NoOfGuest with each locally stored order; nothing here changes it.
     */
    public static int NO_OF_GUEST = 2;


    //Remember Me - Forget Password
    public static final String loginRememberMeUname_shrdprf_key = "loginRememberMeUname"; //Key for storing Mobile Number if Remember is checked
    public static final String loginRememberMePwd_shrdprf_key = "loginRememberMePwd";   //Key for storing Password if Remember is checked
    public static final String loginChangePwd_shrdprf_key = "loginChangePwd";
    public static final String loginChangeUname_shrdprf_key = "loginChangeUname";

    /**
     * Sets the web service and item image urls and stores the selected connection in the shared preferences.
     */
    public static void updateConnections(Context _context) {
        // The image base URLs live on Items.MenuItem as statics, so this call redirects image
        // loading and service calls for the whole process at once.
        Items.MenuItem.itemImageUrl_small = "http://restaurant.example/rocmenu/itemimages/small/";
        dbMenu.wcfUrl = "http://restaurant.example/rocmenu/Service.svc";
        Items.MenuItem.itemImageUrl_large = "http://restaurant.example/rocmenu/itemimages/large/";
        // "dbmenu" is the same preferences file that chkLogin fills with CustomerId and MobileNo.
        // commit writes synchronously and returns only after the write.
        SharedPreferences pref = _context.getSharedPreferences("dbmenu", Context.MODE_PRIVATE);
        SharedPreferences.Editor spEdit = pref.edit();
        spEdit.putString(Connection_GlobalITES_P3_key, Connection_GlobalITES_P3);
        spEdit.commit();
    }

    /*
    * Constructor initializes the context
    * */
    public dbMenu(Context context) {
        // The null factory gives the default cursors. No file is opened here; the first
        // getReadableDatabase or getWritableDatabase call opens it, and onCreate or onUpgrade may
        // run at that point.
        super(context, DATABASE_FILE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }


    /**
     * Runs only when the opened file has no schema version set. Because it creates nothing, every
     * table must already exist in the copied asset.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Drops only the category, item and cart tables. Since onCreate is empty, they stay absent
     * until dbsetup copies the asset again, while address, order and outlet tables are left as
     * they were.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //Drop existing tables
        db.execSQL("DROP TABLE IF EXISTS tblCategories");
        db.execSQL("DROP TABLE IF EXISTS tblItems");
        db.execSQL("DROP TABLE IF EXISTS tblCart");
        //Recreate tables
        onCreate(db);

    }

    /**
     * Fetches the Categories Details from Wcf Service ans stores in Local Database
     */
    public void addCategory() {
        // Replaces tblCategories with the outlet's categories from the service. The writable
        // handle is opened before the request, so it stays open during the network call and is
        // released in the finally block whether the fetch succeeds or fails.
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // The path takes a literal 1 and then the current OUTLET_ID, so a changed OUTLET_ID
            // fetches a different outlet's categories.
            HttpGet request = new HttpGet(wcfUrl + "/getCategories/1/" + OUTLET_ID);
            request.setHeader("Accept", "application/json");
            request.setHeader("Content-type", "application/json");
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(request);

            HttpEntity httpentity = response.getEntity();
            InputStream is = httpentity.getContent();

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line = null;
            // Each line is re-joined with a newline. The JSON parser ignores that whitespace, so
            // the body parses the same as it was sent.
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }

            // Parsing happens before the delete. A body that is not a JSON array throws here and
            // leaves the old categories untouched. A row that fails later, for example one missing
            // SortOrder, stops the loop and leaves only the rows inserted so far.
            JSONArray mainArray = new JSONArray(sb.toString());
            //delete all rows in the table tblCategories, once the new ones have arrived
            db.delete("tblCategories", null, null);

            for (int i = 0; i < mainArray.length(); i++) {
                JSONObject jObject = (JSONObject) mainArray.get(i);

                ContentValues cv = new ContentValues();
                // JSON keys are case-sensitive and must match the service exactly. SQLite column
                // names are not, so "categoryName" and "CategoryName" both reach the same column.
                cv.put("CategoryId", jObject.getString("CategoryId"));
                cv.put("categoryName", jObject.getString("CategoryName"));
                cv.put("categoryHeadId", jObject.getString("CategoryHeadId"));
                cv.put("SortOrder", jObject.getInt("SortOrder"));

                db.insert("tblCategories", null, cv);
            }
            reader.close();
        } catch (Exception e) {
            Log.d("DEBUG", e.getMessage());
        } finally {
            db.close();
        }

    }

    /**
     * Fetches the Items Details from Wcf Service and stores in Local Database
     * This Menthod accepts category id as parameter
     */
    public void addItems(String CategoryId) {
        Log.d("Add Items", "Add Items");
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // Fetches one category's items for the current outlet. The delete below empties
            // tblItems for every category, so after a successful call the table holds only this
            // category's items.
            HttpGet request = new HttpGet(wcfUrl + "/getItems/" + CategoryId + "/" + OUTLET_ID);
            request.setHeader("Accept", "application/json");
            request.setHeader("Content-type", "application/json");
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(request);

            HttpEntity httpentity = response.getEntity();
            InputStream is = httpentity.getContent();

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }

            JSONArray mainArray = new JSONArray(sb.toString());
            //delete all rows in the table tblItems, once the new ones have arrived
            db.delete("tblItems", null, null);
            for (int i = 0; i < mainArray.length(); i++) {
                JSONObject jObject = (JSONObject) mainArray.get(i);

                ContentValues cv = new ContentValues();
                cv.put("ItemId", jObject.getInt("ItemId"));
                cv.put("CategoryId", jObject.getInt("CategoryId"));
                cv.put("ItemName", jObject.getString("ItemName"));
                cv.put("ItemType", jObject.getString("ItemType"));
                // The JSON key ItemImageName is stored in the ItemImage column, which is the one
                // the item and order-detail queries return.
                cv.put("ItemImage", jObject.getString("ItemImageName"));
                cv.put("ItemPrice", jObject.getDouble("ItemPrice"));
                cv.put("SortOrder", jObject.getInt("SortOrder"));
                cv.put("ItemDesc", jObject.getString("ItemDesc"));
                cv.put("VatPercent", jObject.getDouble("VatPercent"));
                // Kept as the service's text value; getCartItems passes it through as the last
                // column.
                cv.put("Isfractionable", jObject.getString("IsFractionable"));
                db.insert("tblItems", null, cv);
            }

            reader.close();
        } catch (Exception e) {
            Log.d("DEBUG", e.getMessage());
        } finally {
            db.close();
        }

    }


    /*
    This method copies the default database from the assets folder to the application's database path.
     */

    public void dbsetup() {
        // dbsetup overwrites the helper's database file with the bundled asset. getDatabasePath
        // resolves the name inside the app's private databases directory.
        File dbfile = context.getDatabasePath(DATABASE_FILE_NAME);

        // mkdir creates only the last directory level, which is enough here because the app's data
        // directory already exists.
        if (!dbfile.getParentFile().isDirectory()) {
            dbfile.getParentFile().mkdir();
        }

        InputStream inputstream = null;
        try {
            // Opens the asset named prefix + "_" + file name. With the defaults that is
            // "roc_dbMenu.db", and a missing asset throws IOException into the catch below.
            inputstream = context.getAssets().open(DATABASE_FILE_PREFIX_SOURCE + "_" + DATABASE_FILE_NAME);
            // Copies in 400-byte chunks and writes only the c bytes each read returned. A
            // 1000-byte asset is written as 400, 400 and 200 bytes, so the last partial chunk is
            // exact.
            byte b[] = new byte[400];
            int c;
            // FileOutputStream truncates an existing file, so any cart, address or order rows
            // already stored are replaced by the asset's contents. Call this before any code opens
            // the database through the helper.
            FileOutputStream fos = new FileOutputStream(dbfile);
            while ((c = inputstream.read(b)) != -1) {
                fos.write(b, 0, c);
            }
            fos.close();
            inputstream.close();
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("Error in dbSetup : " + e.getMessage());
            Toast.makeText(context, "Error in dbSetup : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Queries the category with the given id; the name is empty when no such category exists.
     *
     * @return category name.
     */

    public String getCategoryName(String CategoryId) {
        // getCategoryName starts with an empty string, which is what the caller gets when no
        // category has that id.
        String CategoryName = "";
        SQLiteDatabase db = this.getReadableDatabase();
        String[] parameters = new String[]{CategoryId};
        String[] columns = new String[]{"categoryName"};
        // The id is bound as a parameter, so any string can be passed; it is compared as text
        // against CategoryId.
        Cursor mCursor = db.query("tblCategories", columns, "CategoryId=?", parameters, null, null, null);
        // moveToFirst returns false on an empty result. That skips the read and keeps the empty
        // default.
        if (mCursor.moveToFirst()) {
            CategoryName = mCursor.getString(0);
        }
        mCursor.close();

        return CategoryName;
    }


    /**
     * This method gets the category Details from the local database , and it filters the category based on parameter.
     *
     * @param categoryHeadId
     * @return Category Cursor
     */
    public Cursor getAllCategories(String categoryHeadId) {
        // Returns an open cursor of categories under one category head that have at least one item
        // in tblItems. Returns null if the query throws, so callers must check for null and close
        // the cursor.
        Cursor mCursor = null;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            //Building Query
            StringBuilder buildSQL = new StringBuilder();
            // The inner join keeps only categories that have items, matching the filter once it is
            // appended. distinct folds the one-row-per-item join back to one row per category. The
            // _id alias is the column Android's CursorAdapter requires.
            buildSQL.append("SELECT distinct tblCategories.CategoryId as _id,categoryName FROM tblCategories inner join tblItems on tblItems.CategoryId=tblCategories.CategoryId  where categoryheadid=" + categoryHeadId);
            String[] selectionArgs = null;
            //Add Filters
            if (!Filters.veg_nonVeg.equalsIgnoreCase("") && !Filters.veg_nonVeg.equalsIgnoreCase("%")) {
                buildSQL.append(" and tblItems.ItemType = ?");
                selectionArgs = new String[]{Filters.veg_nonVeg};
            }
            // Categories with equal SortOrder fall back to alphabetical order by name.
            buildSQL.append(" order by tblCategories.SortOrder,categoryName ");
            //Execute Query
            mCursor = db.rawQuery(buildSQL.toString(), selectionArgs);

        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return mCursor;
    }


    /**
     * getAllItems returns an open cursor of one category's items with a VAT-inclusive rounded
     * price and the quantity already in the cart. It returns null if the query throws.
     */
    public Cursor getAllItems(String categoryId) {
        Cursor mCursor = null;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            //Building Query
            StringBuilder buildSQL = new StringBuilder();
            // The price is rounded to a whole number after VAT is added: ItemPrice 100 with
            // VatPercent 12.5 gives 112.5, which becomes 113. The left join gives ItemCartQty NULL
            // for items not in the cart.
            buildSQL.append("SELECT distinct tblItems.ItemId as _id,ItemName,ItemType,ItemImage,(Select Round(ItemPrice+(ItemPrice * VatPercent/100))) as ItemPrice,Qty as ItemCartQty,ItemDesc FROM tblItems left outer join tblCart on tblCart.ItemId=tblItems.ItemId  where CategoryId=" + categoryId);
            String[] selectionArgs = null;
            //Add Filters
            if (!Filters.veg_nonVeg.equalsIgnoreCase("") && !Filters.veg_nonVeg.equalsIgnoreCase("%")) {
                buildSQL.append(" and tblItems.ItemType = ?");
                selectionArgs = new String[]{Filters.veg_nonVeg};
            }
            // Items with equal SortOrder are ordered by name.
            buildSQL.append(" order by tblItems.SortOrder,ItemName ");
            //Execute Query
            mCursor = db.rawQuery(buildSQL.toString(), selectionArgs);

        } catch (Exception e) {
            Toast.makeText(context, "Error in getAllItems" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return mCursor;
    }

    /**
     * Returns count of the records in tblItems
     *
     * @return Integer with the count.
     */
    public Integer getItemsCount() {
        // Count(*) always yields exactly one row, so an empty table gives 0 through the normal
        // path.
        Integer ItemCount = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            //Building Query
            StringBuilder buildSQL = new StringBuilder();
            buildSQL.append("SELECT Count(*)  FROM tblItems ");
            //Execute Query
            Cursor mCursor = null;
            mCursor = db.rawQuery(buildSQL.toString(), null);
            if (mCursor.moveToFirst()) {
                ItemCount = mCursor.getInt(0);
            }
            mCursor.close();
        } catch (Exception e) {
            Toast.makeText(context, "Error in getAllItems" + e.getMessage(), Toast.LENGTH_LONG).show();
            // Errors also return 0, so callers cannot tell an empty item table from a failed query
            // by the value alone.
            ItemCount = 0;
        }
        return ItemCount;
    }


    /**
     * Fetches Addon details from the tblAddons table for the selected addon.
     * returns a cursor which contains all addons of the selected item.
     *
     * @param itemId
     * @return
     */
    public Cursor getAllAddons(String itemId, SQLiteDatabase db) {
        // getAllAddons lists the addons of one item. Each is joined to tblCartAddons on both
        // AddonId and ItemId, so cart state is per item. AddonQty is NULL and CartStatus is 0 for
        // addons not yet in the cart.
        Cursor mCursor = null;
        SQLiteDatabase readableDatabase = this.getReadableDatabase();
        try {
            // CartStatus turns the join result into a flag: a matching cart-addon row gives 1, no
            // match gives 0.
            String cols = "SELECT distinct tblAddons.AddonId as _id,tblAddons.AddonName,tblAddons.AddonPrice,tblCartAddons.AddonQty, (CASE WHEN (tblCartAddons.CartAddonId IS NULL) THEN 0 ELSE 1 END) AS CartStatus," +
                    "tblAddons.ItemId ";
            StringBuilder strSqlBuild = new StringBuilder();
            strSqlBuild.append(cols);
            // Addons are listed alphabetically by name. The item id is placed straight into the
            // SQL text, so it must be a numeric string.
            strSqlBuild.append("FROM tblAddons  left outer JOIN tblCartAddons ON tblAddons.AddonId = tblCartAddons.AddonId AND tblAddons.ItemId = tblCartAddons.ItemId  WHERE tblAddons.ItemId = "
                    + itemId + " ORDER BY tblAddons.AddonName");

            mCursor = readableDatabase.rawQuery(strSqlBuild.toString(), null);
        } catch (Exception e) {
            System.out.println("Error in getAllAddons" + e.getMessage());

        }
        return mCursor;
    }

    /**
     * Returns true if the selected Item has any Addon, else false
     *
     * @param ItemId
     * @return
     */
    public boolean checkAddonsByItem(int ItemId) {
        // checkAddonsByItem returns true when at least one addon row exists for the item. A query
        // error returns false after showing a toast.
        boolean retSts = false;
        SQLiteDatabase db = this.getReadableDatabase();
        try {

            //Building Query
            String buildSQL = "SELECT AddonId FROM tblAddons where ItemId=" + String.valueOf(ItemId);
            Cursor mCursor = db.rawQuery(buildSQL, null);
            // getCount runs the query and counts every matching row; only whether the count is
            // above zero matters.
            if (mCursor.getCount() > 0)
                retSts = true;

            mCursor.close();
            // Closes the helper's shared handle. The next get*Database call reopens it, but
            // cursors other code still holds from that handle can no longer be used.
            db.close();
        } catch (Exception e) {
            Toast.makeText(context, "Error in Addon Count" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return retSts;

    }


    /**
     * Adds the addon details to the cart table.
     *
     * @param obj Addon Object
     */
    public void addAddonsToCart(Addons obj) {

        // addAddonsToCart updates or inserts a cart-addon row, keyed on the ItemId and AddonId
        // pair.
        String strWhere = "ItemId=? and AddonId=?";
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("AddonQty", obj.getAddonQty());

        String strAddonWhere[] = new String[2];
        strAddonWhere[0] = String.valueOf(obj.getItemId());
        strAddonWhere[1] = String.valueOf(obj.getAddonId());

        // Tries the update first. It changes only AddonQty, so an addon already in the cart keeps
        // the AddonPrice it was inserted with.
        int recs = db.update("tblCartAddons", cv, strWhere, strAddonWhere);
        // No row matched, so the same ContentValues, which still hold AddonQty, gain the key
        // columns and price and become a new row.
        if (recs <= 0) {
            cv.put("ItemId", obj.getItemId());
            cv.put("AddonId", obj.getAddonId());
            cv.put("AddonPrice", obj.getAddonPrice());
            db.insert("tblCartAddons", null, cv);
        }

        db.close();
    }

    /**
     * Remove the selected addon from the cart
     *
     * @param ItemId
     * @param AddonId
     */
    public void removeAddonFromCart(String ItemId, String AddonId) {
        // removeAddonFromCart deletes only the row for this item and addon. Both ids are bound as
        // text, and a pair with no row deletes nothing.
        String whereClause = "ItemId=? and AddonId=?";
        SQLiteDatabase db = this.getWritableDatabase();
        String strAddonWhere[] = new String[2];
        strAddonWhere[0] = ItemId;
        strAddonWhere[1] = AddonId;
        db.delete("tblCartAddons", whereClause, strAddonWhere);

        db.close();
    }


    /**
     * @param ItemId
     */
    public void addItemToCart(String ItemId) {
        // addItemToCart updates or inserts on ItemId. An existing row only has its Date refreshed,
        // and a new row gets no Qty from this method.
        String strWhere = "ItemId=?";
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("ItemId", ItemId);
        Calendar cal = Calendar.getInstance();
        // Date is stored as text holding the current time in milliseconds since the epoch.
        cv.put("Date", String.valueOf(cal.getTimeInMillis()));

        String strItemWhere[] = new String[1];
        strItemWhere[0] = ItemId;
        long recs = db.update("tblCart", cv, strWhere, strItemWhere);
        if (recs <= 0) {
            recs = db.insert("tblCart", null, cv);
        }

        db.close();
    }

    /**
     * Method to add or update the cart contents.
     *
     * @param ItemId
     * @param Qty
     */
    public long addUpdateCartItem(String ItemId, String Qty) {
        // addUpdateCartItem returns the number of rows changed when the item was already in the
        // cart, normally 1. Otherwise it returns the new row id from insert, or -1 if the insert
        // failed, so the value means different things on the two paths.
        String strWhere = "ItemId=?";
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("ItemId", ItemId);
        cv.put("Qty", Qty);
        // Every cart row gets TableNo "1"; TABLE_ID is not used here.
        cv.put("TableNo", "1");

        Calendar cal = Calendar.getInstance();
        cv.put("Date", String.valueOf(cal.getTimeInMillis()));

        String strItemWhere[] = new String[1];
        strItemWhere[0] = ItemId;
        // The update rewrites ItemId, Qty, TableNo and Date but keeps CartId, so changing a
        // quantity does not move the item in getCartItems' newest-first order.
        long recs = db.update("tblCart", cv, strWhere, strItemWhere);
        if (recs <= 0) {
            recs = db.insert("tblCart", null, cv);
        }

        db.close();
        return recs;
    }


    /**
     * Remove Cart item from the Cart
     */
    public long removeCartItem(String ItemId) {
        // removeCartItem deletes the item's addons first, then the cart row. The return value
        // comes from the second delete only: an item with three addons returns 1.
        String delWhere = "ItemId=?";
        SQLiteDatabase db = this.getWritableDatabase();
        String strDelParams[] = new String[1];
        strDelParams[0] = ItemId;

        int recs = db.delete("tblCartAddons", delWhere, strDelParams);
        recs = db.delete("tblCart", delWhere, strDelParams);
        db.close();
        return recs;
    }

    /**
     * Clears all Cart where condition
     */
    public long clearCartItems() {
        // clearCartItems empties both cart tables, addons first. It returns the number of removed
        // tblCart rows, so an empty cart gives 0.
        SQLiteDatabase db = this.getWritableDatabase();

        int recs = db.delete("tblCartAddons", null, null);
        recs = db.delete("tblCart", null, null);
        db.close();
        return recs;
    }

    /**
     * @return Fetch all cart items from the tblCart table
     */
    public Cursor getCartItems() {
        // getCartItems returns every cart line with its item details, and null if the query
        // throws.
        Cursor mCursor = null;
        SQLiteDatabase db = this.getReadableDatabase();
        try {


            // ItemPrice is the same VAT-inclusive rounded value as in getAllItems. SubTotalAmount
            // sums rounded price times Qty over the whole cart, so every row carries the same cart
            // total: lines of 113×2 and 50×1 give 276 on both. TotalAddons counts the addon rows
            // for that line's item.
            String cols = "SELECT distinct tblItems.ItemId as _id,ItemName,ItemType,ItemImage,(Select Round(ItemPrice+(ItemPrice * VatPercent/100) )) as ItemPrice," +
                    "Qty as ItemCartQty, (select sum(Round(i.ItemPrice+(i.ItemPrice * i.VatPercent/100))*c.Qty) from tblCart c inner join tblItems i on i.ItemId=c.ItemId)  as SubTotalAmount ,(SELECT COUNT(AddonId) FROM tblCartAddons WHERE tblCartAddons.ItemId = tblCart.ItemId) AS TotalAddons,tblItems.CategoryId," +
                    "((tblItems.ItemPrice * tblItems.VatPercent * tblCart.Qty)/100) as VatPercent" +
                    ",tblItems.Isfractionable";
            // The result column named VatPercent holds a VAT amount, not a rate. It is raw price ×
            // rate × Qty / 100, for example 100 × 12.5 × 2 / 100 = 25, computed from the unrounded
            // price.
            StringBuilder strSqlBuild = new StringBuilder();
            strSqlBuild.append(cols);
            // The inner join drops cart rows whose item is no longer in tblItems. The highest
            // CartId comes first, so the most recently inserted line is at the top.
            strSqlBuild.append(" FROM tblItems inner join tblCart on tblCart.ItemId=tblItems.ItemId order by tblCart.cartid desc");

            mCursor = db.rawQuery(strSqlBuild.toString(), null);
        } catch (Exception e) {
            Toast.makeText(context, "Error in CartItems" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return mCursor;
    }

    /**
     * @return true if the tblCart table has any item
     */
    public boolean checkCartItems() {
        // checkCartItems returns true when tblCart has any row. An error returns false after a
        // toast.
        boolean retSts = false;
        SQLiteDatabase db = this.getReadableDatabase();
        try {

            //Building Query
            String buildSQL = "SELECT CartId FROM tblCart";
            Cursor mCursor = db.rawQuery(buildSQL, null);
            if (mCursor.getCount() > 0)
                retSts = true;

            mCursor.close();
            db.close();
        } catch (Exception e) {
            Toast.makeText(context, "Error in CartItems" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return retSts;
    }

    /**
     * @return Fetch all tables from the tblOutletTables table
     */
    public Cursor getTablesList() {
        // getTablesList returns the outlet's tables grouped by group name and then by table name,
        // with TableId as _id. It returns null on error.
        Cursor mCursor = null;
        SQLiteDatabase db = this.getReadableDatabase();
        try {

            //Building Query
            String buildSQL = "SELECT TableId AS _id,TableGroupName, TableName,TableShape FROM tblOutletTables order by TableGroupName,TableName";
            mCursor = db.rawQuery(buildSQL, null);

        } catch (Exception e) {
            Toast.makeText(context, "Error in TablesList" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return mCursor;
    }

    /**
     * getOutletTableName looks up TABLE_ID and returns "group - name", for example "Terrace - T4".
     * It returns the dashed placeholder when no table has that id.
     */
    public String getOutletTableName() {
        String TableName = "--------";
        SQLiteDatabase db = this.getReadableDatabase();

        String parameter[] = new String[1];
        parameter[0] = String.valueOf(TABLE_ID);
        String[] columns = new String[]{"TableGroupName", "TableName"};
        Cursor mCursor = db.query("tblOutletTables", columns, "TableId=?", parameter, null, null, null);

        // getCount is checked first because moveToFirst on an empty cursor would leave nothing to
        // read.
        if (mCursor.getCount() > 0) {

            mCursor.moveToFirst();

            TableName = mCursor.getString(0) + " - " + mCursor.getString(1);
        }
        mCursor.close();
        db.close();
        return TableName;
    }


    /**
     * @return Fetch all cart items from the tblCart table with item price
     */
    public Cursor getCartItemsForOrderPlacement() {
        // getCartItemsForOrderPlacement builds the SQL inside the try but runs it outside. A query
        // error therefore throws to the caller instead of returning null. ItemPrice is the rounded
        // VAT-inclusive unit price and VatPercent the raw rate.
        SQLiteDatabase db = this.getReadableDatabase();
        String strSqlBuild = "";
        try {

            strSqlBuild = "SELECT tblCart.ItemId,tblCart.Qty AS ItemQty,tblCart.TableNo,(Select Round(tblItems.ItemPrice+(tblItems.ItemPrice * tblItems.VatPercent/100))) AS ItemPrice" +
                    ",tblItems.VatPercent  FROM tblCart inner join tblItems on tblItems.ItemId=tblCart.ItemId ORDER BY tblCart.ItemId";

        } catch (Exception e) {
            Toast.makeText(context, "Error in CartItems" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return db.rawQuery(strSqlBuild, null);
    }


    /**
     * getSelectedAddressForOrderPlacement returns the address rows marked IsSelected=1 by login,
     * updateAddress_SetAsSelected or AddCustomerNewAddress. placeOrder reads only the first of
     * them.
     */
    public Cursor getSelectedAddressForOrderPlacement() {
        Cursor mCursor = null;
        SQLiteDatabase db = this.getReadableDatabase();
        try {

            String cols = "SELECT * FROM tblCustomerAddresses " +
                    "where IsSelected=1";
            StringBuilder strSqlBuild = new StringBuilder();
            strSqlBuild.append(cols);
            strSqlBuild.append(" order by IsSelected desc");

            mCursor = db.rawQuery(strSqlBuild.toString(), null);
        } catch (Exception e) {
            Toast.makeText(context, "Error in CartItems" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return mCursor;
    }


    /**
     * Method which posts the order to the restaurant webservice.
     *
     * @param TotalAmount
     * @param AmountSum
     * @param VatSum
     * @return
     */
    public String placeOrder(Double TotalAmount, Double AmountSum, Double VatSum, boolean isOfferAvailable) {
        // placeOrder sends one JSON object per cart line in a single POST. It returns the order
        // number on success, the server's text for a home-delivery or ERROR reply, and "Network
        // Error !!" or an "Error in placeOrder" message when something fails.
        String strValue = "Network Error !!";
        try {
            //Response Receiver
            StringBuilder rsb = null;
            JSONArray ordersArray = new JSONArray();
            // moveToFirst on the address cursor is not checked. If no address is selected, reading
            // from it throws into the catch, and the result is an "Error in placeOrder" message.
            Cursor selectedAddress = getSelectedAddressForOrderPlacement();
            selectedAddress.moveToFirst();
            // The do-while reads the first cart row without checking for one, so an empty cart
            // also ends in the catch with an "Error in placeOrder" message.
            Cursor cPlaceOrder = getCartItemsForOrderPlacement();
            cPlaceOrder.moveToFirst();
            do {
                JSONObject jObj = new JSONObject();
                // OutletId starts as the global OUTLET_ID. In the first element the selected
                // address's OutletId replaces it, and in the others the else branch sets it to 0.
                jObj.put("OutletId", OUTLET_ID);
                // Only the first loop pass sees an address, because the cursor is closed and set
                // to null at the end of the pass. With three cart lines, element 0 carries
                // customer, address, TotalAmount, RawAmount and Vat, and elements 1 and 2 carry
                // zeros and blanks for those fields.
                if (selectedAddress != null) {
                    jObj.put("CustomerId", selectedAddress.getInt(selectedAddress
                            .getColumnIndex("CustomerId")));
                    jObj.put("Address1", selectedAddress.getString(selectedAddress
                            .getColumnIndex("Address1")));
                    jObj.put("Address2", selectedAddress.getString(selectedAddress
                            .getColumnIndex("Address2")));
                    jObj.put("Address3", "");
                    jObj.put("Landmark", selectedAddress.getString(selectedAddress
                            .getColumnIndex("Landmark")));
                    jObj.put("CityId", selectedAddress.getInt(selectedAddress
                            .getColumnIndex("CityId")));
                    jObj.put("OutletId", selectedAddress.getInt(selectedAddress
                            .getColumnIndex("OutletId")));
                    jObj.put("TotalAmount", TotalAmount);
                    jObj.put("RawAmount", AmountSum);
                    jObj.put("ZoneId", selectedAddress.getInt(selectedAddress
                            .getColumnIndex("ZoneId")));
                    jObj.put("Vat", VatSum);
                    selectedAddress.close();
                    selectedAddress = null;
                } else {
                    jObj.put("CustomerId", 0);
                    jObj.put("Address1", "");
                    jObj.put("Address2", "");
                    jObj.put("Address3", "");
                    jObj.put("Landmark", "");
                    jObj.put("CityId", 0);
                    jObj.put("TotalAmount", 0);
                    jObj.put("OutletId", 0);
                    jObj.put("rawamount", 0);
                    jObj.put("ZoneId", 0);
                    jObj.put("Vat", 0);
                }
                // Only the cart line whose ItemId equals 878 can take the offer branch. It takes
                // it when isOfferAvailable is true; otherwise it gets the same fields as any other
                // item.
                if (cPlaceOrder.getInt(cPlaceOrder
                        .getColumnIndex("ItemId")) == 878) {
                        if (isOfferAvailable == true) {
                            jObj.put("ItemId", cPlaceOrder.getInt(cPlaceOrder
                                    .getColumnIndex("ItemId")));
                            jObj.put("ItemQty", cPlaceOrder.getDouble(cPlaceOrder
                                    .getColumnIndex("ItemQty")));
                            jObj.put("ItemPrice", cPlaceOrder.getDouble(cPlaceOrder
                                    .getColumnIndex("ItemPrice")));
                            //Discount id of the offer item
                            jObj.put("DiscountID", 416);
                            // ItemVat applies the rate to the already rounded VAT-inclusive price:
                            // 113 × 2 × 12.5 / 100 = 28.25.
                            jObj.put("ItemVat", cPlaceOrder.getDouble(cPlaceOrder
                                    .getColumnIndex("ItemPrice")) * cPlaceOrder.getDouble(cPlaceOrder
                                    .getColumnIndex("ItemQty")) * cPlaceOrder.getDouble(cPlaceOrder
                                    .getColumnIndex("VatPercent")) / 100);
                            // In the offer case ItemDiscount is set to one unit's ItemPrice,
                            // whatever the quantity.
                            jObj.put("ItemDiscount", cPlaceOrder.getDouble(cPlaceOrder
                                    .getColumnIndex("ItemPrice")));
                        } else {
                            jObj.put("ItemId", cPlaceOrder.getInt(cPlaceOrder
                                    .getColumnIndex("ItemId")));
                            jObj.put("ItemQty", cPlaceOrder.getDouble(cPlaceOrder
                                    .getColumnIndex("ItemQty")));
                            jObj.put("ItemPrice", cPlaceOrder.getDouble(cPlaceOrder
                                    .getColumnIndex("ItemPrice")));
                            jObj.put("DiscountID", -1);
                            jObj.put("ItemVat", cPlaceOrder.getDouble(cPlaceOrder
                                    .getColumnIndex("ItemPrice")) * cPlaceOrder.getDouble(cPlaceOrder
                                    .getColumnIndex("ItemQty")) * cPlaceOrder.getDouble(cPlaceOrder
                                    .getColumnIndex("VatPercent")) / 100);
                            jObj.put("ItemDiscount", 0);
                        }
                } else {
                    jObj.put("ItemId", cPlaceOrder.getInt(cPlaceOrder
                            .getColumnIndex("ItemId")));
                    jObj.put("ItemQty", cPlaceOrder.getDouble(cPlaceOrder
                            .getColumnIndex("ItemQty")));
                    jObj.put("ItemPrice", cPlaceOrder.getDouble(cPlaceOrder
                            .getColumnIndex("ItemPrice")));
                    // Lines outside the offer send DiscountID -1 and ItemDiscount 0.
                    jObj.put("DiscountID", -1);
                    jObj.put("ItemVat", cPlaceOrder.getDouble(cPlaceOrder
                            .getColumnIndex("ItemPrice")) * cPlaceOrder.getDouble(cPlaceOrder
                            .getColumnIndex("ItemQty")) * cPlaceOrder.getDouble(cPlaceOrder
                            .getColumnIndex("VatPercent")) / 100);
                    jObj.put("ItemDiscount", 0);
                }

                ordersArray.put(jObj);

            } while (cPlaceOrder.moveToNext());
            cPlaceOrder.close();

            // The whole array goes in one request, so the server receives every line of the order
            // together.
            HttpPost httppostreq = new HttpPost(wcfUrl + "/InsertOrders");
            httppostreq.setHeader("Accept", "application/json");
            httppostreq.setHeader("Content-type", "application/json");

            // The body is encoded explicitly as UTF-8, so non-ASCII names and addresses keep their
            // characters.
            StringEntity se = new StringEntity(ordersArray.toString(), "UTF-8");
            httppostreq.setEntity(se);

            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(httppostreq);
            HttpEntity httpentity = response.getEntity();
            InputStream is = httpentity.getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            rsb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                rsb.append(line + "\n");
            }

            // A body containing "home delivery" in any case is returned unchanged, and no local
            // order is stored. This check runs before the ERROR check, so it wins even when both
            // words appear.
            if (rsb.toString().toLowerCase(Locale.ENGLISH).contains("home delivery")) {
                strValue = rsb.toString();
            } else {
                if (!rsb.toString().toUpperCase(Locale.ENGLISH).contains("ERROR")) {
                    //Bill Number Received from Webservice on succesful transaction
                    String OrderNo = rsb.toString().trim().toString();
                    SQLiteDatabase db = this.getWritableDatabase();
                    ContentValues cv = new ContentValues();
                    cv.put("OrderNo", OrderNo);
                    //Data for Show Orders
                    cv.put("TableNo", TABLE_ID);
                    Calendar cal = Calendar.getInstance();
                    cv.put("Date", String.valueOf(cal.getTimeInMillis()));
                    cv.put("OutletId", OUTLET_ID);
                    cv.put("NoOfGuest", NO_OF_GUEST);

                    // insert returns the new row id, or -1 on failure, and that value becomes the
                    // OrderId of the copied detail rows.
                    long pkid = db.insert("tblOrders", null, cv);
                    //copy the cart items into the order details
                    String strSQLQuery = "INSERT INTO tblOrdersDetails(OrderId,ItemId,Qty,Price) SELECT " + pkid + ",ItemId,Qty,Price FROM tblCart";
                    db.execSQL(strSQLQuery);
                    db.close();
                    strValue = OrderNo;
                } else {
                    // An ERROR reply is returned as it arrived, newline included, and nothing is
                    // written locally.
                    strValue = rsb.toString();
                    return strValue;
                }
            }

        } catch (Exception e) {
            // Any failure in building, sending, reading or storing ends here. A failure after the
            // server accepted the order also lands here, even though the order exists remotely.
            strValue = "Error in placeOrder : " + e.getMessage();
        }

        return strValue;
    }


    /*
    * This method is responsible to populate data in the view pager list.
    * Returns the position of the item with the given id in the list.
    * */
    public int bindItemsPagerList(String categoryId, long cartItemId) {
        // bindItemsPagerList fills Items.Itemlist with one category's items for the pager, records
        // the selected category, and returns the list index of cartItemId, or 0 when it is not
        // found.
        SQLiteDatabase db = this.getReadableDatabase();
        //Building Query
        StringBuilder buildSQL = new StringBuilder();
        // The inner join to tblCategories drops items whose category row is missing. Unlike
        // getAllItems, ItemPrice here is the raw stored price without VAT or rounding.
        buildSQL.append("SELECT distinct tblItems.ItemId as _id,ItemName,ItemType,ItemImage,ItemPrice,Qty as ItemCartQty,ItemDesc,categoryName FROM tblItems INNER JOIN tblCategories ON tblItems.CategoryId = tblCategories.CategoryId left outer join tblCart on tblCart.ItemId=tblItems.ItemId  where tblItems.CategoryId=" + categoryId);
        String[] selectionArgs = null;
        //Add Filters
        if (!Filters.veg_nonVeg.equalsIgnoreCase("") && !Filters.veg_nonVeg.equalsIgnoreCase("%")) {
            buildSQL.append(" and tblItems.ItemType = ?");
            selectionArgs = new String[]{Filters.veg_nonVeg};
        }
        buildSQL.append(" order by tblItems.SortOrder,ItemName ");
        //Execute Query

        Cursor actMainCursor = db.rawQuery(buildSQL.toString(), selectionArgs);

        actMainCursor.moveToFirst();
        int selectedItemPosition = 0;

        // With no matching rows, Itemlist and the selected-category fields keep their previous
        // contents and 0 is returned.
        if (actMainCursor.getCount() > 0) {

            Items.Itemlist.clear(); //Clearing the current list.

            //Initialize category Global Variables
            selectedCategoryId = categoryId;
            // Every row belongs to the same category, so the first row's categoryName stands for
            // all.
            selectedCategoryName = actMainCursor.getString(actMainCursor.getColumnIndex("categoryName"));


            do {
                // ItemCartQty is NULL for items not in the cart, and getString then returns null,
                // so such items get quantity 0.
                String sCartqty = actMainCursor.getString(actMainCursor.getColumnIndex("ItemCartQty"));
                Items.Itemlist.add(new Items.MenuItem(actMainCursor.getInt(actMainCursor.getColumnIndex("_id"))
                        , actMainCursor.getString(actMainCursor.getColumnIndex("ItemName"))
                        , actMainCursor.getString(actMainCursor.getColumnIndex("ItemType"))
                        , actMainCursor.getString(actMainCursor.getColumnIndex("ItemPrice"))
                        , actMainCursor.getString(actMainCursor.getColumnIndex("ItemImage"))
                        , Double.valueOf(sCartqty == "" || sCartqty == null ? 0 : Double.valueOf(sCartqty))
                        , actMainCursor.getString(actMainCursor.getColumnIndex("ItemDesc")))
                );

                //Finding the Position of the selected page
                if (cartItemId == actMainCursor.getLong(actMainCursor.getColumnIndex("_id")))
                    selectedItemPosition = actMainCursor.getPosition();

            }
            while (actMainCursor.moveToNext());
            actMainCursor.close();
            db.close();

        }
        return selectedItemPosition;
    }

    /**
     * This method gets the address list from the local database
     *
     * @return Address Cursor
     */
    public Cursor getAddressList() {
        // getAddressList returns only active addresses, newest first. The "yyyy-MM-dd HH:mm:ss"
        // text written by CustomerRegistration sorts chronologically as a string. "*" repeats
        // AddressId alongside the _id alias.
        Cursor mCursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String sql = "SELECT DISTINCT AddressId as _id,* FROM tblCustomerAddresses  where IsActive=1  order by CreatedDate desc";

            mCursor = db.rawQuery(sql, null);

        } catch (Exception e) {

            Toast.makeText(context, "Error in Fetching Outlets, Please try again later." + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return mCursor;
    }

    public void updateAddress_SetAsDefault(int AddressId) {
        // permitAll stops StrictMode from raising NetworkOnMainThreadException for the request
        // below. The relaxed policy stays on this thread for all later work, not just this call.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        Context context = this.context;
        SharedPreferences pref = context.getSharedPreferences("dbmenu", Context.MODE_PRIVATE);
        // CustomerId is written by chkLogin; before any login the default "0" is used.
        String customerid = pref.getString("CustomerId", "0");
        try {
            JSONArray jArray = new JSONArray();
            if (customerid != "0") {
                JSONObject jobj = new JSONObject();
                jobj.put("AddressId", AddressId);
                jobj.put("CustomerId", customerid);
                jArray.put(jobj);

                HttpPost httppostreq = new HttpPost(wcfUrl + "/SetAddressAsDefault");
                httppostreq.setHeader("Accept", "application/json");
                httppostreq.setHeader("Content-type", "application/json");

                StringEntity se = new StringEntity(jArray.toString(), "UTF-8");
                httppostreq.setEntity(se);

                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpResponse response = httpClient.execute(httppostreq);
                HttpEntity httpentity = response.getEntity();
                StringBuilder rsb = new StringBuilder();
                InputStream is = httpentity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    rsb.append(line + "\n");
                }
                rsb.toString();

                // Local rows change only after the server's reply contains no ERROR, so the device
                // and server stay in step.
                if (!rsb.toString().toUpperCase(Locale.ENGLISH).contains("ERROR")) {

                    SQLiteDatabase db = this.getWritableDatabase();

                    ContentValues cv = new ContentValues();
                    // All rows are reset first, then one is set, which leaves at most one default
                    // address. An AddressId with no local row leaves none marked.
                    cv.put("IsDefault", 0);
                    db.update("tblCustomerAddresses", cv, null, null);

                    //Setting default address
                    String strWhere = "AddressId=?";
                    String strAddressId[] = new String[1];
                    strAddressId[0] = String.valueOf(AddressId);
                    cv.clear();
                    cv.put("IsDefault", 1);

                    db.update("tblCustomerAddresses", cv, strWhere, strAddressId);
                    db.close();

                    // Both outcomes report through toasts. Exceptions are swallowed by the empty
                    // catch, so a network failure shows nothing.
                    Toast.makeText(context, "Record Update Successfully", Toast.LENGTH_LONG).show();
                } else {

                    Toast.makeText(context, "Network Error!", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
        }
    }

    public void updateAddress_SetAsSelected(int AddressId) {

        // updateAddress_SetAsSelected is a local-only version of the same clear-then-set pattern.
        // placeOrder sends the address it marks.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("IsSelected", 0);
        db.update("tblCustomerAddresses", cv, null, null);

        //Setting selected address
        String strWhere = "AddressId=?";
        String strAddressId[] = new String[1];
        strAddressId[0] = String.valueOf(AddressId);
        cv.clear();
        cv.put("IsSelected", 1);
        db.update("tblCustomerAddresses", cv, strWhere, strAddressId);

        db.close();

    }


    /**
     * isOfferAvailable returns the raw reply with its lines joined without separators, or null on
     * any failure. The caller has to interpret the text.
     */
    public String isOfferAvailable(String userID, String discountID) {

        String response = null;
        try {
            HttpGet request = new HttpGet(wcfUrl + "/HasDiscountUsed/" + userID + "/" + discountID);
            request.setHeader("Accept", "application/json");
            request.setHeader("Content-type", "application/json");
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(request);

            HttpEntity httpentity = httpResponse.getEntity();
            InputStream is = httpentity.getContent();

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            response =  sb.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;

    }

    /**
     * Check Login for Wcf Website
     */

    public boolean chkLogin(String _UserName, String _Password) {

        // chkLogin returns true only when the reply parses as a non-empty JSON array. The
        // customer's addresses then replace tblCustomerAddresses and the customer details go into
        // preferences.
        String strValue = "";
        Boolean isAuthenticated = false;

        try {
            JSONObject jObj = new JSONObject();
            jObj.put("UserName", _UserName);
            jObj.put("Password", _Password);
            JSONArray loginArray = new JSONArray();
            loginArray.put(jObj);

            HttpPost httppostreq = new HttpPost(wcfUrl + "/chkLoginAuthentication");
            httppostreq.setHeader("Accept", "application/json");
            httppostreq.setHeader("Content-type", "application/json");

            StringEntity se = new StringEntity(loginArray.toString(), "UTF-8");
            httppostreq.setEntity(se);

            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(httppostreq);
            HttpEntity httpentity = response.getEntity();

            InputStream is = httpentity.getContent();

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }


            // A reply containing ERROR in any case counts as a failed login, and nothing local is
            // changed.
            if (!sb.toString().toUpperCase(Locale.ENGLISH).contains("ERROR")) {
                JSONArray mainArray = new JSONArray(sb.toString());

                // An empty array also fails the login and leaves the stored addresses as they
                // were.
                if (mainArray.length() > 0) {

                    SQLiteDatabase db = this.getWritableDatabase();
                    // All addresses are deleted before the new ones are inserted, so the table
                    // mirrors the server's list for this login.
                    db.delete("tblCustomerAddresses", null, null);
                    for (int i = 0; i < mainArray.length(); i++) {
                        JSONObject jObject = (JSONObject) mainArray.get(i);

                        ContentValues cv = new ContentValues();

                        // When several addresses are active, the last active one in the array
                        // decides OUTLET_ID.
                        if (jObject.getInt("IsActive") == 1) {
                            OUTLET_ID = jObject.getInt("OutletId");
                        }
                        cv.put("AddressId", jObject.getInt("AddressId"));
                        cv.put("CustomerId", jObject.getInt("CustomerId"));
                        cv.put("Name", jObject.getString("Name"));
                        cv.put("Address1", jObject.getString("Address1"));
                        cv.put("Address2", jObject.getString("Address2"));
                        cv.put("Landmark", jObject.getString("Landmark"));
                        cv.put("CityName", jObject.getString("CityName"));
                        cv.put("ZoneName", jObject.getString("ZoneName"));
                        cv.put("CityId", jObject.getString("CityId"));
                        cv.put("ZoneId", jObject.getString("ZoneId"));
                        cv.put("CreatedDate", jObject.getString("CreatedDate"));
                        cv.put("IsActive", jObject.getInt("IsActive"));
                        cv.put("IsDefault", jObject.getInt("IsDefault"));
                        // IsSelected copies IsDefault, so right after login the default address is
                        // the one placeOrder will send.
                        cv.put("IsSelected", jObject.getInt("IsDefault"));
                        cv.put("OutletId", jObject.getInt("OutletId"));
                        cv.put("EmailId", jObject.getString("EmailId"));
                        db.insert("tblCustomerAddresses", null, cv);

                        // Preferences are rewritten for every address row, so CustomerName and
                        // EmailId end up as the last row's values.
                        SharedPreferences pref = context.getSharedPreferences("dbmenu", Context.MODE_PRIVATE);
                        SharedPreferences.Editor spEdit = pref.edit();
                        spEdit.putString("CustomerId", String.valueOf(jObject.getInt("CustomerId")));
                        spEdit.putString("CustomerName", jObject.getString("Name"));
                        spEdit.putString("EmailId", jObject.getString("EmailId"));
                        //Storing Mobile Number for sms purpose.
                        spEdit.putString("MobileNo", _UserName);

                        spEdit.commit();

                    }
                    isAuthenticated = true;


                    db.close();

                } else {
                    isAuthenticated = false;
                }
                reader.close();
            } else {
                strValue = "Inserting Address : Success";

            }
        } catch (Exception e) {

            strValue = "Inserting Address : Error occurred" + e.getMessage();
        }


        // Only the two branches that set a message change this log line. A successful login logs
        // an empty string.
        Log.d("DEBUG", strValue);

        return isAuthenticated;
    }

    /*
    * This method loads the city details from an internet service and loads it to the Array List
    * */
    public List<String> FetchCitiesWCF() {

        // FetchCitiesWCF returns city names for a spinner and rebuilds City.Citieslist in
        // parallel. Spinner position i maps to City.Citieslist.get(i), with position 0 as the
        // "Select City" placeholder.
        List<String> items = new ArrayList<String>();
        try {
            HttpGet get = new HttpGet(wcfUrl + "/bindOutletCities");
            get.setHeader("Accept", "application/json");
            get.setHeader("Content-type", "application/json");
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(get);

            //Get the data in the entity

            HttpEntity httpentity = response.getEntity();
            InputStream is = httpentity.getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            // The raw stream is closed once the body is read; closing the reader afterwards has no
            // further effect.
            is.close();

            //Initialize String list with default value as "Select City" at the Index 0.
            items.add("Select City");
            // The placeholder gets city id -1, so callers can recognise "nothing chosen". It is
            // added before parsing, so a bad reply still leaves the placeholder in both lists.
            City.Citieslist.clear();
            City.Citieslist.add(new City("Select City",-1));
            //bluid the json array from the response from the internet
            JSONArray jo = new JSONArray(sb.toString());

            for (int i = 0; i < jo.length(); i++) {
                JSONObject jObject = (JSONObject) jo.get(i);

                items.add(jObject.getString("CityName"));
                // Names and City objects are added in the same order, which keeps the two lists
                // index-aligned.
                City.Citieslist.add(new City(jObject.getString("CityName"),jObject.getInt("CityId")));
            }
            reader.close();
        } catch (Exception e) {
            Log.d("DEBUG", e.getMessage());
            Toast.makeText(context, "Error in webservice -  " + e.getMessage(), 60000).show();
        }
        return items;
    }


    /**
     * AddZone rebuilds Zone.Zonelist for one city and returns the matching names. It follows the
     * same index-aligned pattern as the city list, with a "Select Zone" placeholder at position 0.
     */
    public List<String> AddZone(int CityId) {

        List<String> items = new ArrayList<String>();
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        try {
            System.out.println("City Id is:" + CityId);
            HttpGet get = new HttpGet(wcfUrl + "/bindOutletZonesByCity/" + String.valueOf(CityId));
            get.setHeader("Accept", "application/json");
            get.setHeader("Content-type", "application/json");
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(get);
            //Get the data in the entity

            HttpEntity httpentity = response.getEntity();
            InputStream is = httpentity.getContent();

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        	items.add("Select Zone");
           Zone.Zonelist.clear();
           // The placeholder uses -1 for both zone id and outlet id.
           Zone.Zonelist.add(new Zone("Select Zone",-1,-1));
            //bluid the json array from the response from the internet
            JSONArray jo = new JSONArray(sb.toString());

            for (int i = 0; i < jo.length(); i++) {
                JSONObject jObject = (JSONObject) jo.get(i);

                items.add(jObject.getString("ZoneName"));
               // Each zone carries its OutletId, which lets a chosen zone identify an outlet.
               Zone.Zonelist.add(new Zone(jObject.getString("ZoneName"),jObject.getInt("ZoneId"),jObject.getInt("OutletId")));
            }
            reader.close();
        } catch (Exception e) {
            Log.d("DEBUG", e.getMessage());
            Toast.makeText(context, "Error in webservice -  " + e.getMessage(), 60000).show();
        }
        return items;
    }


    /**
     * Customer registration in wcf webservice
     *
     * @param obj
     */

    public String CustomerRegistration(Registration obj) {

        // CustomerRegistration posts the new customer. On success it stores the first address
        // locally and returns a fixed message. Otherwise it returns the server's text, "Mobile No
        // Already Registerd !!", or "Network Error !!".
        String strValue = "Network Error !!";
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            JSONArray customerArray = new JSONArray();
            JSONObject jObj = new JSONObject();
            jObj.put("MobileNo", obj.get_MobileNo());
            jObj.put("Password", obj.get_Password());
            jObj.put("Email", obj.get_Email());
            jObj.put("FirstName", obj.get_FirstName());
            jObj.put("LastName", obj.get_LastName());
            jObj.put("Address1", obj.get_Address1());
            jObj.put("Address2", obj.get_Address2());
            jObj.put("Landmark", obj.get_Landmark());
            jObj.put("CityId", Integer.valueOf(obj.get_CityId()));
            jObj.put("ZoneId", Integer.valueOf(obj.getZoneId()));
            customerArray.put(jObj);

            HttpPost httppostreq = new HttpPost(wcfUrl + "/InsertCustomers");
            httppostreq.setHeader("Accept", "application/json");
            httppostreq.setHeader("Content-type", "application/json");

            StringEntity se = new StringEntity(customerArray.toString(), "UTF-8");
            httppostreq.setEntity(se);

            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(httppostreq);
            HttpEntity httpentity = response.getEntity();
            StringBuilder sb = new StringBuilder();
            InputStream is = httpentity.getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            // Until a branch below replaces it, the result is the raw server body.
            strValue = sb.toString();

            //Creation of Date format and current date in SqlLite
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();
            String CreatedDate = dateFormat.format(date).toString();

            // ERROR is checked before MOBILE, so a reply containing both is returned as the raw
            // server text.
            if (!sb.toString().toUpperCase(Locale.ENGLISH).contains("ERROR")) {
                if (!sb.toString().toUpperCase(Locale.ENGLISH).contains("MOBILE")) {
                    // The customer id is the text after the first "##" and before any later one:
                    // "OK##152" gives "152". A reply with no "##" throws here and becomes "Network
                    // Error !!".
                    String customerid = strValue.split("##")[1];

                    ContentValues cv = new ContentValues();
                    cv.put("CustomerId", customerid);
                    cv.put("Address1", obj.get_Address1());
                    cv.put("Address2", obj.get_Address2());
                    cv.put("Landmark", obj.get_Landmark());
                    cv.put("CityName", obj.get_cityname());
                    cv.put("ZoneName", obj.get_zonename());
                    cv.put("CreatedDate", CreatedDate);
                    cv.put("IsActive", 1);
                    cv.put("IsDefault", 1);
                    // This local row has no AddressId, IsSelected or OutletId. They are filled
                    // only when a later login or address refresh reloads the table from the
                    // server.
                    db.insert("tblCustomerAddresses", null, cv);
                    strValue = "Record saved successfully.";
                } else {
                    strValue = "Mobile No Already Registerd !!";
                }
            }
            else {
                strValue = sb.toString();

            }
        } catch (Exception e) {
            strValue = "Network Error !!";
        } finally {
            db.close();
        }
        return strValue;
    }

    /**
     * This method loads the outlets and states which has outlets associated with them
     * returns a list StateCity with outlet name
     *
     * @return
     */

    public List<StateCity> FetchCityStates_OutletLocatorWCF() {

        // FetchCityStates_OutletLocatorWCF rebuilds StateCity.StateCitylist from the service and
        // returns that same static list.
        try {
            HttpGet get = new HttpGet(wcfUrl + "/getStatesCityList");
            get.setHeader("Accept", "application/json");
            get.setHeader("Content-type", "application/json");
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(get);

            //Get the data in the entity
            HttpEntity httpentity = response.getEntity();
            InputStream is = httpentity.getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }

            // The list is cleared only after a body has arrived, so a network failure leaves the
            // previous entries. A parse failure partway through leaves a partial list.
            StateCity.StateCitylist.clear();
            //bluid the json array from the response from the internet
            JSONArray jo = new JSONArray(sb.toString());
            for (int i = 0; i < jo.length(); i++) {
                JSONObject jObject = (JSONObject) jo.get(i);
                StateCity.StateCitylist.add(new StateCity(
                        jObject.getString("StateName"),
                        jObject.getInt("StateId"),
                        jObject.getString("CityName"),
                        jObject.getInt("CityId"),
                        jObject.getInt("StateDisplayStatus"),
                        jObject.getInt("TotalOutlets"))
                );
            }
            reader.close();
        } catch (Exception e) {
            Log.d("DEBUG", e.getMessage());
            Toast.makeText(context, "Error in webservice -  " + e.getMessage(), 60000).show();
        }
        // The shared static list itself is returned. A later call clears and refills the list the
        // caller is holding.
        return StateCity.StateCitylist;
    }


    /**
     * This method loads the outlets in a particular city
     *
     * @param cityId
     */
    public void FetchOutletsByCity_OutletLocatorWCF(String cityId) {

        // FetchOutletsByCity_OutletLocatorWCF only refills the static Outlets.Outletlist and
        // returns nothing; callers read the list afterwards.
        try {
            HttpGet get = new HttpGet(wcfUrl + "/getOutletsByCity/" + cityId);
            get.setHeader("Accept", "application/json");
            get.setHeader("Content-type", "application/json");
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(get);

            HttpEntity httpentity = response.getEntity();
            InputStream is = httpentity.getContent();

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }

            Outlets.Outletlist.clear();
            JSONArray mainArray = new JSONArray(sb.toString());
            for (int i = 0; i < mainArray.length(); i++) {
                JSONObject jObject = (JSONObject) mainArray.get(i);
                Outlets.Outletlist.add(new Outlets(jObject.getInt("OutletId"),
                        jObject.getString("OutletName"),
                        jObject.getString("Address"),
                        jObject.getString("ContactNo"),
                        jObject.getString("DineInSts"),
                        jObject.getString("TakeAwaySts"),
                        jObject.getString("HomeDeliverySts")));
            }
            reader.close();
        } catch (Exception e) {
            Log.d("DEBUG", e.getMessage());
            Toast.makeText(context, "Error in webservice -  " + e.getMessage(), 60000).show();
        }

    }


    /**
     * This method fetches the city, state and all outlets details , and stores in the local database
     */

    public Boolean FetchStateCityOutletdetailsToDB() {
        // FetchStateCityOutletdetailsToDB empties the outlet table before the request. Any failure
        // therefore leaves it empty and returns false, and true means every row was inserted.
        // SQLite table names ignore case, so both spellings refer to the same table.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("tbloutletdetails", null, null);
        Boolean fetchstatus = true;
        try {
            HttpGet request = new HttpGet(wcfUrl + "/GetStatesCityOutletDetails");
            request.setHeader("Accept", "application/json");
            request.setHeader("Content-type", "application/json");
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(request);

            HttpEntity httpentity = response.getEntity();
            InputStream is = httpentity.getContent();

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }

            JSONArray mainArray = new JSONArray(sb.toString());

            for (int i = 0; i < mainArray.length(); i++) {
                JSONObject jObject = (JSONObject) mainArray.get(i);

                ContentValues cv = new ContentValues();
                cv.put("StateId", jObject.getInt("StateId"));
                cv.put("StateName", jObject.getString("StateName"));
                cv.put("CityId", jObject.getInt("CityId"));
                cv.put("CityName", jObject.getString("CityName"));
                cv.put("StateDisplayStatus", jObject.getInt("StateDisplayStatus"));
                cv.put("OutletId", jObject.getInt("OutletId"));
                // The JSON keys Outletname, latitude and longitude are matched case-sensitively
                // and differ in case from the column names they fill.
                cv.put("OutletName", jObject.getString("Outletname"));
                cv.put("Address", jObject.getString("Address"));
                cv.put("ContactNo", jObject.getString("ContactNo"));
                cv.put("DineInSts", jObject.getString("DineInSts"));
                cv.put("TakeAwaySts", jObject.getString("TakeAwaySts"));
                cv.put("HomeDeliverySts", jObject.getString("HomeDeliverySts"));
                cv.put("Latitude", jObject.getDouble("latitude"));
                cv.put("Longitude", jObject.getDouble("longitude"));
                db.insert("tblOutletDetails", null, cv);
            }

            reader.close();


        } catch (Exception e) {
            fetchstatus = false;
            Log.d("DEBUG", e.getMessage());

        } finally {
            db.close();
        }
        return fetchstatus;

    }

    /**
     * This method gets the distinct state and city names from the local database
     *
     * @return Cursor
     */
    public Cursor getStateCityList() {
        // getStateCityList returns one row per city, with _id taken from CityId, sorted by state
        // and then by city. It returns null on error.
        Cursor mCursor = null;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            StringBuilder strSqlBuild = new StringBuilder();
            strSqlBuild.append("SELECT DISTINCT CityId as _id, StateId , StateName , CityId , CityName , StateDisplayStatus FROM tblOutletDetails ORDER BY StateName,CityName");
            mCursor = db.rawQuery(strSqlBuild.toString(), null);
        } catch (Exception e) {
            Toast.makeText(context, "Error in Fetching Outlets, Please try again later." + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return mCursor;
    }


    /**
     * This method gets the outlet details based on the city
     * @param CityId
     * @return
     */

    public Cursor getOutletListByCity(String CityId) {
        // getOutletListByCity returns the outlets of one city, alphabetically. The id is placed
        // straight into the SQL, so it must be numeric text.
        Cursor mCursor = null;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            StringBuilder strSqlBuild = new StringBuilder();
            strSqlBuild.append("SELECT DISTINCT OutletId  as _id, OutletName , Address , ContactNo , DineInSts , TakeAwaySts , HomeDeliverySts FROM tblOutletDetails where CityId="
                    + CityId + " ORDER BY OutletName");
            mCursor = db.rawQuery(strSqlBuild.toString(), null);
        } catch (Exception e) {
            Toast.makeText(context, "Error in Fetching Outlets, Please try again later." + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return mCursor;

    }
    /**
     * This method gets the outlets nearest to the given latitude and longitude
     * @param userLat
     * @param userLon
     * @return
     */

    public Cursor getlatlongListByUserLocation(double userLat, double userLon)
    {
        Cursor mCursor = null;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            StringBuilder strSqlBuild = new StringBuilder();
            // Outlets are ranked by the sum of absolute latitude and longitude differences in
            // degrees, nearest 15 first. A user at 12.9, 77.6 and an outlet at 13.0, 77.5 score
            // 0.1 + 0.1 = 0.2.
            strSqlBuild.append("SELECT DISTINCT OutletId  as _id, OutletName , Address , ContactNo , Latitude, Longitude FROM tblOutletDetails ORDER BY " +
                    "ABS(" + userLat + " - Latitude) + ABS("+userLon+" - Longitude) ASC LIMIT 15");
            mCursor = db.rawQuery(strSqlBuild.toString(), null);
        } catch (Exception e) {
            Toast.makeText(context, "Error in Fetching Outlets, Please try again later." + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return mCursor;
    }

    /**
     * This method gets the latitude and longitude based on the city name
     * @param cityname
     * @return
     */

    public Cursor getlatlongListByCity(String cityname)
    {
        // getlatlongListByCity matches the city with LIKE. SQLite's LIKE ignores ASCII case, and
        // the name is bound as given, so without % wildcards it matches the whole name only.
        Cursor mCursor = null;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            StringBuilder strSqlBuild = new StringBuilder();
            strSqlBuild.append("SELECT DISTINCT OutletId  as _id, OutletName , Address , ContactNo , Latitude, Longitude FROM tblOutletDetails where CityName LIKE ?"
                    + " ORDER BY OutletName");
            mCursor = db.rawQuery(strSqlBuild.toString(), new String[]{cityname});
        } catch (Exception e) {
            Toast.makeText(context, "Error in Fetching Outlets, Please try again later." + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return mCursor;
    }


    /**
     * This method gets the outlet details based on the selected outlet id.
     * @param outletid
     * @return
     */


    public Cursor getOutletNameById(int outletid) {
        // getOutletNameById returns the outlet's name, address and contact. DISTINCT collapses
        // duplicate rows for one outlet.
        Cursor mCursor = null;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            StringBuilder strSqlBuild = new StringBuilder();
            strSqlBuild.append("SELECT DISTINCT OutletId  as _id, OutletName , Address , ContactNo FROM tblOutletDetails where OutletId = "
                    + outletid + " ORDER BY OutletName");
            mCursor = db.rawQuery(strSqlBuild.toString(), null);
        } catch (Exception e) {
            Toast.makeText(context, "Error in Fetching Outlets, Please try again later." + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return mCursor;
    }

    /**
     * @param username
     * @return
     */
    public String SendForgotPasswordMail(String username) {
        // SendForgotPasswordMail returns the raw reply, or "Network Error !!" if anything fails.
        // The user name goes into the URL path as given.
        String strValue = "Network Error !!";
        try {

            HttpGet htpget = new HttpGet(wcfUrl + "/ForgotPassword/" + username);
            htpget.setHeader("Accept", "application/json");
            htpget.setHeader("Content-type", "application/json");

            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(htpget);
            HttpEntity httpentity = response.getEntity();
            InputStream is = httpentity.getContent();
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            strValue = sb.toString();

        } catch (Exception e) {

        }
        return strValue;
    }


    /**
     * @return
     */
    public List<OrderMaster> WCFGetOrderItem() {
        // WCFGetOrderItem loads the logged-in customer's orders into the static
        // OrderMaster.OrderMaster list and returns that list. The customer id comes from
        // preferences, defaulting to "0".
        try {
            String cid = context.getSharedPreferences("dbmenu", Context.MODE_PRIVATE).getString("CustomerId", "0");
            HttpGet get = new HttpGet(wcfUrl + "/GetMyOrder/"
                    + String.valueOf(cid));
            get.setHeader("Accept", "application/json");
            get.setHeader("Content-type", "application/json");
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(get);

            // Get the data in the entity
            HttpEntity httpentity = response.getEntity();
            InputStream is = httpentity.getContent();
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            // bluid the json array from the response from the internet
            JSONArray jo = new JSONArray(new String(sb.toString()));
            // A fresh list replaces the static one only after the body parses as an array. A
            // network or parse failure before this point returns the previous list.
            OrderMaster.OrderMaster = new ArrayList<OrderMaster>();
            for (int i = 0; i < jo.length(); i++) {
                JSONObject jObject = (JSONObject) jo.get(i);

                OrderMaster.OrderMaster.add(new OrderMaster(jObject.getInt("OrderId"),
                        jObject.getString("BillNumber"),
                        jObject.getString("OrderDate"),
                        jObject.getInt("TotalItem"),
                        jObject.getDouble("Amount")
                        , jObject.getDouble("TotalAmount")
                        , jObject.getDouble("Vat")
                        , jObject.getDouble("Discount")));
            }
            reader.close();
        } catch (Exception e) {
            Log.d("DEBUG", e.getMessage());
            Toast.makeText(context, "Error in webservice -  " + e.getMessage(),
                    60000).show();
        }
        return OrderMaster.OrderMaster;
    }

    /**
     * @param orderid
     * @return
     */
    public List<OrderMaster> WCFGetOrderDetailItem(int orderid) {
        // WCFGetOrderDetailItem rebuilds OrderMaster.OrderMasterDetailItem with one entry per item
        // of the given order and returns it. It follows the same replace-after-parse rule as
        // WCFGetOrderItem.
        try {
            HttpGet get = new HttpGet(wcfUrl + "/GetMyOrderDetail/"
                    + String.valueOf(orderid));
            get.setHeader("Accept", "application/json");
            get.setHeader("Content-type", "application/json");
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(get);

            // Get the data in the entity
            HttpEntity httpentity = response.getEntity();
            InputStream is = httpentity.getContent();
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            // bluid the json array from the response from the internet
            JSONArray jo = new JSONArray(new String(sb.toString()));
            OrderMaster.OrderMasterDetailItem = new ArrayList<OrderMaster>();

            for (int i = 0; i < jo.length(); i++) {
                JSONObject jObject = (JSONObject) jo.get(i);

                OrderMaster.OrderMasterDetailItem.add(new OrderMaster(jObject.getString("BillNumber"),
                        jObject.getString("ItemName"),
                        jObject.getDouble("Qty"),
                        jObject.getDouble("Price"),
                        jObject.getDouble("Amount"),
                        jObject.getString("OrderDate")));
            }
            reader.close();
        } catch (Exception e) {
            Log.d("DEBUG", e.getMessage());
            Toast.makeText(context, "Error in webservice -  " + e.getMessage(),
                    60000).show();
        }
        return OrderMaster.OrderMasterDetailItem;
    }


    /**
     * Fetches the order details of the customer and stores them in tblCustomerOrderDetail.
     *
     * @param CustomerId On this field the web service call is filtered.
     * @return
     */
    public Boolean addCustomerOrderDetails(String CustomerId) {
        // addCustomerOrderDetails replaces tblCustomerOrderDetail with the customer's order lines.
        // It returns true only when at least one row was inserted. The table is emptied first, so
        // a failure or an empty reply leaves it empty and returns false.
        boolean returnmessage = false;
        SQLiteDatabase db = this.getWritableDatabase();
        //Delete Contents in the tblCustomerOrderDetail for New update.
        db.delete("tblCustomerOrderDetail", null, null);
        try {
            HttpGet request = new HttpGet(wcfUrl + "/GetCustomerOrderDetail/" + CustomerId);
            request.setHeader("Accept", "application/json");
            request.setHeader("Content-type", "application/json");
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(request);

            HttpEntity httpentity = response.getEntity();
            InputStream is = httpentity.getContent();

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
                // Prints each line together with the whole body accumulated so far, so output
                // grows with every line read.
                System.out.println("Sb is " + line + "sb" + sb.toString());
            }

            JSONArray mainArray = new JSONArray(new String(sb.toString()));

            for (int i = 0; i < mainArray.length(); i++) {
                JSONObject jObject = (JSONObject) mainArray.get(i);

                ContentValues cv = new ContentValues();
                cv.put("OrderId", jObject.getInt("OrderId"));
                cv.put("BillNumber", jObject.getString("BillNumber"));
                cv.put("ItemId", jObject.getInt("ItemId"));
                cv.put("ItemName", jObject.getString("ItemName"));
                cv.put("OrderDate", jObject.getString("OrderDate"));
                cv.put("OrderAddress", jObject.getString("OrderAddress"));
                cv.put("Qty", jObject.getDouble("Qty"));
                cv.put("Price", jObject.getDouble("Price"));
                cv.put("Discount", jObject.getDouble("Discount"));
                cv.put("Vat", jObject.getDouble("Vat"));
                cv.put("Amount", jObject.getDouble("Amount"));
                cv.put("TotalAmount", jObject.getDouble("TotalAmount"));
                cv.put("OutletAddress", jObject.getString("OutletAddress"));
                db.insert("tblCustomerOrderDetail", null, cv);
                returnmessage = true;
            }

            reader.close();

        } catch (Exception e) {
            Log.d("DEBUG", e.getMessage());
            returnmessage = false;
        } finally {
            db.close();
        }
        return returnmessage;

    }


    /**
     * getCustomerOrder returns one row per order, because DISTINCT folds the per-item detail rows
     * that share the same header values. The SQL is built in the try but run outside it.
     */
    public Cursor getCustomerOrder() {
        SQLiteDatabase db = this.getReadableDatabase();
        StringBuilder strSqlBuild = new StringBuilder();
        try {
            strSqlBuild.append("SELECT distinct  OrderId as _id,TotalAmount,BillNumber, OrderDate , OrderAddress, OutletAddress,CustomerId FROM tblCustomerOrderDetail");
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return db.rawQuery(strSqlBuild.toString(), null);
    }


    /**
     * @param orderId
     * @return
     */
    public Cursor getCustomerOrderDetail(String orderId) {
        Cursor mCursor = null;
        SQLiteDatabase db = this.getReadableDatabase();
        StringBuilder strSqlBuild = new StringBuilder();
        try {
            // strftime turns a date SQLite can read, such as yyyy-MM-dd HH:mm:ss, into dd-mm-yyyy;
            // other text gives NULL. ItemCheck is '-1' when the ordered item is no longer in
            // tblItems, and then ItemImage is NULL.
            strSqlBuild.append("SELECT  tblCustomerOrderDetail.OrderId as _id ,tblCustomerOrderDetail.BillNumber,tblCustomerOrderDetail.ItemName,strftime( '%d-%m-%Y', tblCustomerOrderDetail.OrderDate) as OrderDate,tblCustomerOrderDetail.OrderAddress,tblCustomerOrderDetail.Qty,tblCustomerOrderDetail.Price,tblCustomerOrderDetail.Discount,tblCustomerOrderDetail.CustomerId,tblCustomerOrderDetail.Amount,tblCustomerOrderDetail.Vat,tblCustomerOrderDetail.TotalAmount, " +
                    " tblItems.ItemImage,IFNULL(tblItems.ItemId,'-1')as ItemCheck,tblCustomerOrderDetail.ItemId FROM tblCustomerOrderDetail Left Outer Join tblItems  ON tblItems.ItemId = tblCustomerOrderDetail.ItemId where tblCustomerOrderDetail.OrderId=" + orderId + " order by  _id desc");
            mCursor = db.rawQuery(strSqlBuild.toString(), null);
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return mCursor;
    }

    /**
     * This method updates the address to inactive
     * @return String indicating the status of the transaction
     */
    public String DeactivateAddress(String AddressId) {
        // DeactivateAddress asks the server to deactivate an address and, on success, sets
        // IsActive to 0 locally, so getAddressList stops listing it. It returns a message, or an
        // empty string when no CustomerId is stored.
        String response = "";

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        StringBuilder rsb = new StringBuilder();
        Context context = this.context;
        SharedPreferences pref = context.getSharedPreferences("dbmenu", Context.MODE_PRIVATE);
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            JSONArray jArray = new JSONArray();
            //customerid from SharedPreference, which is initialized on login.
            String customerid = pref.getString("CustomerId", null);
            // CustomerId is only checked to exist, which means a login has happened. The request
            // itself sends just the AddressId.
            if (customerid != null ) {
                JSONObject jobj = new JSONObject();
                jobj.put("AddressId", AddressId);

                jArray.put(jobj);

                HttpPost httppostreq = new HttpPost(wcfUrl + "/DeactivateAddress");
                httppostreq.setHeader("Accept", "application/json");
                httppostreq.setHeader("Content-type", "application/json");

                StringEntity se = new StringEntity(jArray.toString(), "UTF-8");
                httppostreq.setEntity(se);

                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpResponse responesMessage = httpClient.execute(httppostreq);
                HttpEntity httpentity = responesMessage.getEntity();

                InputStream is = httpentity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));

                String line = null;
                while ((line = reader.readLine()) != null) {
                    rsb.append(line + "\n");
                }
                rsb.toString();

                // The local change happens only when the reply has no ERROR; otherwise the reply
                // text is returned.
                if (!rsb.toString().toUpperCase(Locale.ENGLISH).contains("ERROR")) {
                    //Update the IsActive values from the tblCustomerAddresses
                    db = this.getWritableDatabase();
                    ContentValues cv = new ContentValues();
                    cv.put("IsActive",0);
                    String strWhere = "AddressId=?";
                    String strAddressId[] = new String[1];
                    strAddressId[0] = AddressId;
                    db.update("tblCustomerAddresses", cv, strWhere, strAddressId);
                    response = "Address updated successfully.";
                } else {
                    response = rsb.toString();
                }
            }
        } catch (Exception e) {
            response = "Network Error !!";
        } finally {
            db.close();
        }
        return response;
    }


    /**
     * @return
     */
    public Cursor getDeafaultAddress() {
        // getDeafaultAddress returns the addresses with IsDefault=1. updateAddress_SetAsDefault
        // keeps that to one row.
        SQLiteDatabase db = this.getReadableDatabase();
        String strSqlBuild = "";
        try {
            strSqlBuild = "SELECT DISTINCT AddressId as _id,AddressId ,CustomerId,Name ,Address1 ,Address2 ,Landmark ,CityName ,ZoneName ,CreatedDate, IsDefault FROM tblCustomerAddresses  where IsDefault=1 ";
        } catch (Exception e) {
            Toast.makeText(context, "Error in Fetching Deafaul tAddress, Please try again later." + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return db.rawQuery(strSqlBuild, null);
    }

    /**
     * 1. Posts the new address of the customer to the web service
     * 2. Imports the customer's address list into the tblCustomerAddresses table, with the first entry as selected
     *
     * @param obj
     * @return String indicating the transaction status
     */
    public String AddCustomerNewAddress(Registration obj) {
        // AddCustomerNewAddress posts the new address and then reloads the customer's full address
        // list from the server into tblCustomerAddresses.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        String response = "";
        StringBuilder rsb = new StringBuilder();
        Context context = this.context;
        SharedPreferences pref = context.getSharedPreferences("dbmenu", Context.MODE_PRIVATE);
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            JSONArray jArray = new JSONArray();
            //customerid from SharedPreference, which is initialized on login.
            String customerid = pref.getString("CustomerId", "-1");
            if (customerid != null) {
                JSONObject jobj = new JSONObject();
                // A CustomerId that is not numeric throws NumberFormatException here, and the
                // method returns "Network Error !!" with the exception message.
                jobj.put("CustomerId", Integer.valueOf(customerid));
                jobj.put("Address1", obj.get_Address1());
                jobj.put("Address2", obj.get_Address2());
                jobj.put("Landmark", obj.get_Landmark());
                jobj.put("CityId", Integer.valueOf(obj.get_CityId()));
                jobj.put("ZoneId", Integer.valueOf(obj.getZoneId()));
                jArray.put(jobj);

                //Call the InsertCustomersNewAddress Api
                HttpPost httppostreq = new HttpPost(wcfUrl + "/InsertCustomersNewAddress");
                httppostreq.setHeader("Accept", "application/json");
                httppostreq.setHeader("Content-type", "application/json");

                StringEntity se = new StringEntity(jArray.toString(), "UTF-8");
                httppostreq.setEntity(se);

                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpResponse responesMessage = httpClient.execute(httppostreq);
                HttpEntity httpentity = responesMessage.getEntity();

                InputStream is = httpentity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));

                String line = null;
                while ((line = reader.readLine()) != null) {
                    rsb.append(line + "\n");
                }
                if (!rsb.toString().toUpperCase(Locale.ENGLISH).contains("ERROR")) {
                    //Import the address list
                    try {
                        Context contexts = this.context;
                        SharedPreferences prefs = contexts.getSharedPreferences("dbmenu", Context.MODE_PRIVATE);
                        customerid = prefs.getString("CustomerId", "0");
                        // The reload is a POST with the customer id in the path and no body.
                        HttpPost httppostreqs = new HttpPost(wcfUrl + "/getAddressList/" + customerid);
                        httppostreqs.setHeader("Accept", "application/json");
                        httppostreqs.setHeader("Content-type", "application/json");
                        DefaultHttpClient httpClients = new DefaultHttpClient();
                        InputStream iss = httpClients.execute(httppostreqs).getEntity().getContent();
                        BufferedReader readers = new BufferedReader(new InputStreamReader(iss));

                        String lines = null;
                        StringBuilder sbs = new StringBuilder();
                        while ((lines = readers.readLine()) != null) {
                            sbs.append(lines + "\n");
                        }

                        // The local table is replaced only when the reload has no ERROR and
                        // contains at least one address, so an empty reply keeps the existing
                        // rows.
                        if (!sbs.toString().toUpperCase(Locale.ENGLISH).contains("ERROR")) {
                            JSONArray jos = new JSONArray(sbs.toString());

                            if (jos.length() > 0) {
                                db.delete("tblCustomerAddresses", null, null);

                                for (int i = 0; i < jos.length(); i++) {
                                    JSONObject jObject = (JSONObject) jos.get(i);
                                    ContentValues cv = new ContentValues();
                                    cv.put("AddressId", jObject.getInt("AddressId"));
                                    cv.put("CustomerId", jObject.getInt("CustomerId"));
                                    cv.put("Name", jObject.getString("Name"));
                                    cv.put("Address1", jObject.getString("Address1"));
                                    cv.put("Address2", jObject.getString("Address2"));
                                    cv.put("Landmark", jObject.getString("Landmark"));
                                    cv.put("CityName", jObject.getString("CityName"));
                                    cv.put("ZoneName", jObject.getString("ZoneName"));
                                    cv.put("CityId", jObject.getString("CityId"));
                                    cv.put("ZoneId", jObject.getString("ZoneId"));
                                    cv.put("CreatedDate", jObject.getString("CreatedDate"));
                                    cv.put("IsActive", jObject.getInt("IsActive"));
                                    cv.put("IsDefault", jObject.getInt("IsDefault"));
                                    //First Entry is taken as Selected Address !!
                                    if (i == 0) {
                                        cv.put("IsSelected", 1);
                                    } else {
                                        cv.put("IsSelected", 0);
                                    }
                                    cv.put("OutletId", jObject.getInt("OutletId"));
                                    db.insert("tblCustomerAddresses", null, cv);
                                }
                                db.close();
                            }
                            readers.close();
                        }

                    } catch (Exception e) {

                    }

                    // Failures while reloading are swallowed, so the method still reports success
                    // once the server accepted the new address, even if the local list was not
                    // refreshed.
                    response = "Record saved successfully.";
                } else {
                    response = rsb.toString();
                }
            }
        } catch (Exception e) {
            response = "Network Error !! " + e.getMessage();
        }
        return response;
    }


    /**
     * getLastId returns the largest AddressId stored locally.
     */
    public int getLastId() {
        SQLiteDatabase db = this.getReadableDatabase();
        int gid = 0;
        // MAX always returns exactly one row, even on an empty table, where its value is NULL.
        Cursor mCursor = db.rawQuery("SELECT MAX(AddressId) AS _id FROM tblCustomerAddresses", null);
        try {
            if (mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                gid = mCursor.getInt(0);
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        mCursor.close();
        return gid;
    }


    /**
     * This method posts the feedback given by the customer to the wcf webservice
     * @param Name
     * @param customerId
     * @param feedback
     * @param ratingQuality
     * @param ratingService
     * @param ratingSanitation
     * @param ratingValueForMoney
     * @param ratingOverall
     * @return
     */

    public String InsertFeedback(String Name, int customerId, String feedback, Float ratingQuality, Float ratingService, Float ratingSanitation, Float ratingValueForMoney, Float ratingOverall) {
        // InsertFeedback posts one feedback record. It returns a fixed thank-you message, the
        // server's ERROR text, or "Network Error !!" when the request fails.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        StringBuilder builder = new StringBuilder();
        String strValue = "Network Error !!";

        try {
            JSONArray jArray = new JSONArray();
            JSONObject jobj = new JSONObject();
            jobj.put("Name", Name);
            jobj.put("CustomerID", customerId);
            jobj.put("Feedback", feedback);
            // The ratings are boxed Floats. In the org.json version Android ships, a null value
            // passed to put removes the key instead of sending null.
            jobj.put("RatingQuality", ratingQuality);
            jobj.put("RatingService", ratingService);
            jobj.put("RatingSanitation", ratingSanitation);
            jobj.put("RatingValueForMoney", ratingValueForMoney);
            jobj.put("RatingOverall", ratingOverall);

            jArray.put(jobj);


            HttpPost httppostreq = new HttpPost(wcfUrl + "/InsertFeedback");
            httppostreq.setHeader("Accept", "application/json");
            httppostreq.setHeader("Content-type", "application/json");

            StringEntity se = new StringEntity(jArray.toString(), "UTF-8");
            httppostreq.setEntity(se);

            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse responesMessage = httpClient.execute(httppostreq);
            HttpEntity httpentity = responesMessage.getEntity();

            InputStream is = httpentity.getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));

            String line = null;
            while ((line = reader.readLine()) != null) {
                builder.append(line + "\n");
            }
            builder.toString();

            // Any reply without ERROR counts as success, whatever else it contains.
            if (!builder.toString().toUpperCase(Locale.ENGLISH).contains("ERROR")) {
                strValue = "Thank you for your valuable feedback.";
            } else {
                strValue = builder.toString();
            }

        } catch (Exception e) {

        }
        return strValue;
    }


    /**
     * This method posts the order details to the webservice, so that an sms is sent
     * @param OrderId
     * @return
     */

    public String SmsSend(String OrderId) {
        // SmsSend asks the service to text the order to the MobileNo stored by chkLogin,
        // defaulting to "0". OrderId must have at least two characters, because its first and last
        // are dropped ("\"B12\"" becomes B12). Shorter input throws before the try.
        String MobileNo = this.context.getSharedPreferences("dbmenu", Context.MODE_PRIVATE).getString("MobileNo", "0");


        //Removing the surrounding quotes from the order id
        String orderId = OrderId.substring(1, OrderId.length() - 1);

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        String output;
        try {
            HttpGet request = new HttpGet(wcfUrl + "/SendSms/" + MobileNo + "/" + orderId);
            request.setHeader("Accept", "application/json");
            request.setHeader("Content-type", "application/json");
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(request);
            HttpEntity httpentity = response.getEntity();
            InputStream is = httpentity.getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            output = sb.toString();

            // Both branches return the same raw reply, so only a thrown exception produces "Sms
            // Error !!".
            if (!sb.toString().toUpperCase(Locale.ENGLISH).contains("ERROR")) {
                output = sb.toString();

            } else {
                output = sb.toString();
            }
        } catch (Exception e) {
            output = "Sms Error !!";
        }
        return output;

    }


    /**
     * ChangePassword posts the customer's new password and returns the raw reply, or "Network
     * Error !!" with the exception message. Nothing is stored locally.
     */
    public String ChangePassword(Registration obj) {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        StringBuilder rsb = new StringBuilder();
        Context context = this.context;
        SharedPreferences pref = context.getSharedPreferences("dbmenu", Context.MODE_PRIVATE);
        String response = "";
        SQLiteDatabase db = this.getWritableDatabase();


        try {
            JSONArray jArray = new JSONArray();
            //customerid from SharedPreference, which is initialized on login.

            String customerid = pref.getString("CustomerId", "-1");
            // The default "-1" means this check always passes. Without a login, "-1" is sent as
            // the CustomerId.
            if (customerid != null) {
                JSONObject jobj = new JSONObject();

                jobj.put("CustomerId", Integer.valueOf(customerid));
                jobj.put("Password", obj.get_Password());
                jArray.put(jobj);

                HttpPost httppostreq = new HttpPost(wcfUrl + "/ChangePassword");
                httppostreq.setHeader("Accept", "application/json");
                httppostreq.setHeader("Content-type", "application/json");

                StringEntity se = new StringEntity(jArray.toString(), "UTF-8");
                httppostreq.setEntity(se);

                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpResponse responesMessage = httpClient.execute(httppostreq);
                HttpEntity httpentity = responesMessage.getEntity();

                InputStream is = httpentity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));

                String line = null;
                while ((line = reader.readLine()) != null) {
                    rsb.append(line + "\n");
                }
                response = rsb.toString();
            }
        } catch (Exception e) {
            response = "Network Error !! " + e.getMessage();
        }
        return response;
    }

    /**
     * UpdatePersonalDetail posts name and email changes and copies them into the customer's local
     * address rows. It returns the reply, joined without newlines, or an error message.
     */
    public String UpdatePersonalDetail(Registration obj) {

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        StringBuilder builder = new StringBuilder();
        Context context = this.context;
        SharedPreferences pref = context.getSharedPreferences("dbmenu", Context.MODE_PRIVATE);
        String strValue = "";
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            JSONArray jArray = new JSONArray();
            //customerid from SharedPreference, which is initialized on login.
            String customerid = pref.getString("CustomerId", "-1");
            if (customerid != null) {
                JSONObject jobj = new JSONObject();

                jobj.put("CustomerId", Integer.valueOf(customerid));
                jobj.put("FirstName", obj.get_FirstName());
                jobj.put("LastName", obj.get_LastName());
                jobj.put("Email", obj.get_Email());


                jArray.put(jobj);

                HttpPost httppostreq = new HttpPost(wcfUrl + "/UpdatePersonalDetail");
                httppostreq.setHeader("Accept", "application/json");
                httppostreq.setHeader("Content-type", "application/json");

                StringEntity se = new StringEntity(jArray.toString(), "UTF-8");
                httppostreq.setEntity(se);

                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpResponse responesMessage = httpClient.execute(httppostreq);
                HttpEntity httpentity = responesMessage.getEntity();
                InputStream is = httpentity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                strValue = builder.toString();

                //Save to local DB
                db = this.getWritableDatabase();
                // The local update runs after any reply, including one containing ERROR. Only an
                // exception during the request skips it.
                ContentValues cv = new ContentValues();
                cv.put("FirstName", obj.get_FirstName());
                cv.put("LastName", obj.get_LastName());
                cv.put("Email", obj.get_Email());

                String strWhere = "CustomerId=?";
                String strCustomerId[] = new String[1];
                strCustomerId[0] = customerid;

                // Every address row of this customer receives the new name and email, because the
                // where clause matches on CustomerId alone.
                db.update("tblCustomerAddresses", cv, strWhere, strCustomerId);
            }
        } catch (Exception e) {
            strValue = "Network Error !! " + e.getMessage();
        }
        return strValue;
    }

    /**
     * isValidEmail returns false for null or empty input; otherwise the whole text must match
     * Android's built-in email address pattern.
     */
    public static final boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    // Allows letters only
    public static boolean isAlphabetic(String s) {
        // The pattern allows only ASCII letters, and the * lets an empty string pass. "Ravi" is
        // true, "Ravi K" is false because of the space, and null throws.
        String pattern = "^[a-zA-Z]*$";

        return s.matches(pattern);
    }


    /**
     * @param MobileNo
     * @param Otp
     * @return
     */
    public String GenerateOtp(String MobileNo, String Otp) {
        // GenerateOtp sends the number and the code in the URL path and returns the raw reply, or
        // "Network Error !!" if anything fails.
        String strValue = "Network Error !!";
        try {

            HttpGet htpget = new HttpGet(wcfUrl + "/GenerateOtp/" + MobileNo + "/" + Otp);
            htpget.setHeader("Accept", "application/json");
            htpget.setHeader("Content-type", "application/json");

            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(htpget);
            HttpEntity httpentity = response.getEntity();
            InputStream is = httpentity.getContent();
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            strValue = sb.toString();

        } catch (Exception ee) {

        }
        return strValue;
    }

    /**
     * @param MobileNo
     * @return
     */
    public Boolean IsmobileNoExist(String MobileNo) {
        // IsmobileNoExist returns true only when the trimmed reply is longer than two characters,
        // splits on "##", and has a second part that parses to a number above zero.
        Boolean IsExist = false;
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        try {
            HttpGet get = new HttpGet(wcfUrl + "/IsExistMobileNo/" + MobileNo);
            get.setHeader("Accept", "application/json");
            get.setHeader("Content-type", "application/json");
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(get);

            //Get the data in the entity

            HttpEntity httpentity = response.getEntity();
            InputStream is = httpentity.getContent();

            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }

            if (sb.toString().trim().length() > 2) {
                String Message[] = sb.toString().trim().split("##");
                if (Message.length > 1) {
                    // A reply such as "Found##3" gives 3 and therefore true. A second part that is
                    // not a number throws, which leads to false and a toast.
                    int IExist = Integer.valueOf(Message[1]);
                    if (IExist > 0) {
                        IsExist = true;
                    }
                }
            }
            reader.close();


        } catch (Exception e) {
            IsExist = false;
            Log.d("DEBUG", e.getMessage());
            Toast.makeText(context, "Error in webservice -  " + e.getMessage(),60000).show();
        }
        return IsExist;

    }


    /**
     * @param OutletId
     * @param TotalAmount
     * @return
     */
    public String GetDeliveryCharges(String OutletId, String TotalAmount)
    {
        // GetDeliveryCharges passes the outlet id and order total in the URL path and returns the
        // charge text exactly as the service replies, or "Network Error !!" on failure.
        String strValue = "Network Error !!";
        try {

            HttpGet htpget = new HttpGet(wcfUrl + "/AddHomedeliveryCharge/" + OutletId + "/" + TotalAmount);
            htpget.setHeader("Accept", "application/json");
            htpget.setHeader("Content-type", "application/json");

            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(htpget);
            HttpEntity httpentity = response.getEntity();
            InputStream is = httpentity.getContent();
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            strValue = sb.toString();

        } catch (Exception ee) {

        }
        return strValue;
    }
}
