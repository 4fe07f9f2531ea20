/*
 * Lists one category's items in a database-backed grid and lets a logged-in user add an item to
 * the basket. Each resume runs setItemGridAdapter, which posts a task that reopens the cursor,
 * rebuilds the shared Items.Itemlist in cursor order and installs a new adapter. The adapter binds
 * each cell from the current cursor row and tags the add button with quantity, id and position, so
 * its click handler can store quantity plus one and rebuild the grid. Pause, stop and destroy
 * close the cursor and flush or close the image cache.
 */
package ites.alchemist.rocmenuappdb.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.widget.CursorAdapter;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ites.alchemist.rocmenuappdb.R;
import ites.alchemist.rocmenuappdb.dbproviders.Items;
import ites.alchemist.rocmenuappdb.dbproviders.dbMenu;
import ites.alchemist.rocmenuappdb.util.AsyncTask;
import ites.alchemist.rocmenuappdb.util.ImageCache;
import ites.alchemist.rocmenuappdb.util.ImageFetcher;

/**
 * Fragment showing the items of the selected category in a grid, with
 * buttons to add an item to the basket.
 */
public class ItemGridFragment extends Fragment {

	View view;
	GridView grdvwItems;
	TextView tv_topheading;
	dbMenu objdb;
	Cursor cursorItems;
	cursorItemAdapter adpItems;
	TextView tv_EmptyMessage;
	/**
	 * Static, so it is shared by all instances; it is recomputed from the display width on every
	 * rebuild.
	 */
	static int numOfCols = 1;
	/**
	 * Half of the larger display side, used as the fetcher's image size; for example, 1920 by 1080
	 * gives 960.
	 */
	static int longest;
	/**
	 * These argument keys double as intent extra keys when the activity, cart and detail screens
	 * are launched.
	 */
	static final String categoryIdArg = "selectedCatId";
	static final String categoryNameArg = "selectedCatName";
	private int mgridItemWidth;
	ImageButton imgbtn_ViewBasket;
	ImageButton imgbtn_ActionBack;

	private static final String IMAGE_CACHE_DIR = "images";
	private int mImageThumbSize;
	private int mImageThumbSpacing;
	private ImageFetcher mImageFetcher;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A permit-all thread policy lets the database and image work done on the main thread run
		// without StrictMode penalties.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		System.out.println("Connectionnn..!!!!!!!! "
				+ dbMenu.Connection_GlobalITES_P3);

		mImageThumbSize = getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_size);
		mImageThumbSpacing = getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_spacing);
		mgridItemWidth = getResources().getDimensionPixelSize(
				R.dimen.grid_item_width);
		// A failure in this setup is printed and shown as a long toast rather than thrown.
		try {

			DisplayMetrics displayMetrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(displayMetrics);
			int height = displayMetrics.heightPixels;
			int width = displayMetrics.widthPixels;

			longest = height > width ? height : width;
			longest = longest / 2;
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
					getActivity(), IMAGE_CACHE_DIR);
			// Set memory cache to 40% of app memory
			cacheParams.setMemCacheSizePercent(getActivity(), 0.40f);
			// The fetcher targets longest as its size, shows default_img while loading and
			// attaches its cache through the activity's fragment manager; the cache is then
			// cleared at once.
			mImageFetcher = new ImageFetcher(getActivity(), longest);
			mImageFetcher.setLoadingImage(R.drawable.default_img);
			mImageFetcher.addImageCache(getActivity()
					.getSupportFragmentManager(), cacheParams);

			mImageFetcher.clearCache(); // Clearing Cache...
		} catch (Exception e) {
			System.out.println("errrrrrrrrrrrrrroorooororrrrrr"
					+ e.getMessage());
			Toast.makeText(getActivity(), e.getMessage(),
					Toast.LENGTH_LONG).show();

		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_item_grid, container, false);
		// In two-pane mode, a category id of "-1" hides the whole grid; any other id, or
		// single-pane mode, shows it.
		if (getArguments().getString(ItemGridFragment.categoryIdArg)
				.equalsIgnoreCase("-1") && CategoryListActivity.mTwoPane) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
		}
		tv_topheading = (TextView) view.findViewById(R.id.tv_topheading);
		imgbtn_ViewBasket = (ImageButton) view
				.findViewById(R.id.imgbtn_ViewBasket);
		// The stored category name is passed to the cart, and the hosting activity finishes as the
		// cart opens.
		imgbtn_ViewBasket.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity().getApplicationContext(),
						CartActivity.class);
				i.putExtra(ItemGridFragment.categoryNameArg,
						dbMenu.selectedCategoryName);
				getActivity().finish();
				getActivity().startActivity(i);
			}
		});
		

		imgbtn_ActionBack = (ImageButton) view
				.findViewById(R.id.imgbtn_ActionBack);
		imgbtn_ActionBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		grdvwItems = (GridView) view.findViewById(R.id.grdvwItems);
		tv_EmptyMessage = (TextView) view.findViewById(R.id.tv_EmptyMessage);

		// Image loading pauses while the grid is flung and resumes for any other scroll state.
		grdvwItems.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Pause fetcher to ensure smoother scrolling when flinging
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					mImageFetcher.setPauseWork(true);
				} else {
					mImageFetcher.setPauseWork(false);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		grdvwItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				Intent i = new Intent(getActivity(), ItemDetailActivity.class);
				// The position indexes Items.Itemlist, which setItemGridAdapter fills in cursor
				// row order. The category name is stored and handed on as the detail's heading.
				i.putExtra("ItemPosition", position);
				dbMenu.selectedCategoryName = getArguments().getString(
						ItemGridFragment.categoryNameArg);
				i.putExtra(categoryNameArg, dbMenu.selectedCategoryName);
				startActivity(i);


			}
		});

	}

	/**
	 * Sets the heading, posts the data load and then sets the column count. Because the load is
	 * posted, the columns are set before the cursor is queried.
	 */
	private void setItemGridAdapter() {
		tv_topheading.setText(getArguments().getString(
				ItemGridFragment.categoryNameArg));

		// The Handler belongs to the calling thread, so the runnable runs later on that same
		// thread, after the current callback returns.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				objdb = new dbMenu(getActivity());
				// The previous load's cursor is closed before the new one replaces it.
				if (cursorItems != null)
					cursorItems.close();
				cursorItems = objdb.getAllItems(getArguments().getString(
						ItemGridFragment.categoryIdArg));
				// Itemlist is shared static state; it is cleared before refilling so its indexes
				// match grid positions.
				Items.Itemlist.clear();
				adpItems = new cursorItemAdapter(getActivity(), cursorItems);
				grdvwItems.setAdapter(adpItems);
				// The do-while below reads the first row unconditionally, and this check
				// guarantees there is one; with no rows, the empty message is shown instead.
				if (cursorItems.getCount() > 0) {
					grdvwItems.setVisibility(View.VISIBLE);
					tv_EmptyMessage.setVisibility(View.GONE);
					cursorItems.moveToFirst();
					do {
						String cartQty = cursorItems.getString(cursorItems
								.getColumnIndex("ItemCartQty"));
						// A null or empty ItemCartQty becomes 0, so an item never added to the
						// basket is stored with quantity 0.0.
						Items.Itemlist.add(new Items.MenuItem(cursorItems.getInt(cursorItems
								.getColumnIndex("_id")),cursorItems.getString(cursorItems
										.getColumnIndex("ItemName")),
										cursorItems.getString(cursorItems
												.getColumnIndex("ItemType")),
										cursorItems.getString(cursorItems
												.getColumnIndex("ItemPrice")),
										cursorItems.getString(cursorItems
												.getColumnIndex("ItemImage")),
										Double.valueOf(cartQty != null && !cartQty.equals("") ? Double
												.valueOf(cartQty) : 0),
										cursorItems.getString(cursorItems
												.getColumnIndex("ItemDesc"))
										));
					} while (cursorItems.moveToNext());

				} else {
					grdvwItems.setVisibility(View.GONE);
					tv_EmptyMessage.setVisibility(View.VISIBLE);

				}
			}
		});

		Display display = getActivity().getWindowManager().getDefaultDisplay();
		// Integer division of the screen width by one cell's footprint; for example, width 1080
		// with thumb 100, spacing 8 and item width 250 gives 1080 / 358 = 3 columns.
		numOfCols = display.getWidth()/ (mImageThumbSize + mImageThumbSpacing + mgridItemWidth);
		grdvwItems.setNumColumns(numOfCols);
	}

	@Override
	public void onResume() {

		super.onResume();
		// This re-enables the fetcher tasks that pause or stop told to exit early, and the grid is
		// rebuilt on every resume.
		mImageFetcher.setExitTasksEarly(false);

		setItemGridAdapter();

	}

	@Override
	public void onPause() {

		super.onPause();
		// Pending image tasks are told to exit early and the cache is flushed before the cursor is
		// released.
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
		finallyReleaseAllObjAndConnections();

	}

	@Override
	public void onStop() {
		super.onStop();
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();

		finallyReleaseAllObjAndConnections();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		finallyReleaseAllObjAndConnections();
		mImageFetcher.closeCache();
	}

	/**
	 * Closes and nulls the cursor and drops the dbMenu reference; both fields are null-checked, so
	 * repeated calls from pause, stop and destroy do nothing further.
	 */
	private void finallyReleaseAllObjAndConnections() {

		if (cursorItems != null) {
			cursorItems.close();
			cursorItems = null;
		}

		if (objdb != null) {
			objdb = null;
		}

	}

	/**
	 * Binds each cell straight from its cursor row; the shared Itemlist is filled separately, in
	 * setItemGridAdapter.
	 */
	class cursorItemAdapter extends CursorAdapter {

		AbsListView.LayoutParams mGridViewLayoutParams;
		Context mContext;
		int mItemHeight = 0;
		int mNumColumns = 0;
		int mActionBarHeight = 0;
		/**
		 * The outcome of the latest basket write, set and then read within the same posted task to
		 * choose the toast.
		 */
		Boolean addUpdationSts = true;

		cursorItemAdapter(Context context, Cursor cursor) {
			super(context, cursor);
			mContext = context;
			mGridViewLayoutParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);

		}

		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return LayoutInflater.from(parent.getContext())
					.inflate(R.layout.fragment_item_grid_layout, parent, false);
		}

		/**
		 * The row position stored under TagKey3 is the same index that the grid and Itemlist use.
		 */
		public void bindView(View view, Context context, final Cursor cursor) {

			TextView tv_ItemName = (TextView) view
					.findViewById(R.id.tv_ItemName);
			TextView tv_ItemPrice = (TextView) view
					.findViewById(R.id.tv_ItemPrice);
			ImageView img_ItemImage = (ImageView) view
					.findViewById(R.id.img_ItemImage);
			ImageView img_ItemType = (ImageView) view
					.findViewById(R.id.img_ItemType);
			final ImageButton imgbtn_AddToBasket = (ImageButton) view
					.findViewById(R.id.imgbtn_AddToBasket);
			ImageButton imgbtn_AddToFavourites = (ImageButton) view
					.findViewById(R.id.imgbtn_AddToFavourites);
			tv_ItemName.setText(cursor.getString(cursor
					.getColumnIndex("ItemName")));
			tv_ItemPrice.setText("Rs."
					+ cursor.getString(cursor.getColumnIndex("ItemPrice")));

			String crtQty = cursor.getString(cursor
					.getColumnIndex("ItemCartQty"));

			System.out.println("Here is the crtQty" + crtQty);

			// Null becomes 0. The basket allows half quantities (e.g. "1.5"), so the text is read
			// as a Double, as the click handler reads the tag back.
			imgbtn_AddToBasket.setTag(R.string.TagKey1,
					crtQty == null ? 0 : Double.valueOf(crtQty));
			imgbtn_AddToBasket.setTag(R.string.TagKey2, cursor.getString(cursor
					.getColumnIndex("_id")));
			imgbtn_AddToBasket.setTag(R.string.TagKey3, cursor.getPosition());

			// Each bind attaches a new listener, so a recycled cell always acts on the tags set
			// for its current row.
			imgbtn_AddToBasket.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// A missing LoginStatus defaults to "false" and so counts as logged out.
					SharedPreferences prefs = getActivity()
							.getSharedPreferences("dbmenu",
									Context.MODE_PRIVATE);

					System.out.println("SharedPrefffffffffff.... "
							+ prefs.getBoolean("dbUpdateStatus", false));
					/**
					 * Here I am checking the status of User Login It will
					 * return 'true' if logged in else 'false'
					 */

					if (!prefs.getString("LoginStatus", "false").equals(
							"false")) {

						// The tags are read back as text and reparsed; the quantity tag holds a
						// number such as 2.0, and the position tag an Integer.
						final String itemCartQty = v.getTag(R.string.TagKey1)
								.toString();
						final String itemId = v.getTag(R.string.TagKey2)
								.toString();
						final int itemPosition = Integer.valueOf(v.getTag(
								R.string.TagKey3).toString());

						addUpdationSts = true;
						new Handler().post(new Runnable() {

							@Override
							public void run() {

								// The quantity is raised by one and stored as Double text, e.g.
								// "2" becomes "3.0". Only a result above 0 updates the in-memory
								// list and reloads the grid; the toast tells this write's outcome.
								if (objdb
										.addUpdateCartItem(
												itemId,
												String.valueOf((Double
														.valueOf(itemCartQty) + 1))) > 0) {
									// Itemlist is updated at the tagged position, and
									// setItemGridAdapter then clears and refills it from the
									// database.
									Items.Itemlist.get(itemPosition).setItemCartQty(
											(Double.valueOf(itemCartQty) + 1));
									addUpdationSts = true;
									setItemGridAdapter();

								} else
									addUpdationSts = false;

								if (addUpdationSts) {
									Toast.makeText(mContext,
											"Item Successfully Added to Basket.",
											Toast.LENGTH_SHORT).show();
								} else {

									Toast.makeText(mContext,
											"Problem Occurs!! while updating the Basket",
											Toast.LENGTH_LONG).show();
								}
							}
						});

					} else {
						// Without a login, a short toast is shown and LoginActivity opens; nothing
						// is written.
						Toast.makeText(getActivity(),
								"Please login for placing an order",
								Toast.LENGTH_SHORT).show();

						Intent intent = new Intent(getActivity()
								.getApplicationContext(), LoginActivity.class);
						startActivity(intent);

					}
				}
			});

			try {
				// The image URL is the small-image prefix plus the ItemImage column; any exception
				// from loading is dropped, so the rest of the cell still binds.
				mImageFetcher.loadImage(Items.MenuItem.itemImageUrl_small
						+ cursor.getString(cursor
								.getColumnIndex("ItemImage")),
						img_ItemImage);
			} catch (Exception e) {

			}

			// Only an ItemType equal to "Veg.", ignoring case, gets the veg icon; every other
			// value gets the non-veg icon.
			if (cursor.getString(cursor.getColumnIndex("ItemType"))
					.equalsIgnoreCase("Veg.")) {
				img_ItemType.setImageResource(R.drawable.veg_icon);
			} else {
				img_ItemType.setImageResource(R.drawable.non_veg_icon);
			}

			cursor.getString(cursor
					.getColumnIndex("ItemCartQty"));

			// Cells use the adapter's shared params, which fill the parent until setItemHeight
			// swaps in a fixed height.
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

		/**
		 * Sets the item height. Useful for when we know the column width so the
		 * height can be set to match.
		 * 
		 * @param height
		 */
		public void setItemHeight(int height) {
			// An unchanged height returns early, skipping the new params and the rebinding of
			// every cell.
			if (height == mItemHeight) {
				return;
			}
			mItemHeight = height;
			mGridViewLayoutParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, mItemHeight);
			// The fetcher's image size follows the cell height, and notifyDataSetChanged rebinds
			// the cells with the new params.
			mImageFetcher.setImageSize(height);
			notifyDataSetChanged();
		}

		public void setNumColumns(int numColumns) {
			mNumColumns = numColumns;
		}

		/**
		 * The count is the no_col_item_grid string resource parsed as an Integer, not the value
		 * setNumColumns stores.
		 */
		public int getNumColumns() {

			return Integer.valueOf(getResources().getString(
					R.string.no_col_item_grid));
		}

	}

	/**
	 * Fills Itemlist from cursorItems the same way setItemGridAdapter does. It expects cursorItems
	 * to be open with at least one row, since the first row is read unconditionally, and its
	 * result is always null.
	 */
	public class AsyncBindItemList extends AsyncTask<String, Boolean, Boolean> {

		@Override
		protected Boolean doInBackground(final String... param) {
			cursorItems.moveToFirst();
			do {
				String cartQty = cursorItems.getString(cursorItems
						.getColumnIndex("ItemCartQty"));
				Items.Itemlist.add(new Items.MenuItem(cursorItems.getInt(cursorItems
						.getColumnIndex("_id")),cursorItems.getString(cursorItems
								.getColumnIndex("ItemName")),
								cursorItems.getString(cursorItems
										.getColumnIndex("ItemType")),
										cursorItems.getString(cursorItems
												.getColumnIndex("ItemPrice")),
												cursorItems.getString(cursorItems
														.getColumnIndex("ItemImage")),
														Double.valueOf(cartQty != null && !cartQty.equals("") ? Double
																.valueOf(cartQty) : 0),
																cursorItems.getString(cursorItems
																		.getColumnIndex("ItemDesc"))
												));
			} while (cursorItems.moveToNext());

			return null;
		}

	}
}
