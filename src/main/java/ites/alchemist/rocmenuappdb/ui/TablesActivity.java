/*
 * Lets the user pick a table from a grid filled from the local database, then enter a guest count
 * before moving on to MainCategories. Tapping a table stores its id in the static dbMenu.TABLE_ID
 * and in the "dbmenu" preferences under "CurrentTableId". The tap then rebinds the grid so the
 * chosen table is highlighted and opens the guest-count dialog built once in onCreate. The
 * dialog's OK writes dbMenu.NO_OF_GUEST, starts MainCategories and finishes. The activity holds at
 * most one cursor in dbcursor, closing it whenever it is replaced, on stop and destroy, and before
 * leaving.
 */
package ites.alchemist.rocmenuappdb.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.CursorAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import ites.alchemist.rocmenuappdb.R;
import ites.alchemist.rocmenuappdb.dbproviders.dbMenu;

public class TablesActivity extends Activity {
	GridView grdvwTables;
	AlertDialog.Builder alertDialogBuilder;
	AlertDialog alertdialog;
	
	Button btn_OK;
	
	TextView tv_SelectedTable, tv_NoOfGuest;
	dbMenu objdb;
	Cursor dbcursor;
	/**
	 * Static, but overwritten in every onCreate from the current display width.
	 */
	static int numOfCols = 1; // for grid view 1 means Number of columns=1
	int grdvw_selected_item_position = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.activity_tables);
		ActionBar ab = getActionBar();
		ab.setTitle("Select Table");
		grdvwTables = (GridView) findViewById(R.id.grdvwTables);

		tv_SelectedTable = (TextView) findViewById(R.id.tv_SelectedTable);
		tv_NoOfGuest = (TextView) findViewById(R.id.tv_NoOfGuest);
		
		objdb = new dbMenu(this);
		
		//display current selected table
		if (dbMenu.TABLE_ID > 0)
			tv_SelectedTable.setText(objdb.getOutletTableName());
		
		//display current no of guest
		if (dbMenu.NO_OF_GUEST > 0)
			tv_NoOfGuest.setText(String.valueOf(dbMenu.NO_OF_GUEST));
		
		grdvwTables.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// CursorAdapter supplies the row's _id column as id, the same value bindView
				// compares with TABLE_ID to highlight a table.
				dbMenu.TABLE_ID = id;
				SharedPreferences shrdPrefObj = getSharedPreferences("dbmenu",
						Context.MODE_PRIVATE);
				// setting up shared preference for table id
				SharedPreferences.Editor e = shrdPrefObj.edit();
				e.putLong("CurrentTableId", id);
				e.commit();
				
				//show the tapped table's group and name as the selected table
				TextView tv_TableName = (TextView) view.findViewById(R.id.tv_TableName);
				// bindView builds the text as group + "\n" + name, so "Patio\nT4" is shown as
				// "Patio - T4".
				tv_SelectedTable.setText(tv_TableName.getText().toString().replaceAll("\n", " - "));
				// The rebind is posted, so the highlight moves to the new table only after this
				// click handler returns.
				bindAdapter();
				grdvwTables.setSelection(position);
				alertdialog.show();
				// AlertDialog creates its buttons when first shown, so btn_OK is fetched after
				// show. The TextWatcher relies on this field being set before the user edits the
				// count.
				btn_OK = alertdialog.getButton(AlertDialog.BUTTON_POSITIVE);
		         
			}

		});  

		Display d = getWindowManager().getDefaultDisplay();
		// Integer division by the 200 px column width: a 1080 px wide display gives 5 columns, and
		// anything narrower than 200 px gives 0.
		numOfCols = d.getWidth() / 200; // Number of columns for grid, here 200 means width of one column in grid
		grdvwTables.setNumColumns(numOfCols);
		setupNoOfGuestDialog();
	}

	private void setupNoOfGuestDialog() {

		LayoutInflater li = LayoutInflater.from(this);
		View promptsView = li.inflate(R.layout.no_of_guest, null);

		alertDialogBuilder = new AlertDialog.Builder(this);

		alertDialogBuilder.setView(promptsView);

		alertDialogBuilder.setTitle("Select No. of Guest");

		final EditText userInput = (EditText) promptsView.findViewById(R.id.txtvw_NoOfGuest);
		// The field is prefilled with the current guest count ("0" if none is set). This happens
		// before the watcher is attached, so it does not touch btn_OK.
		userInput.setText(String.valueOf(dbMenu.NO_OF_GUEST));
		userInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty field disables OK, so the positive handler normally sees a non-empty
				// value.
				if(s.toString().length()<1)
				{					
					btn_OK.setEnabled(false);
				}
				else
				{					
					btn_OK.setEnabled(true);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
			final TextView txtvw_Msg = (TextView) promptsView.findViewById(R.id.txtvw_TableNoMsg);
		

		// set dialog message
		alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// get user input and set it to result
						if (!userInput.getText().toString().equals("")) {
							// The text is parsed as an integer and stored statically, so later
							// screens and a reopened TablesActivity see the same count.
							dbMenu.NO_OF_GUEST = Integer.valueOf(userInput.getText().toString());
							tv_NoOfGuest.setText(String.valueOf(dbMenu.NO_OF_GUEST));
							dialog.cancel();
							// The cursor is closed here because finish follows and the grid will
							// not be rebound.
							if (dbcursor != null)
								dbcursor.close();
							Intent i = new Intent(TablesActivity.this, MainCategories.class);
							startActivity(i);
							finish();
						} else {
							txtvw_Msg.setText("Table no. required.");
						}
					}
				});

		alertdialog = alertDialogBuilder.create();

	}

	private void bindAdapter() {
	    // Posting defers the query and the adapter swap until the current click or resume callback
	    // has returned. The previous list's cursor is closed as the new one replaces it.
	    new Handler().post(new Runnable() {
	        @Override
	        public void run() {
	    // The old cursor is closed before the new query, so only one cursor is open at a time.
	    if (dbcursor != null)
	        dbcursor.close();
	    dbcursor = objdb.getTablesList();
		cursorListAdapter adpTables = new cursorListAdapter(TablesActivity.this, dbcursor);
		grdvwTables.setAdapter(adpTables);
	        }
	    });
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebinding on each resume re-queries the tables and reapplies the highlight for the
		// current TABLE_ID.
		bindAdapter();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The cursor is closed when the activity leaves the screen; onResume opens a fresh one
		// when it comes back.
		if (dbcursor != null)
			dbcursor.close();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(dbcursor!=null)
		 dbcursor.close();
		 
	 }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_tables, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_table_activity_exit:
			// The menu item moves on to MainCategories only once a table id is set; otherwise it
			// shows a toast and stays.
			if (dbMenu.TABLE_ID == 0) {
				Toast.makeText(this, "Please select the Table !!",
						Toast.LENGTH_LONG).show();
			} else {
				if (dbcursor != null)
					dbcursor.close();
				Intent i = new Intent(this, MainCategories.class);
				startActivity(i);
				finish();
			}
			break;
		}
		return true;
	}

	// inner class for grid view adapter
	 class cursorListAdapter extends CursorAdapter {
		 int mItemHeight = 0;
		 int mNumColumns = 0;
		 int mActionBarHeight = 0;
		    android.widget.AbsListView.LayoutParams mGridViewLayoutParams;
		    Context mContext;
		 cursorListAdapter(Context c, Cursor cur) {
		 super(c, cur);
		 mContext = c;
		 // One shared MATCH_PARENT layout params object is applied to every bound cell.
		 mGridViewLayoutParams = new AbsListView.LayoutParams(
				  AbsListView.LayoutParams.MATCH_PARENT,
				  	AbsListView.LayoutParams.MATCH_PARENT);
		 }

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
		 

			return LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_tables_layout, parent, false);
		}
		
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			//fetching table name and group column name from cursor 
			TextView tv_TableName = (TextView) view.findViewById(R.id.tv_TableName);
			tv_TableName.setText(cursor.getString(cursor.getColumnIndex("TableGroupName")) +"\n"+
					cursor.getString(cursor.getColumnIndex("TableName")));
			String tableShape = cursor.getString(cursor.getColumnIndex("TableShape"));
			long _id = cursor.getLong(cursor.getColumnIndex("_id"));
			// TableShape is matched case-insensitively against five names. The selected table
			// (matching TABLE_ID) gets the hover variant; any other shape leaves viewBGId at 0.
			int viewBGId = 0;
			if(tableShape.equalsIgnoreCase("Bar"))
			{
				if(dbMenu.TABLE_ID==_id)
				viewBGId = R.drawable.tbl_rectangle_hover;
				else
					viewBGId = R.drawable.tbl_rectangle;					
			}
			else if(tableShape.equalsIgnoreCase("Horse Shoe"))
			{
				if(dbMenu.TABLE_ID==_id)
				viewBGId = R.drawable.tbl_horseshoe_hover;
				else
					viewBGId = R.drawable.tbl_horseshoe;
			}
			else if(tableShape.equalsIgnoreCase("Oval"))
			{
				if(dbMenu.TABLE_ID==_id)
				viewBGId = R.drawable.tbl_oval_hover;
				else
					viewBGId = R.drawable.tbl_oval;						
			}
			else if(tableShape.equalsIgnoreCase("Square"))
			{
				if(dbMenu.TABLE_ID==_id)
				viewBGId = R.drawable.tbl_square_hover;
				else
					viewBGId = R.drawable.tbl_square;						
			}
			else if(tableShape.equalsIgnoreCase("Circle"))
			{
				if(dbMenu.TABLE_ID==_id)
				viewBGId = R.drawable.tbl_circle_hover;
				else 
					viewBGId = R.drawable.tbl_circle;
			}
			tv_TableName.setBackgroundDrawable(getResources().getDrawable(viewBGId));
			// The selected table also gets red text, and every other cell is reset to white
			// because recycled views keep their old colour.
			if(dbMenu.TABLE_ID==_id)
			{
				tv_TableName.setTextColor(getResources().getColor(R.color.action_red));
			}
			else
			{
				tv_TableName.setTextColor(getResources().getColor(R.color.white));
			}
			view.setLayoutParams(mGridViewLayoutParams);
		}
		
		@Override
		public int getCount() {
			return super.getCount();
		}



		@Override
		public long getItemId(int position) {
			return super.getItemId(position);
		}
		public void setNumColumns(int numColumns) {
		        mNumColumns = numColumns;
		    }

		 public int getNumColumns() {
		        // Returns the number parsed from the no_col_item_grid string resource, not the
		        // value stored by setNumColumns.
		        return Integer.valueOf(getResources().getString(R.string.no_col_item_grid));
		    } 
		 
		 }
}
