/*
 * Shows the cart as an order summary with the customer's saved name and address, and places the
 * order through dbMenu. When online, onCreate starts asynTask_PlaceOrder, whose onPostExecute
 * calls bindListAdapter, which loads the cart cursor into a CursorOrderAdapter. The adapter's
 * first bindView fills the static totals SubTotalAmount, TotalAmount and SumVat.
 * onClickOrderConfirm then checks a discount offer, may show a gift dialog, and runs
 * asynPlaceOrder, which sends those totals to placeOrder. On success the cart is cleared and
 * SuccessActivity opens. The totals only exist after the list has bound at least one row.
 */
package ites.alchemist.rocmenuappdb.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.CursorAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ites.alchemist.rocmenuappdb.R;
import ites.alchemist.rocmenuappdb.dbproviders.dbMenu;
import ites.alchemist.rocmenuappdb.providers.ConnectionDetector;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class OrderConfirmationActivity extends Activity {
    ListView lstvw_orderconfirmation;
    dbMenu objdb;
    CursorOrderAdapter adpCartItems;
    Cursor dbCursor, mdbCursor;
    Context context;
    String CustomerName = "";
    final static String orderid = "";
    /**
     * These statics are shared by every instance of the screen. The CursorOrderAdapter constructor
     * zeroes them, its first bindView fills them, and asynPlaceOrder reads them when the order is
     * sent.
     */
    static double SubTotalAmount = 0;
    static double TotalAmount = 0;
    static double bindCount = 0;
    static double SumVat = 0;
    private SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features must be requested before setContentView; Android throws if
        // requestFeature comes after the content is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_order_confirmation);

        lstvw_orderconfirmation = (ListView) findViewById(R.id.lstvw_orderconfirmation);
        // The cart list is bound only through asynTask_PlaceOrder. When offline, CartActivity is
        // started and this screen finishes, but the rest of onCreate still runs on the finishing
        // activity.
        if (ConnectionDetector.isConnectedToInternet(OrderConfirmationActivity.this)) {
            asynTask_PlaceOrder obj = new asynTask_PlaceOrder();
            obj.execute("");
        } else {
            Intent intent = new Intent(OrderConfirmationActivity.this, CartActivity.class);
            startActivity(intent);
            finish();
            Toast toast = Toast.makeText(OrderConfirmationActivity.this, "No internet connection..!!", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

        objdb = new dbMenu(OrderConfirmationActivity.this);
        // Only the first row's Address1 is used, and the cursor is closed straight after.
        mdbCursor = objdb.getSelectedAddressForOrderPlacement();
        pref = getApplicationContext().getSharedPreferences("dbmenu", Context.MODE_PRIVATE);

        final TextView tv_DefaultAddress = (TextView) findViewById(R.id.tv_OrderAddress);
        // Shows "Name & Address" when no CustomerName has been saved.
        CustomerName = pref.getString("CustomerName", "Name & Address");
        TextView tv_CustomerName = (TextView) findViewById(R.id.tv_OrderAddressCustName);
        tv_CustomerName.setText(CustomerName);
        if (mdbCursor.moveToFirst()) {
            tv_DefaultAddress.setText(String.valueOf(mdbCursor
                    .getString(mdbCursor.getColumnIndex("Address1"))));
        }
        mdbCursor.close();


        //Layout Action Bar
        ImageButton imgbtn_ActionBack = (ImageButton) findViewById(R.id.imgbtn_ActionBack);
        imgbtn_ActionBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageButton imgbtn_ViewBasket = (ImageButton) findViewById(R.id.imgbtn_ViewBasket);
        imgbtn_ViewBasket.setVisibility(View.GONE);

        ImageButton imgbtn_Edit = (ImageButton) findViewById(R.id.imgbtn_Edit);
        imgbtn_Edit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing goes back to the cart and closes this screen, so confirming again builds
                // a fresh screen and fresh totals.
                Intent intent = new Intent(OrderConfirmationActivity.this, CartActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cart cursor of the list is closed however the screen is left.
        if (dbCursor != null) {
            dbCursor.close();
        }
    }

    /**
     * The Handler is created on the calling thread, which is the main thread when called from
     * onPostExecute. The query and setAdapter therefore run on a later pass of the main looper.
     * With an empty cart no adapter is set, and the static totals keep whatever values they last
     * had.
     */
    public void bindListAdapter() {
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {

                if (objdb == null) {
                    objdb = new dbMenu(OrderConfirmationActivity.this);
                }
                dbCursor = objdb.getCartItems();
                if (dbCursor.getCount() > 0) {
                    adpCartItems = new CursorOrderAdapter(context, dbCursor);
                    lstvw_orderconfirmation.setAdapter(adpCartItems);
                }
            }
        });

    }

    /**
     * Returns true only when two things hold. First, the current time is strictly after the date
     * parsed from discountToDate and strictly before the date parsed from currentDate. Second, the
     * offer response for the saved CustomerId and the fixed discount id contains the character "0"
     * anywhere. If either date fails to parse, the method returns false.
     */
    private boolean checkIfDiscountIsAvailable() {
        String MobileNo = pref.getString("CustomerId", "");
        String discountID = "416";
        String currentDate = "31/03/2016";
        String discountToDate = "29/02/2016";
        String response = objdb.isOfferAvailable(MobileNo, discountID);
        boolean isBetweenDates = false;
        SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yyyy");

        try {
            Date maxValidity = curFormater.parse(currentDate);
            Date minValidity = curFormater.parse(discountToDate);
            Date currentDate2 = new Date();
            if (currentDate2.after(minValidity) && currentDate2.before(maxValidity)) {
                isBetweenDates = true;
            } else {
                isBetweenDates = false;
            }
            if (isBetweenDates) {
                if (response.contains("0")) {
                    isBetweenDates = true;
                } else {
                    isBetweenDates = false;
                }
            }


        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isBetweenDates;
    }

    public void onClickOrderConfirm(View v) {
        if (ConnectionDetector.isConnectedToInternet(OrderConfirmationActivity.this)) {
            // With a valid discount, placing the order waits for the dialog's Ok. Otherwise the
            // order is placed at once with the flag false.
            boolean isDiscountValid = checkIfDiscountIsAvailable();
            if(isDiscountValid){
                showOfferDialog(isDiscountValid);
            }
            else {
                asynPlaceOrder asynObj = new asynPlaceOrder();
                asynObj.execute(isDiscountValid);
            }
        } else {
            Toast.makeText(OrderConfirmationActivity.this, "No internet connection..!!", Toast.LENGTH_LONG).show();
        }
    }

    private void showOfferDialog(final boolean isDiscountValid) {
        // The dialog has only an Ok button and cannot be cancelled, so the only way on is
        // accepting. Accepting adds a fixed cart item with quantity "1" before the order is
        // placed.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage("You will get M.C CHICKEN NUGGET - 200 as a gift from ROC")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        objdb.addUpdateCartItem(878 + "", "1");
                        asynPlaceOrder asynObj = new asynPlaceOrder();
                        asynObj.execute(isDiscountValid);
                    }
                }).create();

        dialog.setCancelable(false);

        dialog.show();
    }

    /**
     * The single Boolean parameter is the discount flag, passed unchanged to placeOrder.
     */
    class asynPlaceOrder extends AsyncTask<Boolean, String, String> {
        ProgressDialog prgrsdlg;

        @Override
        protected void onPreExecute() {
            prgrsdlg = new ProgressDialog(OrderConfirmationActivity.this);
            prgrsdlg.setTitle("Loading....");
            prgrsdlg.setMessage("Please wait !! while placing your order.");
            prgrsdlg.setCanceledOnTouchOutside(false);
            prgrsdlg.show();
        }

        @Override
        protected String doInBackground(Boolean... params) {
            // Runs off the UI thread and sends whatever the static totals held when the adapter
            // first bound.
            String msg = objdb.placeOrder(TotalAmount, SubTotalAmount, SumVat, params[0]);
            // A reply containing "home delivery" or "ERROR", in any case, sends no SMS;
            // onPostExecute reports it in a toast and keeps the cart.
            if (!msg.toLowerCase(Locale.ENGLISH).contains("home delivery")
                    && !msg.toUpperCase(Locale.ENGLISH).contains("ERROR")) {
                objdb.SmsSend(msg);
            }
            System.out.println(msg);
            return msg;
        }

        @Override
        protected void onPostExecute(String result) {
            prgrsdlg.dismiss();
            // The error check comes first, so a reply containing both "ERROR" and "home delivery"
            // shows the generic error toast. Any other reply, for example one holding an order
            // number, clears the cart and opens SuccessActivity.
            if (result.toUpperCase(Locale.ENGLISH).contains("ERROR")) {
                Toast.makeText(OrderConfirmationActivity.this, "Error occurs while Processing the order.", Toast.LENGTH_LONG).show();

            } else if (!result.toLowerCase(Locale.ENGLISH).contains("home delivery")) {
                objdb.clearCartItems();
                if (dbCursor != null) {
                    dbCursor.close();
                }
                Toast.makeText(OrderConfirmationActivity.this, "Your order successfully placed.", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(OrderConfirmationActivity.this,
                        ites.alchemist.rocmenuappdb.ui.SuccessActivity.class);
                // The reply is stored under an empty-string extra key, so SuccessActivity must
                // read it with that same key.
                intent.putExtra("", result.toString());
                // If a SuccessActivity already sits in the task, CLEAR_TOP with SINGLE_TOP drops
                // the activities above it and reuses that instance instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(OrderConfirmationActivity.this, result, Toast.LENGTH_LONG).show();
            }


        }
    }

    /**
     * Binding has a side effect: the first bind call sums every row of the cursor into the static
     * totals.
     */
    class CursorOrderAdapter extends CursorAdapter {

        /**
         * Zeroing here means each new adapter recomputes the totals on its first bind and does not
         * add to an earlier cart's sums.
         */
        public CursorOrderAdapter(Context context, Cursor c) {
            super(context, c);

            SubTotalAmount = 0;
            TotalAmount = 0;
            bindCount = 0;
            SumVat = 0;

        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.order_confirmation_item_detail, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {


            LinearLayout lnrlyt_AmountDetail = (LinearLayout) view
                    .findViewById(R.id.lnrlyt_AmountDetail);
            // Views are recycled, so every row hides the summary block first; only the last row
            // shows it again below.
            lnrlyt_AmountDetail.setVisibility(View.GONE);

            TextView tv_ItemName = (TextView) view
                    .findViewById(R.id.tv_ItemName);
            TextView tv_OrderQty = (TextView) view
                    .findViewById(R.id.tv_OrderQty);
            TextView tv_Price = (TextView) view
                    .findViewById(R.id.tv_Price);


            tv_ItemName
                    .setTag(cursor.getString(cursor.getColumnIndex("_id")));

            tv_ItemName.setText(cursor.getString(cursor
                    .getColumnIndex("ItemName")));
            tv_OrderQty
                    .setText(String.valueOf(cursor.getDouble(cursor
                            .getColumnIndex("ItemCartQty")))
                    );
            // The price is shown to two decimals, for example 12.5 becomes "12.50".
            String strItemPrice = String.format("%.2f", (cursor.getDouble(cursor
                    .getColumnIndex("ItemPrice"))));
            tv_Price.setText(strItemPrice);

            // bindCount counts bind calls. The first one walks every row of the cursor and adds each once
            // to the totals, whichever rows are drawn or drawn again while scrolling.
            if (bindCount == 0) {
                int position = cursor.getPosition();
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    String strRowPrice = String.format("%.2f", (cursor.getDouble(cursor
                            .getColumnIndex("ItemPrice"))));
                    String strVatPercent = String.format("%.2f", (cursor.getDouble(cursor
                            .getColumnIndex("VatPercent"))));
                    // Both the running subtotal and the row price are rounded to two decimals
                    // before use. For example, rows of 100.00 x 2 and 50.00 x 1 give 0 + 200 =
                    // 200, then 200 + 50 = 250. TotalAmount ends at 250.0.
                    SubTotalAmount = Double.valueOf(String.format("%.2f", SubTotalAmount)) + (Double.valueOf(strRowPrice) * (cursor.getDouble(cursor
                            .getColumnIndex("ItemCartQty"))));
                    // Each row adds its VatPercent value once; the query has already made it the
                    // row's VAT amount (price x VAT% x quantity), which ItemPrice includes.
                    SumVat = SumVat + Double.valueOf(strVatPercent);
                    TotalAmount = Double.valueOf(String.format("%.2f", SubTotalAmount));
                }
                // Restores the row being bound, so the isLast check below and the rest of the
                // adapter see the original position.
                cursor.moveToPosition(position);
            }

            bindCount++;

            // Only the view bound to the final cart row carries the totals, which places them at
            // the bottom of the list.
            if (cursor.isLast()) {
                lnrlyt_AmountDetail.setVisibility(View.VISIBLE);
                TextView tv_AmountSum = (TextView) view
                        .findViewById(R.id.tv_AmountSum);
                TextView tv_Discount = (TextView) view
                        .findViewById(R.id.tv_Discount);
                TextView tv_vatTotal = (TextView) view
                        .findViewById(R.id.tv_vat);
                TextView tv_TotalAmount = (TextView) view
                        .findViewById(R.id.tv_TotalAmount);
                TextView tv_DeliveryCharges = (TextView) view
                        .findViewById(R.id.tv_DeliveryCharges);

                // VAT is shown to three decimals, while the subtotal and total use two.
                tv_vatTotal.setText("Vat (Inclusive) Rs." + String.format("%.3f", SumVat));
                tv_AmountSum.setText(String.format("%.2f",
                        SubTotalAmount));

                //Set Delivery Charges
                String DeliveryCharges = objdb.GetDeliveryCharges(String.valueOf(dbMenu.OUTLET_ID), String.valueOf(SubTotalAmount));
                // Drops the first character and the last two characters of the reply, which must
                // be at least three characters long. For example, a six-character reply keeps the
                // characters at indexes 1 to 3. What remains must parse as a number for the total
                // below.
                DeliveryCharges = DeliveryCharges.substring(1, DeliveryCharges.length() - 2);
                tv_DeliveryCharges.setText(DeliveryCharges);

                //Set Total Amount
                tv_TotalAmount.setText(String.format("%.2f",
                        (TotalAmount + Double.valueOf(DeliveryCharges))));
            }

        }

    }

    /**
     * Does no background work; it shows a progress dialog and then calls bindListAdapter on the
     * main thread. Its own objdb field hides the activity's field, and bindListAdapter uses the
     * activity's.
     */
    class asynTask_PlaceOrder extends AsyncTask<String, String, String> {
        ProgressDialog prgrsdlg;
        Context _context;
        dbMenu objdb;

        @Override
        protected void onPreExecute() {
            prgrsdlg = new ProgressDialog(OrderConfirmationActivity.this);
            prgrsdlg.setTitle("Loading....");
            prgrsdlg.setMessage("Please wait !! while loading..");
            prgrsdlg.setCanceledOnTouchOutside(false);
            prgrsdlg.show();

            _context = OrderConfirmationActivity.this;
            objdb = new dbMenu(_context);

        }

        @Override
        protected String doInBackground(String... params) {
            System.out.println("Binding Adapter");
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            String Message = "";
            try {

                bindListAdapter();

            } catch (Exception ex) {
                Message = "network erorr!!";
            }
            // The dialog closes before the Runnable posted by bindListAdapter runs, so it does not
            // stay up while the list binds.
            prgrsdlg.dismiss();

            if (!result.trim().equals("")) {
                Toast.makeText(
                        OrderConfirmationActivity.this.getApplicationContext(),
                        Message, Toast.LENGTH_LONG).show();
            }
        }
    }

}
