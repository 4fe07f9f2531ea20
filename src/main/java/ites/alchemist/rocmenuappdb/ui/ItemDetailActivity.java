/*
 * Pages through the items of Items.Itemlist in a ViewPager, one fragment per item, starting at the
 * position passed in the intent. The arrows and the "Showing n of m" counter are kept in step with
 * the selected page. Static fields carry shared state from the activity into the static
 * ItemDetailFragment: the image fetcher, the preferences, the selected page and the last added
 * quantity. Each fragment loads its item's image and, for a logged-in user, adds one unit of the
 * selected item to the cart through dbMenu. The image fetcher's tasks and cache follow the
 * activity lifecycle. A popup method can also set an item's cart quantity directly.
 */
package ites.alchemist.rocmenuappdb.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ites.alchemist.rocmenuappdb.R;
import ites.alchemist.rocmenuappdb.dbproviders.Items;
import ites.alchemist.rocmenuappdb.dbproviders.dbMenu;
import ites.alchemist.rocmenuappdb.util.ImageCache;
import ites.alchemist.rocmenuappdb.util.ImageFetcher;

public class ItemDetailActivity extends FragmentActivity {
	private static final String IMAGE_CACHE_DIR = "images";
	public static final String EXTRA_IMAGE = "extra_image";
	boolean addUpdationSts = true;
	/**
	 * Written on every page change and read by the fragments' add button to pick which item in
	 * Items.Itemlist to update.
	 */
	public static int selectedPagePosition = 0;
	public static MenuItem menuItemViewCart;
	public static final String ItemPositionArgs = "ItemPosition";

	/**
	 * Cart quantity of the item last shown or added, seeded in onCreate and overwritten after
	 * successful adds and popup updates.
	 */
	static Double currentAddedCartQty = 0.0;
	/**
	 * Half the longer display side, passed to ImageFetcher; for example a 1080x1920 display gives
	 * 960.
	 */
	static int longest = 0;

	/**
	 * Static so the static fragment class can read the login status from it.
	 */
	static SharedPreferences objShrdPref;

	/**
	 * Static because each fragment copies it in a field initializer, so it must be set before the
	 * pager creates any fragment.
	 */
	private static ImageFetcher mImageFetcher;

	TextView tv_topheading, tv_NoOfItemsSummary, tv_AddItemText;
	ImageButton imgbtn_RightArrow, imgbtn_leftArrow;
	RelativeLayout lnrlyt_AddedItemStatus;
	TextView tv_AddedItemQty;
	Context context;
	NumberPicker numpckr_Qty;

	private PopupWindow pw;

	/**
	 * The {@link android.support.v4.view.ViewPager} that will display the
	 * object collection.
	 */
	ViewPager mViewPager;

	SectionsPagerAdapter mSectionsPagerAdapter;

	dbMenu objdb;

	long affectedRows = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets disk and network work run on the main thread without StrictMode penalties, which
		// the dbMenu calls posted through Handler below rely on.
		StrictMode
				.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
						.permitAll().build());

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_item_detail);

		objShrdPref = getSharedPreferences("dbmenu", Context.MODE_PRIVATE);

		context = this;

		tv_topheading = (TextView) findViewById(R.id.tv_topheading);
		tv_NoOfItemsSummary = (TextView) findViewById(R.id.tv_NoOfItemsSummary);
		imgbtn_leftArrow = (ImageButton) findViewById(R.id.imgbtn_leftArrow);
		imgbtn_RightArrow = (ImageButton) findViewById(R.id.imgbtn_RightArrow);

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
				i.putExtra("selectedCatName", dbMenu.selectedCategoryName);
				// finish() only schedules the close, so this context can still start CartActivity
				// on the next line.
				finish();
				context.startActivity(i);
			}
		});

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;
		longest = (height > width ? height : width) / 2;

		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				this, IMAGE_CACHE_DIR);
		// The cache is sized to 40% of the app's memory class.
		cacheParams.setMemCacheSizePercent(this, 0.40f); // Set memory cache to
															// 40% of mem
															// class

		// The ImageFetcher takes care of loading images into our ImageView
		// children asynchronously
		mImageFetcher = new ImageFetcher(this, longest);
		mImageFetcher
				.addImageCache(getSupportFragmentManager(), cacheParams);
		mImageFetcher.setImageFadeIn(false);

		// The adapter must be attached only after mImageFetcher is set, because the fragments it
		// creates copy that field.
		mSectionsPagerAdapter = new SectionsPagerAdapter(
				getSupportFragmentManager(), context);

		// Set up the ViewPager with the sections adapter.
		mViewPager = (ViewPager) findViewById(R.id.ItemDetailPager);
		mViewPager.setAdapter(mSectionsPagerAdapter);

		// The intent must carry ItemPositionArgs; with position 0 of 5 items the counter reads
		// "Showing 1 of 5", the left arrow is hidden and the right one shown.
		int position = getIntent().getExtras().getInt(ItemPositionArgs);
		mViewPager.setCurrentItem(position);
		selectedPagePosition = position;
		mViewPager.requestLayout();
		tv_NoOfItemsSummary.setText("Showing " + String.valueOf(position + 1)
				+ " of " + String.valueOf(Items.Itemlist.size()));
		if (position > 0) {
			imgbtn_leftArrow.setVisibility(View.VISIBLE);
		} else
			imgbtn_leftArrow.setVisibility(View.GONE);

		// Last valid index; at position 4 of 5 items the right arrow is hidden.
		int totItems = Items.Itemlist.size() - 1;
		if (position < totItems) {
			imgbtn_RightArrow.setVisibility(View.VISIBLE);
		} else
			imgbtn_RightArrow.setVisibility(View.GONE);

		Double cartQty = Items.Itemlist.get(position).getItemCartQty();
		if (cartQty > 0) {
			currentAddedCartQty = cartQty;
		} else {
			currentAddedCartQty = 0.0;
		}

		tv_topheading.setText(getIntent().getExtras().getString(
				"selectedCatName"));

		mViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int state) {
					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageSelected(int position) {

						// Keeps the static copy current, so a fragment's add button acts on the
						// page now on screen.
						selectedPagePosition = position;

						if (position > 0) {
							imgbtn_leftArrow.setVisibility(View.VISIBLE);
						} else
							imgbtn_leftArrow.setVisibility(View.GONE);

						int totItems = Items.Itemlist.size() - 1;
						if (position < totItems) {
							imgbtn_RightArrow.setVisibility(View.VISIBLE);
						} else
							imgbtn_RightArrow.setVisibility(View.GONE);

						tv_NoOfItemsSummary
								.setText("Showing " + String.valueOf(position + 1)
										+ " of "
										+ String.valueOf(Items.Itemlist.size()));

					}
				});

		// Registered after the pager and arrows exist, since the listeners read both.
		addAllClickListener();

	}

	private void addAllClickListener() {

		imgbtn_leftArrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int currentPosition = mViewPager.getCurrentItem();
				// Clamped at 0, so a tap on the first page stays there.
				mViewPager
						.setCurrentItem(currentPosition > 0 ? (currentPosition - 1)
								: currentPosition, true);

			}

		});

		imgbtn_RightArrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int currentPosition = mViewPager.getCurrentItem();
				int totItems = Items.Itemlist.size() - 1;
				// Clamped at the last index, so a tap on the last page stays there.
				mViewPager
						.setCurrentItem(currentPosition < totItems ? (currentPosition + 1)
								: currentPosition, true);

			}

		});
	}

	@Override
	public void onResume() {
		super.onResume();
		mImageFetcher.setExitTasksEarly(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops pending image work early and writes the cache out while the activity is not
		// visible.
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cache is closed only here, after the flushes in onPause and onStop.
		mImageFetcher.closeCache();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu items for use in the action bar
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.action_bar_buttons, menu);

		// The last entry of the inflated menu is taken as the cart entry.
		final int CartMenuItemIndex = menu.size() - 1;
		menuItemViewCart = menu.getItem(CartMenuItemIndex);

		// The database check runs after this method returns, so the menu is created first and the
		// entry is then shown or hidden depending on whether the cart holds items.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				objdb = new dbMenu(ItemDetailActivity.this);

				if (objdb.checkCartItems()) {
					menuItemViewCart.setVisible(true);
				} else {
					menuItemViewCart.setVisible(false);
				}
				objdb = null;
			}
		});

		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every selection returns true, including ids not handled here.
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			finish();

			break;
		case R.id.action_ViewCart:
			Intent i = new Intent(context, CartActivity.class);
			i.putExtra("selectedCatName", dbMenu.selectedCategoryName);
			finish();
			context.startActivity(i);

			break;

		case R.id.menu_RefreshCache:

			if (mImageFetcher != null) {
				// Clears the image cache held by the shared fetcher.
				mImageFetcher.clearCache();
			}

			break;
		}
		return true;

	}

	/**
	 * This is a fragment representing a single Item detail screen.
	 */
	public static class ItemDetailFragment extends Fragment {
		/**
		 * The fragment argument representing the position of the item that
		 * this fragment shows.
		 */
		public static final String ARG_SECTION_NUMBER = "section_number";

		/**
		 * Reads the activity's static fetcher when the fragment object is constructed.
		 */
		ImageFetcher _ImageFetcher = mImageFetcher;
		Context context = null;

		/**
		 * The context passed here is replaced by getActivity() in onCreateView.
		 */
		public ItemDetailFragment(Context context) {
			this.context = context;

		}

		/** Used when the system restores the fragment, e.g. on rotation; onCreateView sets the context. */
		public ItemDetailFragment() {
		}

		dbMenu objdb;
		long affectedRows = 0;
		boolean addUpdationSts = true;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			View rootView = inflater.inflate(
					R.layout.fragment_item_detail_layout, container, false);
			context = getActivity();

			final TextView tv_ItemName = (TextView) rootView
					.findViewById(R.id.tv_ItemName);
			final TextView tv_ItemDescription = (TextView) rootView
					.findViewById(R.id.tv_ItemDescription);
			ImageView img_ItemImage = (ImageView) rootView
					.findViewById(R.id.img_ItemImage);
			final TextView tv_ItemQty = (TextView) rootView
					.findViewById(R.id.tv_ItemQty);
			TextView tv_ItemPrice = (TextView) rootView
					.findViewById(R.id.tv_ItemPrice);
			TextView tv_ItemType = (TextView) rootView
					.findViewById(R.id.tv_ItemType);
			ImageView img_ItemType = (ImageView) rootView
					.findViewById(R.id.img_ItemType);
			ImageButton imgbtn_AddItem = (ImageButton) rootView
					.findViewById(R.id.imgbtn_AddItem);
			final LinearLayout lnrlyt_QtyPanel = (LinearLayout) rootView
					.findViewById(R.id.lnrlyt_QtyPanel);

			try {
				// Position set by SectionsPagerAdapter.getItem; all fields below are read from
				// that index of Items.Itemlist.
				int position = getArguments().getInt(ARG_SECTION_NUMBER);
				_ImageFetcher
						.loadImage(Items.MenuItem.itemImageUrl_large
								+ Items.Itemlist.get(position).getItemImage(),
								img_ItemImage);

				tv_ItemName.setText(Items.Itemlist.get(position).getItemName());
				tv_ItemDescription.setText(Items.Itemlist.get(position)
						.getItemDesc());

				tv_ItemPrice.setText(" Price Rs."
						+ Items.Itemlist.get(position).getItemPrice());

				// INVISIBLE rather than GONE keeps the panel's space, so the layout does not shift
				// when the first unit is added.
				Double cartQty = Items.Itemlist.get(position).getItemCartQty();
				if (cartQty > 0) {
					lnrlyt_QtyPanel.setVisibility(View.VISIBLE);
				} else {
					lnrlyt_QtyPanel.setVisibility(View.INVISIBLE);
				}
				tv_ItemQty.setText(String.valueOf(cartQty));

				String itemType = Items.Itemlist.get(position).getItemType();
				// Any type other than "VEG." (ignoring case) is shown as non-veg.
				if (itemType.equalsIgnoreCase("VEG.")) {
					img_ItemType.setImageResource(R.drawable.veg_icon);
					tv_ItemType.setText("Veg.");
				} else {
					img_ItemType.setImageResource(R.drawable.non_veg_icon);
					tv_ItemType.setText("Non-Veg.");
				}

				imgbtn_AddItem.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// A missing LoginStatus preference counts as logged out.
						if (objShrdPref.getString("LoginStatus", "false")
								.equals("false")) {
							Toast.makeText(getActivity(),
									"Please login for placing an order",
									Toast.LENGTH_SHORT).show();
							// Navigate to LoginActivity
							Intent intent = new Intent(getActivity()
									.getApplicationContext(),
									LoginActivity.class);
							startActivity(intent);
							getActivity().finish();
						} else {

							// Computed at tap time from the selected item, not from this
							// fragment's own position; a cart quantity of 2.0 gives the string
							// "3.0".
							final String itemCartQty = String
									.valueOf(Items.Itemlist
											.get(selectedPagePosition)
											.getItemCartQty() + 1);

							// The database write, the view updates and the toast run later on the
							// main thread, after this click handler returns.
							new Handler().post(new Runnable() {
								@Override
								public void run() {
									objdb = new dbMenu(context);

									affectedRows = objdb
											.addUpdateCartItem(
													String.valueOf(Items.Itemlist
															.get(selectedPagePosition)
															.getItemId()),
													itemCartQty);

									// Only a positive affected row count updates the in-memory
									// item, the visible quantity and currentAddedCartQty.
									if (affectedRows > 0) {
										Items.Itemlist
												.get(selectedPagePosition)
												.setItemCartQty(
														Double.valueOf(itemCartQty));
										tv_ItemQty.setText(itemCartQty);
										currentAddedCartQty = Double
												.valueOf(itemCartQty);
										// The layout animation is set only when the panel first
										// becomes visible, that is, on the first unit added.
										if (lnrlyt_QtyPanel.getVisibility() == View.INVISIBLE) {
											lnrlyt_QtyPanel
													.setVisibility(View.VISIBLE);

											LayoutAnimationController controller = AnimationUtils
													.loadLayoutAnimation(
															context,
															R.anim.layout_anim_controller);
											lnrlyt_QtyPanel
													.setLayoutAnimation(controller);
										}
										addUpdationSts = true;
									} else
										addUpdationSts = false;
									objdb = null;

									// Shows the quantity kept, which stays the old one when the write failed.
									tv_ItemQty.setText(String.valueOf(Items.Itemlist
											.get(selectedPagePosition).getItemCartQty()));

									if (addUpdationSts) {
										Toast.makeText(context,
												"Item Successfully Added to Basket.",
												Toast.LENGTH_SHORT).show();
									} else
										Toast.makeText(context,
												"Problem Occurs!! while updating the Basket",
												Toast.LENGTH_LONG).show();
								}
							});
						}
					}
				});
			} catch (Exception e) {

			}

			return rootView;
		}
	}

	public class SectionsPagerAdapter extends FragmentPagerAdapter {
		Context context = null;

		public SectionsPagerAdapter(FragmentManager fm, Context context) {
			super(fm);
			this.context = context;
		}

		@Override
		public Fragment getItem(int position) {
			// Each page gets a new fragment whose arguments carry its position, which onCreateView
			// reads back.
			Fragment fragment = new ItemDetailFragment(this.context);
			Bundle args = new Bundle();
			args.putInt(ItemDetailFragment.ARG_SECTION_NUMBER, position);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			// The pager's page count follows the current size of Items.Itemlist.
			return Items.Itemlist.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			final String Item_Detail_Title_Prefix = "\t\t\t\t";
			final String Item_Detail_Title_Suffix = "\t\t\t\t";
			// The item name is padded with four tabs on each side.
			return Item_Detail_Title_Prefix
					+ Items.Itemlist.get(position).getItemName()
					+ Item_Detail_Title_Suffix;
		}
	}

	/**
	 * @param ItemId
	 * @param ItemQty
	 * 
	 *            show popup for update selected item quantity in cart order
	 */

	private void initiatePopupWindow(final String ItemId,
			final String ItemQty) {
		try {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The popup offers Add, Sub, Update and Cancel for one item's cart quantity, starting
			// from ItemQty.
			View layout = inflater.inflate(R.layout.popup_update_item_qty, null);
			final TextView tv_Qty = (TextView) layout.findViewById(R.id.tv_Qty);
			tv_Qty.setText(ItemQty);
			Button btn_AddQty = (Button) layout
					.findViewById(R.id.btn_AddQty);
			Button btn_SubQty = (Button) layout
					.findViewById(R.id.btn_SubQty);

			Button btn_UpdateCartItemQty = (Button) layout
					.findViewById(R.id.btn_UpdateCartItemQty);
			Button btn_Cancel = (Button) layout
					.findViewById(R.id.btn_Cancel);
			btn_Cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					pw.dismiss();
				}
			});

			btn_AddQty.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// The shown text must parse as an integer; "3" becomes "4".
					tv_Qty.setText(String.valueOf(Integer.valueOf(tv_Qty
							.getText().toString()) + 1));

				}
			});

			btn_SubQty.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Integer qty = Integer.valueOf(tv_Qty.getText().toString());
					// The quantity never goes below 1 through this button.
					if (qty > 1)
						tv_Qty.setText(String.valueOf(qty - 1));

				}
			});

			btn_UpdateCartItemQty.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					final String itemCartQty = tv_Qty.getText().toString();
					objdb = new dbMenu(ItemDetailActivity.this);
					// Writes the quantity as shown in the popup, replacing the previous cart
					// value.
					long affectedRows = objdb.addUpdateCartItem(ItemId, tv_Qty
							.getText().toString());
					objdb = null;
					if (affectedRows > 0) {

						Toast.makeText(context,
								"Item Successfully Added to Basket.",
								Toast.LENGTH_LONG).show();
					} else
						Toast.makeText(context,
								"Problem Occurs!! while updating the Basket",
								Toast.LENGTH_LONG).show();

					// The popup closes, and the lines below update the current page's item,
					// whichever way the write went.
					pw.dismiss();

					tv_AddedItemQty.setText(itemCartQty);
					currentAddedCartQty = Double.valueOf(itemCartQty);
					Items.Itemlist.get(mViewPager.getCurrentItem())
							.setItemCartQty(Double.valueOf(itemCartQty));

				}
			});

			// Size the popup from the shorter side of the display
			Display d = getWindowManager().getDefaultDisplay();
			int newWidth = d.getWidth();
			int newHeight = d.getHeight();
			// Uses the shorter display side; on 1080x1920 the popup is 640 wide and 545 high.
			newWidth = newWidth > newHeight ? newHeight : newWidth;

			int popupWidth = (newWidth / 2) + 100;
			int popupHeight = (newWidth / 2) + 5;
			pw = new PopupWindow(layout, popupWidth, popupHeight);

			// Posted to the root view so the popup is shown only once that view is attached to a
			// window; showAtLocation needs the window token.
			findViewById(R.id.framelyt_DetailMain).post(new Runnable() {
				public void run() {
					pw.showAtLocation((View) findViewById(R.id.framelyt_DetailMain),
							Gravity.CENTER, 0, 0);
				}
			});
		} catch (Exception e) {
			// Any failure while building or showing the popup is only printed and logged.
			System.out.println("errrrrrrrrororor POPUP : "
					+ e.getMessage().toString());

			Log.d("DEBUG", e.getMessage().toString());
		}
	}

}
