/*
 * Shows the signed-in customer's past orders as an expandable list, where each group is an order
 * and each child is one item line. onCreate reads the customer id from the "dbmenu" shared
 * preferences and, when a connection is found, bindDetails styles the list and starts
 * asynDataBinder. That task stores the customer's order details through dbMenu in the background,
 * then loads the order cursor into the shared Gcursor field, which onPostExecute hands to
 * expandableListAdapter on the UI thread. The adapter fetches each order's items on demand by the
 * order's _id, and tapping an item opens a dialog with its image and, unless the item is flagged,
 * favourite and cart buttons.
 */
package ites.alchemist.rocmenuappdb.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CursorTreeAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ites.alchemist.rocmenuappdb.R;
import ites.alchemist.rocmenuappdb.dbproviders.OrderMaster;
import ites.alchemist.rocmenuappdb.dbproviders.dbMenu;
import ites.alchemist.rocmenuappdb.providers.ConnectionDetector;
import ites.alchemist.rocmenuappdb.util.ImageLoader;

import java.util.List;

public class OrderActivity extends Activity {
	/**
	 * Holds the order group cursor; it is written by the background task and read by onPostExecute
	 * and onDestroy.
	 */
	Cursor Gcursor = null;
	/**
	 * Starts as "0" and is replaced in onCreate from preferences, where "0" is also the fallback
	 * when no id is stored.
	 */
	String CustomerId="0";
	ChooseAddressActivity.CursorAddressAdapter adpOrderMasterItems;
	ListView lstvw_OrderMasterItem;
	Context context;
	List<OrderMaster> OrderMaster_List;
	ExpandableListView ExpList_OrderMaster;
	LinearLayout lnrlyt_EmptyMessage;
	expandableListAdapter adapter;
	
	dbMenu objdb;
	long affectedRows = 0;
	/**
	 * Set by a child tap to the tapped item's id tag and read later by the Add To Cart button;
	 * being static, it is shared by every instance of this screen.
	 */
	static String ItemId = "0";
	/**
	 * Quantity passed to addUpdateCartItem on each cart add; nothing in this class changes it from
	 * one.
	 */
	static String itemCartQty = "1"; 
	Cursor dbCursor;
	TextView tv_myorderpermissions;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window flags and requestFeature must come before setContentView, because Android rejects
		// window features requested after the content is set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				   WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_order);
		context = this;
		
		tv_myorderpermissions=(TextView)findViewById(R.id.tv_myorderpermissions);
		
		// Read before bindDetails runs, since the background task queries with CustomerId.
		CustomerId = getApplicationContext().getSharedPreferences("dbmenu", Context.MODE_PRIVATE).getString("CustomerId", "0");
		
		ImageButton imgbtn_ActionBack = (ImageButton) findViewById(R.id.imgbtn_ActionBack);
		imgbtn_ActionBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ImageButton imgbtn_ViewBasket = (ImageButton) findViewById(R.id.imgbtn_ViewBasket);
		// Hidden here; bindDetails later gives it a click listener but does not change its
		// visibility.
		imgbtn_ViewBasket.setVisibility(View.GONE);
		
		try
		{
			// Without a connection the list never gets an adapter, so only the toast appears.
			if (ConnectionDetector.isConnectedToInternet(OrderActivity.this)) {
				bindDetails();
			} else {
				Toast.makeText(OrderActivity.this, "No internet connection..!!",Toast.LENGTH_LONG).show();
			}
			// The child click listener is attached on both the online and offline paths.
			ExpList_OrderMaster = (ExpandableListView) findViewById(R.id.ExpList_myorder); 
			ExpList_OrderMaster.setClickable(true);
			ExpList_OrderMaster.setOnChildClickListener(myListItemClicked);
			
		}catch(Exception e){
			Log.d("DEBUG", e.getMessage());
			Toast.makeText(context, "Error in webservice -  "+e.getMessage(), 60000).show();
	    }
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The order list's group cursor, loaded or not shown, is released with the screen.
		if (Gcursor != null)
			Gcursor.close();
	}
	/**
	 * Only prepares the list's look and launches the loader; it does not wait for data, so the
	 * adapter is attached later in onPostExecute.
	 */
	private void bindDetails()
	{
		ImageButton imgbtn_ActionBack = (ImageButton) findViewById(R.id.imgbtn_ActionBack);
		imgbtn_ActionBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ImageButton imgbtn_ViewBasket = (ImageButton) findViewById(R.id.imgbtn_ViewBasket);
		imgbtn_ViewBasket.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, CartActivity.class);
				i.putExtra("selectedCatName",dbMenu.selectedCategoryName);
				// finish only marks this screen to close, so context can still start CartActivity
				// on the next line.
				finish();
				context.startActivity(i);
			}
		});
		ExpList_OrderMaster = (ExpandableListView) findViewById(R.id.ExpList_myorder); 
		ExpList_OrderMaster.setGroupIndicator(null);
		ExpList_OrderMaster.setDivider(null);
		ExpList_OrderMaster.setChildDivider(null);
		asynDataBinder asynadp = new asynDataBinder();
		// The string argument is not read by doInBackground.
		asynadp.execute("");
	}
	
	/**
	 * Runs the database work off the UI thread; onPreExecute shows a progress dialog that cannot
	 * be dismissed by tapping outside it, and onPostExecute dismisses it after either outcome.
	 */
	class asynDataBinder extends AsyncTask<String, String, Boolean> 
	{
		/**
		 * This field shadows the activity's adapter field, and only this one is assigned.
		 */
		expandableListAdapter adapter;
		ProgressDialog prgrsdlg;

		protected void onPreExecute() 
		{
				prgrsdlg = new ProgressDialog(OrderActivity.this);
				prgrsdlg.setTitle("Loading....");
				prgrsdlg.setMessage("Please wait !! while loading the info.");
				prgrsdlg.setCanceledOnTouchOutside(false);
				prgrsdlg.show();
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
				Boolean returnSts = true;
				
			System.out.println("Binding AdapterCustomer" + CustomerId);
			
			// Stored in the activity's objdb field, which the Add To Cart button later replaces
			// and clears.
			objdb=new dbMenu(getApplicationContext());
			// The returned flag decides whether onPostExecute binds the list; the order cursor is
			// still fetched when the flag is false.
			returnSts=objdb.addCustomerOrderDetails(CustomerId);
			Gcursor=objdb.getCustomerOrder();
				
				return returnSts;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			System.out.println("result" + result);

			// On false the list stays without an adapter and only the no-order message shows.
			if (result == false) {
				Log.d("DEBUG", "Error while fetching data, Please try later.");
				tv_myorderpermissions.setText("No Order Placed.!!");
			} else {
				try
				{
					adapter = new expandableListAdapter(Gcursor,getApplicationContext());
				
					ExpList_OrderMaster.setAdapter(adapter);
				    // The first order is opened at once. If this or the adapter setup throws, the
				    // catch shows the same message used for a false result.
				    ExpList_OrderMaster.expandGroup(0, true);
				}
				catch(Exception e)
				{
					tv_myorderpermissions.setText("No Order Placed.!!");
					e.printStackTrace();
					Log.d("DEBUG", "error while binding adapter to expndable list"+e.getMessage());
				}
				
			}
			prgrsdlg.dismiss();
		}
	}
	/**
	 * Maps the order cursor to group rows and, through getChildrenCursor, gives one item cursor
	 * per order; the true flag passed to super asks the adapter to requery when the data changes.
	 */
	class expandableListAdapter extends CursorTreeAdapter
	{
		LayoutInflater mInflator;
		dbMenu objdb ;
				
		public expandableListAdapter(Cursor cursor, Context context) {
			super(cursor, context,true);
			mInflator = LayoutInflater.from(context);
			// This separate dbMenu is used only for the per-order item queries.
			objdb = new dbMenu(context);
						
		}
		
		/**
		 * Starts at 0 to match the group that onPostExecute expands.
		 */
		int lastExpandedGroupPosition = 0;
		
		@Override
		protected View newGroupView(Context context, Cursor cursor, boolean isExpanded, ViewGroup parent) {
			return mInflator.inflate(R.layout.order_item_layout, parent, false);
		}
			
		@Override
		public boolean isChildSelectable(int arg0, int arg1) {			
			return true;
		}
		
		@Override
		protected void bindGroupView(View convertView, Context context, Cursor cursor, boolean isExpanded) {
		
			TextView tv_BillNo = (TextView) convertView.findViewById(R.id.tv_BillNo);
			TextView tv_OrderTotalAmount = (TextView) convertView.findViewById(R.id.tv_OrderTotalAmount);
			TextView tv_OrderMasterDate = (TextView) convertView.findViewById(R.id.tv_OrderDate);
			TextView tv_OrderAddressCustName = (TextView) convertView.findViewById(R.id.tv_OrderAddressCustName);
			TextView tv_OrderAddress = (TextView) convertView.findViewById(R.id.tv_OrderAddress);
			
			LinearLayout Ly_OrderHeader = (LinearLayout) convertView.findViewById(R.id.lnrlyt_OrderHeader);
			
			// The bill number shown is the order's _id, the same key getChildrenCursor uses to
			// fetch that order's items.
			tv_BillNo.setText(cursor.getString(cursor.getColumnIndex("_id")));
			tv_OrderMasterDate.setText(cursor.getString(cursor.getColumnIndex("OrderDate")));
			tv_OrderTotalAmount.setText(cursor.getString(cursor.getColumnIndex("TotalAmount")));
							
			final ImageView imgvw_ExpandCollapse = (ImageView) convertView.findViewById(R.id.imgvw_ExpandCollapse);
			
			// Views are recycled, so both branches set the arrow, header visibility and date
			// colours, keeping an expanded look from carrying over to a collapsed row.
			if (isExpanded) {
				imgvw_ExpandCollapse.setBackgroundDrawable(getResources().getDrawable(R.drawable.black_arrow));
				Ly_OrderHeader.setVisibility(View.VISIBLE);
				
				// The customer name comes from preferences rather than the cursor, so every
				// expanded order shows the same name.
				tv_OrderAddressCustName.setText(getApplicationContext().getSharedPreferences("dbmenu", Context.MODE_PRIVATE).getString("CustomerName", "Name & Address"));
				tv_OrderAddress.setText(cursor.getString(cursor.getColumnIndex("OrderAddress")));
				tv_OrderMasterDate.setBackgroundDrawable(getResources().getDrawable(R.drawable.orderdate_bg_selected));
				tv_OrderMasterDate.setTextColor(getResources().getColor(R.color.white));
				
			} else {
				Ly_OrderHeader.setVisibility(View.GONE);
				imgvw_ExpandCollapse.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_arrow));	
				
				tv_OrderMasterDate.setBackgroundDrawable(getResources().getDrawable(R.drawable.orderdate_bg));
				tv_OrderMasterDate.setTextColor(getResources().getColor(R.color.black));
				
				
			}
		}
		
		@Override
		public void onGroupExpanded(int groupPosition) {
		  
		  // keep only one order expanded at a time
		  if(groupPosition != lastExpandedGroupPosition){
		     // Example: with order 0 open, expanding order 2 collapses 0 and records 2; expanding
		     // 2 again skips the collapse.
		     ExpList_OrderMaster.collapseGroup(lastExpandedGroupPosition);
		   }
		  super.onGroupExpanded(groupPosition);
		  lastExpandedGroupPosition = groupPosition;
		 }
		 
		 @Override
		protected View newChildView(Context context, Cursor cursor, boolean isLastChild, ViewGroup parent) {
			return mInflator.inflate(R.layout.order_item_detail_layout, parent, false);
		}
		@Override
		protected void bindChildView(View convertView, Context context, Cursor cursor, boolean isLastChild) {
			
			LinearLayout lnrlyt_AmountDetail = (LinearLayout) convertView.findViewById(R.id.lnrlyt_AmountDetail);
			// Hidden first so that a recycled view that last held an order's final item does not
			// keep its summary.
			lnrlyt_AmountDetail.setVisibility(View.GONE);				
			TextView tv_ItemName = (TextView) convertView.findViewById(R.id.tv_ItemName);
			TextView tv_OrderQty = (TextView) convertView.findViewById(R.id.tv_OrderQty);
			TextView tv_Price = (TextView) convertView.findViewById(R.id.tv_Price);
			
			// The item id is kept as a tag; onChildClick reads it back as both the image name and
			// the cart item id.
			tv_ItemName.setTag(cursor.getString(cursor.getColumnIndex("ItemId")));
			tv_ItemName.setText(cursor.getString(cursor.getColumnIndex("ItemName")));
			// Qty is read as a double, so a quantity of 2 shows as "2.0".
			tv_OrderQty.setText(String.valueOf(cursor.getDouble(cursor.getColumnIndex("Qty"))));
			// onChildClick leaves out the favourite and cart buttons when this tag equals "-1".
			tv_OrderQty.setTag(cursor.getString(cursor.getColumnIndex("ItemCheck")));
			
			tv_Price.setText(String.valueOf(cursor.getDouble(cursor.getColumnIndex("Price"))));
			
			
			
			// the amount summary is shown only below the last item of an order
			if(isLastChild) {
				lnrlyt_AmountDetail.setVisibility(View.VISIBLE);
				TextView tv_AmountSum = (TextView) convertView.findViewById(R.id.tv_AmountSum);
				TextView tv_Discount = (TextView) convertView.findViewById(R.id.tv_Discount);
				TextView tv_TotalAmount = (TextView) convertView.findViewById(R.id.tv_TotalAmount);
				
				
				// The totals come from the last item row of the child cursor, not from the group
				// row.
				tv_AmountSum.setText(String.valueOf(cursor.getDouble(cursor.getColumnIndex("Amount"))));
				tv_Discount.setText(String.valueOf(cursor.getDouble(cursor.getColumnIndex("Discount"))));
				tv_TotalAmount.setText(String.valueOf(cursor.getDouble(cursor.getColumnIndex("TotalAmount"))));
				
			}
		}
	

		@Override
		protected Cursor getChildrenCursor(Cursor groupCursor) {
			// The adapter positions the group cursor on the order whose children are needed, so
			// reading _id here gives that order's key.
			int groupPos = groupCursor.getPosition();

			Log.d("DEBUG", "getChildrenCursor() for groupPos "+groupPos);

			String groupId = groupCursor.getString(groupCursor.getColumnIndex("_id"));

			Log.d("DEBUG", "getChildrenCursor() for groupId "+groupId);

			return objdb.getCustomerOrderDetail(groupId);
			
		}
	
				
	}
	/**
	 * Builds a new dialog for each tap from the tags that bindChildView set on the tapped row,
	 * without reading the cursor.
	 */
	private ExpandableListView.OnChildClickListener myListItemClicked = new ExpandableListView.OnChildClickListener() 
	{
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) 
		{
	    	AlertDialog.Builder builder = new AlertDialog.Builder(OrderActivity.this).setMessage(" ");
	    	 	    	
	    	String ImageName = "";
	    	String ItemCheck = "";
	    	
	    	Intent explicitIntent = new Intent(OrderActivity.this, CartActivity.class);
	    	
			TextView tv_ItemName = (TextView)v.findViewById(R.id.tv_ItemName);
			TextView tv_OrderQty = (TextView)v.findViewById(R.id.tv_OrderQty);
			
			int loader = R.drawable.default_img; 
			
			if (!tv_ItemName.getTag().toString().isEmpty()) {
				ImageName = tv_ItemName.getTag().toString();
	        }
			// ItemId is updated on every tap, even when the tag was empty and ImageName stayed "".
			ItemId = ImageName;
			
			if (!tv_OrderQty.getTag().toString().isEmpty()) {
				ItemCheck = tv_OrderQty.getTag().toString();
	        }
			
			// The empty frame is set as the dialog view before create, then filled with the
			// prompts layout afterwards, which puts the image view inside the dialog.
			FrameLayout frameView = new FrameLayout(OrderActivity.this);
					
			builder.setView(frameView);
			
			// Items tagged "-1" get a dialog with the image alone and no buttons.
			if (!ItemCheck.equals("-1")) {
				builder.setPositiveButton("Add To Favourites",
					new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Favourites only shows a toast; nothing is stored.
						Toast.makeText(getBaseContext(), "add to Favourites", Toast.LENGTH_LONG).show();
					dialog.dismiss();
					}
				});

				builder.setNegativeButton("Add To Cart",
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
													
						objdb=new dbMenu(OrderActivity.this);
					    affectedRows = objdb.addUpdateCartItem(String.valueOf(ItemId), itemCartQty);
					    // CartActivity is started before the result toast; the toast uses this
					    // activity as its context.
					    startActivity(explicitIntent);
					    // Any return above zero counts as success; zero or less shows the failure
					    // toast.
					    if(affectedRows>0L)
							 Toast.makeText(OrderActivity.this, "Item Successfully Added to Basket.", Toast.LENGTH_SHORT).show();
						 else
							 Toast.makeText(OrderActivity.this, "Problem Occurs!! while updating the Basket", Toast.LENGTH_LONG).show();
					    objdb = null;
					dialog.dismiss();
					}
				});
			}
			final AlertDialog alertDialog = builder.create();
			
		    LayoutInflater inflater = alertDialog.getLayoutInflater();
		    View dialoglayout = inflater.inflate(R.layout.prompts, frameView);
		    
		    ImageView img_ItemImage = (ImageView)dialoglayout.findViewById(R.id.img_ItemDetailImage);
		    
		    // For this id the dialog is dismissed without ever being shown, so the tap produces no
		    // visible dialog.
		    if (ImageName.equals("876"))
		    {
		    	alertDialog.dismiss();
		    }
		    else
		    {
		    	String image_url = "http://restaurant.example/menu/itemimages/large/" + ImageName + ".jpg";
		    	// The loader drawable is passed together with the built URL and the dialog's image
		    	// view.
		    	new ImageLoader(getApplicationContext()).DisplayImage(image_url, loader, img_ItemImage);
		 	    alertDialog.show();
		    }
			
			Log.i("Click", "onChildClick");
	        // Returning false reports the click as not handled, leaving the list's own child-click
	        // handling to run.
	        return false;
		}
	};
}
