/*
 * Dialog that lists the add-ons for one menu item and writes each change straight to the cart.
 * newInstance stores the item id as a string argument. onResume posts a task that opens dbMenu,
 * queries the add-ons into dbCursor and binds them through cursorAddonsAdapter. Each row has a
 * checkbox and a quantity stepper; their listeners add, update or remove the add-on through objdb.
 * onPause, onStop, onDestroy and onDetach all call the release method, so the cursor and dbMenu
 * exist only between a resume and the next pause.
 */
package ites.alchemist.rocmenuappdb.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ites.alchemist.rocmenuappdb.R;
import ites.alchemist.rocmenuappdb.dbproviders.Addons;
import ites.alchemist.rocmenuappdb.dbproviders.dbMenu;

public class AddonsListFragment extends DialogFragment{
	ListView listView;
	Cursor dbCursor;
	cursorAddonsAdapter adpAddons;
	dbMenu objdb;
	SQLiteDatabase objSqldb;
	ListView lstvw_Addons;
	Boolean addonCartStatus=false;
	static final String ItemIdArg = "selectedItemId";
	
	/**
	 * The id is stored as a string under ItemIdArg, and onResume reads it back from there.
	 */
	static AddonsListFragment newInstance(Integer ItemId)
	{
		Bundle arguments = new Bundle();
		arguments.putString(ItemIdArg,String.valueOf(ItemId));
		AddonsListFragment fragment = new AddonsListFragment();
		fragment.setArguments(arguments);
		return fragment;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Removes the dialog's title bar. The feature must be requested before the dialog shows
		// content, which is why it runs here and not later.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.addons_list_fragment, container, false);
		lstvw_Addons=(ListView)view.findViewById(R.id.lstvw_Addons);
		
		ImageButton imgbtn_Close=(ImageButton)view.findViewById(R.id.imgbtn_Close);
		imgbtn_Close.setOnClickListener(OnCloseClickListener);
		
		return view;
	}
	
	public View.OnClickListener OnCloseClickListener = new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	AddonsListFragment.this.dismiss();
	        }
	};
	@Override
	public void onPause() {
		super.onPause();
		finallyReleaseAllObjAndConnections();
	}
	/**
	 * Can run several times in a row: the cursor is nulled after closing, so a later call skips
	 * it. Dropping objdb means row listeners fired after this would hit a null objdb.
	 */
	private void finallyReleaseAllObjAndConnections()
	{
		if(dbCursor!=null)
		{
			dbCursor.close();
			dbCursor=null;
		}
		if(objdb!=null)
		{
			objdb=null;
		}
		if(objSqldb!=null && objSqldb.isOpen())
		{
			objSqldb.close();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The Handler is bound to the main thread. The query therefore runs there too, just after
		// onResume returns.
		final Handler handler = new Handler();
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				objdb=new dbMenu(getActivity());				
		  		// getArguments() is only set when the fragment was made through newInstance.
		  		dbCursor=objdb.getAllAddons(getArguments().getString(ItemIdArg),objSqldb);
		  		adpAddons=new cursorAddonsAdapter(getActivity(), dbCursor);
		  		lstvw_Addons.setAdapter(adpAddons);
			}
		});
        
	}
	
	
	/**
	 * Throws a NullPointerException before the resume task has run or after a release call has
	 * nulled the cursor.
	 */
	public int getAddonsCount()
	{
		return dbCursor.getCount();
	}

	@Override
	public void onStop() {
		super.onStop();
		finallyReleaseAllObjAndConnections();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		finallyReleaseAllObjAndConnections();
	}
	@Override
	public void onDetach() {
		super.onDetach();
		finallyReleaseAllObjAndConnections();
	}
	
	class cursorAddonsAdapter extends CursorAdapter
	{
		Context context;
		/**
		 * Same cursor the adapter iterates. The listeners read ItemId from it at whatever row it
		 * sits on when clicked, not at the clicked row.
		 */
		Cursor _cursor;
		public cursorAddonsAdapter(Context context, Cursor c) {
			super(context, c);
			this.context = context;
			this._cursor=c;
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			
			return LayoutInflater.from(parent.getContext())
					.inflate(R.layout.addons_layout, parent, false);
			
		}

		@Override
		public void bindView(View view, Context context, final Cursor cursor) {
			final LinearLayout rltvLyt_Addonlayout=(LinearLayout)view.findViewById(R.id.rltvLyt_Addonlayout);
			TextView tv_AddonName=(TextView)view.findViewById(R.id.tv_AddonName);
			TextView tv_AddonPrice=(TextView)view.findViewById(R.id.tv_AddonPrice);
			final CheckBox chkbx_Addon=(CheckBox)view.findViewById(R.id.chkbx_Addon);
			ImageButton imgbtn_SubQty=(ImageButton)view.findViewById(R.id.imgbtn_SubQty);
			ImageButton imgbtn_AddQty=(ImageButton)view.findViewById(R.id.imgbtn_AddQty);
			TextView tv_Qty=(TextView)view.findViewById(R.id.tv_Qty);
			
			// Tags carry the add-on id, the price string and the row position, because the cursor
			// has moved on by the time a listener fires.
			chkbx_Addon.setTag(R.string.TagKey1,cursor.getString(cursor.getColumnIndex("_id")));
			chkbx_Addon.setTag(R.string.TagKey2,cursor.getString(cursor.getColumnIndex("AddonPrice")));
			chkbx_Addon.setTag(R.string.TagKey3,cursor.getPosition());
			
			imgbtn_SubQty.setTag(R.string.TagKey1,cursor.getString(cursor.getColumnIndex("_id")));
			imgbtn_SubQty.setTag(R.string.TagKey2,cursor.getString(cursor.getColumnIndex("AddonPrice")));
			imgbtn_SubQty.setTag(R.string.TagKey3,cursor.getPosition());
			
			imgbtn_AddQty.setTag(R.string.TagKey1,cursor.getString(cursor.getColumnIndex("_id")));
			imgbtn_AddQty.setTag(R.string.TagKey2,cursor.getString(cursor.getColumnIndex("AddonPrice")));
			imgbtn_AddQty.setTag(R.string.TagKey3,cursor.getPosition());
			
			// The add-on name is taken from the column at index 1 of the query result.
			tv_AddonName.setText(cursor.getString(cursor.getColumnIndex(cursor.getColumnName(1))));
			Double price=cursor.getDouble(cursor.getColumnIndex("AddonPrice"));
			// A price of zero or less leaves the price text untouched.
			if(price>0)
			{
				tv_AddonPrice.setText(price.toString());
			}			
			chkbx_Addon.setText(cursor.getString(cursor.getColumnIndex("AddonName")));
			String cartQty=cursor.getString(cursor.getColumnIndex("AddonQty"));
			// When the add-on has no cart quantity, the row starts at 1.
			if(cartQty != null && cartQty !="")
			{
				tv_Qty.setText(cartQty);
			}
			else
			{
				tv_Qty.setText("1");
			}
			// CartStatus 1 means the add-on is already in the cart, so the row is shown ticked
			// with the selected background. A recycled row's old listener is dropped first, so
			// setChecked writes nothing to the cart.
			chkbx_Addon.setOnCheckedChangeListener(null);
			if((cursor.getInt(cursor.getColumnIndex("CartStatus"))==1)){
				chkbx_Addon.setChecked(true);
				rltvLyt_Addonlayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.addon_item_layout_bgbox_selected));
			}
			else{
				chkbx_Addon.setChecked(false);			
				rltvLyt_Addonlayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.addon_item_layout_bgbox));
				
			}		
			
			
			// Tapping plus raises the quantity, ticks the row and saves the new quantity to the
			// cart.
			imgbtn_AddQty.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					
					// Finds the row on screen from its position minus the first visible position.
					// For example, position 7 with 5 first visible gives child 2.
					TextView tv_Qty=(TextView)lstvw_Addons.getChildAt(Integer.valueOf(v.getTag(R.string.TagKey3).toString())-lstvw_Addons.getFirstVisiblePosition()).findViewById(R.id.tv_Qty);
					tv_Qty.setText(String.valueOf(Integer.valueOf(tv_Qty.getText().toString())+1));
					
					// If the box was unticked, this fires the checked listener below, which saves
					// the add-on once before the plus listener saves it again.
					chkbx_Addon.setChecked(true);
					rltvLyt_Addonlayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.addon_item_layout_bgbox_selected));
					
					int addonId=Integer.valueOf((String)v.getTag(R.string.TagKey1));
					double addonPrice=Double.valueOf(v.getTag(R.string.TagKey2).toString());
					
					Addons obj=new Addons(_cursor.getInt(_cursor.getColumnIndex("ItemId")), addonId,Integer.valueOf(tv_Qty.getText().toString()), addonPrice);
					objdb.addAddonsToCart(obj);
				}
			});
			imgbtn_SubQty.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					TextView tv_Qty=(TextView)lstvw_Addons.getChildAt(Integer.valueOf(v.getTag(R.string.TagKey3).toString())-lstvw_Addons.getFirstVisiblePosition()).findViewById(R.id.tv_Qty);
					Integer qty=Integer.valueOf(tv_Qty.getText().toString());
					
					// The quantity never drops below 1; a tap at 1 changes nothing and writes
					// nothing.
					if(qty>1)
					{
						tv_Qty.setText(String.valueOf(qty-1));
						
						int addonId=Integer.valueOf((String)v.getTag(R.string.TagKey1));
						double addonPrice=Double.valueOf(v.getTag(R.string.TagKey2).toString());
						
						Addons obj=new Addons(_cursor.getInt(_cursor.getColumnIndex("ItemId")), addonId,Integer.valueOf(tv_Qty.getText().toString()), addonPrice);
						objdb.addAddonsToCart(obj);
					}
				}
			});
			
			// Attached after setChecked above, so only later changes from a tap or from the plus
			// button reach the cart.
			chkbx_Addon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {					
				@Override
				public void onCheckedChanged(CompoundButton v, boolean isChecked) {
					int addonId=Integer.valueOf((String)v.getTag(R.string.TagKey1));

					if(isChecked){	
						rltvLyt_Addonlayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.addon_item_layout_bgbox_selected));
						
						// getChildAt returns null when the row is off screen. The background still
						// changes, but nothing is written to the cart.
						if(lstvw_Addons.getChildAt(Integer.valueOf(v.getTag(R.string.TagKey3).toString())-lstvw_Addons.getFirstVisiblePosition())!=null)
						{
							double addonPrice=Double.valueOf(v.getTag(R.string.TagKey2).toString());
							TextView tv_Qty=(TextView)lstvw_Addons.getChildAt(Integer.valueOf(v.getTag(R.string.TagKey3).toString())-lstvw_Addons.getFirstVisiblePosition()).findViewById(R.id.tv_Qty);
							Addons obj=new Addons(_cursor.getInt(_cursor.getColumnIndex("ItemId")), addonId,Integer.valueOf(tv_Qty.getText().toString()), addonPrice);
							objdb.addAddonsToCart(obj);
						}
					}
					else
					{
						rltvLyt_Addonlayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.addon_item_layout_bgbox));
						// Unticking removes the add-on from the cart by item id and add-on id,
						// whatever its quantity.
						objdb.removeAddonFromCart(_cursor.getString(_cursor.getColumnIndex("ItemId")),String.valueOf(addonId));
					}
		
				}
			});

		}
		
	}
}
