/*
 * Reads the categories of the category head saved in the "dbmenu" preferences from the local
 * database and shows them in a ListView through the inner CursorAdapter. onCreate opens dbMenu and
 * keeps both it and its cursor in fields for the adapter; onDestroy closes them, so nothing may
 * touch the adapter after that. A row touch hands the row's _id and its shown name to
 * ItemGridActivity. The relaxed StrictMode policy lets the database query in onCreate run on the
 * main thread without StrictMode penalties.
 */
package ites.alchemist.rocmenuappdb.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import ites.alchemist.rocmenuappdb.R;
import ites.alchemist.rocmenuappdb.dbproviders.dbMenu;

/**
 * Lists the categories under the stored category head and opens ItemGridActivity for the touched
 * one.
 */
public class CategoryListActivity extends Activity {

	// Only the one-pane layout exists, so the grid never runs beside this list.
	public static boolean mTwoPane;

	/**
	 * Owned by this activity from onCreate to onDestroy.
	 */
	dbMenu objdb;
	cursorCategoryAdapter adpCategories;
	Cursor dbCursor;
	ListView lstvw_Categories;
	String categoryHeadId="-1";
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// StrictMode thread policies exist only on API 9 and above.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			// permitAll switches off every thread-policy check, so disk and network calls on the
			// main thread go unreported.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// The feature must be requested before setContentView.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		// Fullscreen hides the status bar for this window.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_latest_category);

		// Replaces the "-1" default. If the preference is missing, null is passed to the query.
		categoryHeadId = getSharedPreferences("dbmenu", Context.MODE_PRIVATE)
				.getString("categoryHeadId", null);
		objdb = new dbMenu(this);
		dbCursor = objdb.getAllCategories(categoryHeadId);
		// The two-argument constructor also turns on the adapter's automatic requery.
		adpCategories = new cursorCategoryAdapter(this, dbCursor);
		lstvw_Categories = (ListView) findViewById(R.id.lstvw_Categories);
		lstvw_Categories.setAdapter(adpCategories);
		lstvw_Categories.setOnItemClickListener(onListItemClick);

	}

	/**
	 * Handles a touch on a category: opens the Item Activity for the touched
	 * category.
	 */
	private AdapterView.OnItemClickListener onListItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(final AdapterView<?> parent, final View view,
				final int position, final long id) {
	Log.d("LatestCategoryActivity", "LatestCategoryActivity");
			Intent detailIntent = new Intent(CategoryListActivity.this,
					ItemGridActivity.class);
			// id is the row's _id column, which CursorAdapter requires, sent as text.
			// ItemGridFragment treats "-1" specially.
			detailIntent.putExtra(ItemGridFragment.categoryIdArg,
					String.valueOf(id));
			// The name comes from the touched row's TextView, the text bindView put there, so no
			// cursor move is needed.
			detailIntent.putExtra(ItemGridFragment.categoryNameArg,
					((TextView) view.findViewById(R.id.tv_CategoryName))
							.getText().toString());
			startActivity(detailIntent);

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The list's cursor and its database stay open while the screen lives and close here.
		if (dbCursor != null)
			dbCursor.close();
		// The cursor closes first, then the database it was read from.
		objdb.close();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_latest_category, menu);
		return true;
	}

	class cursorCategoryAdapter extends CursorAdapter {

		public cursorCategoryAdapter(Context context, Cursor cursor) {
			super(context, cursor);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {

			// attachToRoot is false because the ListView adds the row itself; parent is still
			// passed so the row's layout parameters are resolved.
			return LayoutInflater
					.from(parent.getContext())
					.inflate(
							R.layout.fragment_category_listitem_layout,
							parent, false);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {

			// bindView runs for new and recycled rows alike, so it must set the text every time.
			TextView tv_CategoryName = (TextView) view
					.findViewById(R.id.tv_CategoryName);
			// The name is read from the query's second column, so the column order of
			// getAllCategories matters.
			tv_CategoryName.setText(cursor.getString(cursor
					.getColumnIndex(cursor.getColumnName(1))));

		}
	}
}
