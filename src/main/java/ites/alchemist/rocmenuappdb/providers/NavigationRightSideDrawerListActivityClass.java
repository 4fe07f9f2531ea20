/*
 * Base TabActivity that adds a right-side drawer menu to its subclasses. A subclass calls
 * setUpNavigation once, which builds the five entries, creates the SimpleSideDrawer and binds the
 * ListView to a CustomDrawerAdapter. openNavDrawer and closeNavDrawer then show and hide it, and
 * both read the customer name from the "dbmenu" SharedPreferences. A tap on an entry reaches
 * selectItem, which maps the list position to a screen, or to logout for the last entry. The
 * position checks there must stay in step with the order set in AddNavMenutoList.
 */
package ites.alchemist.rocmenuappdb.providers;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.navdrawer.SimpleSideDrawer;

import ites.alchemist.rocmenuappdb.R;
import ites.alchemist.rocmenuappdb.dbproviders.dbMenu;
import ites.alchemist.rocmenuappdb.ui.CartActivity;
import ites.alchemist.rocmenuappdb.ui.ChangePassword;
import ites.alchemist.rocmenuappdb.ui.ChooseAddressActivity;
import ites.alchemist.rocmenuappdb.ui.OrderActivity;
import ites.alchemist.rocmenuappdb.ui.TabLayoutActivity;

import java.util.ArrayList;
import java.util.List;

public class NavigationRightSideDrawerListActivityClass extends TabActivity{
	/**
	 * Null until setUpNavigation runs, so openNavDrawer or closeNavDrawer called earlier throws a
	 * NullPointerException.
	 */
	private SimpleSideDrawer mNav; 
	public ListView mDrawerList;
	
	List<DrawerItem> dataList;

	public void setUpNavigation(Bundle savedInstanceState)
	{		
		// Must come before the adapter is built, since the adapter is handed dataList.
		AddNavMenutoList();
		mNav = new SimpleSideDrawer(this);
		mNav.setRightBehindContentView(R.layout.navigation_drawer_rightside);
		// Navigation List and options to it.
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		CustomDrawerAdapter adapter = new CustomDrawerAdapter(this,R.layout.navigation_drawer_item_layout, dataList);
		mDrawerList.setAdapter(adapter);
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		// The list stays hidden until openNavDrawer makes it visible.
		mDrawerList.setVisibility(View.GONE); //hide list of items
		TextView tv_UserName=(TextView)findViewById(R.id.tv_UserName);
		SharedPreferences obj=getApplicationContext().getSharedPreferences("dbmenu",Context.MODE_PRIVATE);
		// With a stored name such as "Sam" this shows "WELCOME Sam". With no stored name,
		// getString returns the "" default, so the second branch shows the fallback "WELCOME TO
		// ROC".
		tv_UserName.setText(((obj.getString("CustomerName", ""))!="") ? "WELCOME "+obj.getString("CustomerName", "WELCOME TO ROC") : ""+obj.getString("CustomerName", "WELCOME TO ROC"));
		
		tv_UserName.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View arg0) {
			}
		}); 
	}
	public void openNavDrawer()
	{
		System.out.println("Open Drawer");
		// The greeting is re-read on every open, so a login or logout since setup is reflected.
		mDrawerList.setVisibility(View.VISIBLE); //show list of items
		TextView tv_UserName=(TextView)findViewById(R.id.tv_UserName);
		SharedPreferences obj=getApplicationContext().getSharedPreferences("dbmenu",Context.MODE_PRIVATE);
		tv_UserName.setText(((obj.getString("CustomerName", ""))!="") ? "WELCOME "+obj.getString("CustomerName", "WELCOME TO ROC") : ""+obj.getString("CustomerName", "WELCOME TO ROC"));
				
		// This is a toggle, so a call while the drawer is already open closes it.
		mNav.toggleRightDrawer();
	}
	public void closeNavDrawer()
	{
		System.out.println("Close Drawer");
		mNav.closeRightSide();
		mDrawerList.setVisibility(View.GONE); //hide list of items
	}
	/**
	 * Forwards the tapped row's position to selectItem.
	 */
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectItem(position);
		}
	}
	/* Opens the screen for the selected drawer entry, or logs out */
	private void selectItem(int position) {
		// Stays null for any position outside 0 to 4, so no screen is started.
		Intent intent=null;
		if(position==0)
		{
			 intent=new Intent(NavigationRightSideDrawerListActivityClass.this,ChooseAddressActivity.class);
		}
		else if(position==1)
		{
			 intent=new Intent(NavigationRightSideDrawerListActivityClass.this,OrderActivity.class);
			 
		}
		else if(position==2)
		{
			intent=new Intent(NavigationRightSideDrawerListActivityClass.this,CartActivity.class);
			
		}
		else if(position==3)
		{				
			intent=new Intent(NavigationRightSideDrawerListActivityClass.this,ChangePassword.class);			
		}
		else if(position==4)
		{				
			// Logout clears the cart, removes the customer id and name, and marks LoginStatus
			// "false".
			dbMenu objdbmenu=new dbMenu(getApplicationContext());
			SharedPreferences shrdPrefObj = getSharedPreferences("dbmenu", Context.MODE_PRIVATE);
			objdbmenu.clearCartItems();
			SharedPreferences.Editor e = shrdPrefObj.edit();
			e.remove("CustomerId");
			e.remove("CustomerName");
			e.putString("LoginStatus", "false");
			// commit writes synchronously, so the preferences are cleared before the next screen
			// reads them.
			e.commit();
			Toast.makeText(NavigationRightSideDrawerListActivityClass.this, "You are successfully logged out", Toast.LENGTH_SHORT).show();	
			intent=new Intent(NavigationRightSideDrawerListActivityClass.this,TabLayoutActivity.class);
			// NEW_TASK with CLEAR_TASK empties the back stack, so Back cannot return to the
			// logged-in screens.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			// No enter animation, and the outgoing screen slides out to the right.
			overridePendingTransition(0,R.anim.right_slide_out);
		}
		
		// Logout has started its screen above, with its own transition.
		if(intent!=null && position!=4)
		{
			startActivity(intent);
		}
		// Runs for every position, logout included, so the drawer is closed and its list hidden
		// again.
		closeNavDrawer();
	}
	/**
	 * Caches a row's two views in the row's tag, so a recycled row skips findViewById.
	 */
	private static class DrawerItemHolder {
		TextView ItemName;
		ImageView icon;
	}
	/**
	 * One drawer entry: a label and the drawable resource id used as its icon.
	 */
	public class DrawerItem {
		String ItemName;
		int imgResID;
		
		public DrawerItem(String itemName, int imgResID) {
			super();
			ItemName = itemName;
			this.imgResID = imgResID;
		}
		public String getItemName() {
			return ItemName;
		}
		public void setItemName(String itemName) {
			ItemName = itemName;
		}
		public int getImgResID() {
			return imgResID;
		}
		public void setImgResID(int imgResID) {
			this.imgResID = imgResID;
		}
	
	}	
	
	 /**
	  * Binds DrawerItem entries to rows built from the given layout resource.
	  */
	 public class CustomDrawerAdapter extends ArrayAdapter<DrawerItem> {

		Context context;
		List<DrawerItem> drawerItemList;
		int layoutResID;

		public CustomDrawerAdapter(Context context, int layoutResourceID,
				List<DrawerItem> listItems) {
			super(context, layoutResourceID, listItems);
			this.context = context;
			this.drawerItemList = listItems;
			this.layoutResID = layoutResourceID;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			DrawerItemHolder drawerHolder;
			View view = convertView;

			// Inflates only when the list has no recycled row to offer. Otherwise it reuses the
			// holder stored in the row's tag.
			if (view == null) {
				// The cast requires the context to be an Activity; setUpNavigation passes the
				// activity itself.
				LayoutInflater inflater = ((Activity) context)
						.getLayoutInflater();
				drawerHolder = new DrawerItemHolder();

				view = inflater.inflate(layoutResID, parent, false);
				drawerHolder.ItemName = (TextView) view
						.findViewById(R.id.tv_title);
				drawerHolder.icon = (ImageView) view
						.findViewById(R.id.imgvw_drawericon);

				view.setTag(drawerHolder);

			} else {
				drawerHolder = (DrawerItemHolder) view.getTag();

			}

			DrawerItem dItem = this.drawerItemList.get(position);
			drawerHolder.icon.setImageDrawable(view.getResources().getDrawable(dItem.getImgResID()));
			drawerHolder.ItemName.setText(dItem.getItemName());

			return view;
		}

	}
	/**
	 * The order of adds fixes the positions that selectItem tests: 0 is address, 1 orders, 2
	 * basket, 3 password, 4 logout.
	 */
	private void AddNavMenutoList()
	{
		dataList=new ArrayList<DrawerItem>();
		dataList.add(new DrawerItem("My Address",R.drawable.navicon_myaddress));
		dataList.add(new DrawerItem("My Orders",R.drawable.navicon_myorders));
		dataList.add(new DrawerItem("View Basket",R.drawable.navicon_viewbasket));
		dataList.add(new DrawerItem("Change Password",R.drawable.navicon_changepassword));
		dataList.add(new DrawerItem("Logout",R.drawable.navicon_logout));
	}
	
}
