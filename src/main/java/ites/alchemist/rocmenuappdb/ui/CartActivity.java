/*
 * Shows the basket stored through dbMenu as a list with a money summary, and lets the user remove
 * rows, change quantities in a popup, open add-ons or item detail, or go on to order confirmation.
 * onResume calls bindListAdapter, which posts a runnable that queries the cart, wraps the cursor
 * in CursorCartItemsAdapter and sums the totals. Each row stores its item id, quantity and
 * fraction flag as view tags, and the shared click listeners read them back. After every change
 * the current cursor is closed and bindListAdapter queries again. onPause, onStop and onDestroy
 * close the cursor and drop objdb, and bindListAdapter rebuilds objdb when it finds it null.
 */
package ites.alchemist.rocmenuappdb.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ites.alchemist.rocmenuappdb.R;
import ites.alchemist.rocmenuappdb.dbproviders.Items;
import ites.alchemist.rocmenuappdb.dbproviders.dbMenu;
import ites.alchemist.rocmenuappdb.util.ImageCache;
import ites.alchemist.rocmenuappdb.util.ImageFetcher;

import java.text.DecimalFormat;

public class CartActivity extends FragmentActivity {

	ListView lstvw_Cart;
	TextView tv_OrderTotalValue, tv_SubTotal, tv_AmtPayable, tv_TotalVat, tv_TotalDiscount, tv_GrandTotal;
	ImageButton btn_Proceed, btn_continue;
	dbMenu objdb;
	Cursor dbCursor;
	CursorCartItemsAdapter adpCartItems;
	TextView tv_topheading;
	RelativeLayout rltvlyt_TotalAmtSummary;
	TextView tv_EmptyCartMessage;
	/**
	 * Set by the posted removal runnable. It is true when removeCartItem returned normally and
	 * false when it threw, and it picks which toast is shown.
	 */
	boolean removeUpdationSts = true;

	Context context;
	Point p = null;

	/**
	 * The popup built by initiatePopupWindow. Its Cancel and Update handlers dismiss it through
	 * this field.
	 */
	private PopupWindow pw;

	/**
	 * Static, so every instance shares it. showPopup copies the tapped row's flag here, and the
	 * popup's +/- handlers read it to choose between 0.5 steps and whole steps.
	 */
	private static String Isfractionable = "N";
	private static final String IMAGE_CACHE_DIR = "images";
	/**
	 * Thumbnail size in pixels, read from a dimension resource and passed to ImageFetcher.
	 */
	private int mImageThumbSize;
	private int mImageThumbSpacing;
	/**
	 * Loads row images. onResume and onPause switch its early exit on and off, and onDestroy
	 * closes its cache.
	 */
	private ImageFetcher mImageFetcher;

	View.OnClickListener onCountinueClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			CartActivity.this.finish();

		}
	};

	View.OnClickListener onProceedClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			Intent intent = new Intent(CartActivity.this, OrderConfirmationActivity.class);
			startActivity(intent);
			finish();
		}
	};

	View.OnClickListener onItemImageClick = new View.OnClickListener() {

		public void onClick(View v) {
			// The tags hold CategoryId and _id as set in bindView. The returned position and
			// objdb.selectedCategoryName, which is read just after the call, tell
			// ItemDetailActivity which item to show.
			int selectedItemPosition = objdb.bindItemsPagerList(v.getTag(R.string.TagKey1).toString(), Long.valueOf(v.getTag(R.string.TagKey2).toString()));
			Intent i = new Intent(context, ItemDetailActivity.class);

			i.putExtra("ItemPosition", selectedItemPosition);
			i.putExtra("selectedCatName", objdb.selectedCategoryName);
			startActivity(i);
			finish();
		}
	};
	public View.OnClickListener removeCartITem = new View.OnClickListener() {

		public void onClick(View v) {
			// The tag is the row's _id string, set on the remove button in bindView.
			final String itemId = v.getTag().toString();
			Handler uiHandler = new Handler();
			// A Handler created on the main thread posts to that thread's queue in order. The
			// removal therefore runs before the runnable that bindListAdapter posts below, so the
			// new query no longer sees the item.
			uiHandler.post(new Runnable() {

				public void run() {

					try {
						objdb.removeCartItem(itemId);
						removeUpdationSts = true;
					} catch (Exception ex) {
						removeUpdationSts = false;
					}

					if (removeUpdationSts) {
						Toast.makeText(context, "Item Successfully removed from Basket.", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, "Problem Occurs!! while removing the Item", Toast.LENGTH_LONG).show();
					}
				}
			});

			// bindListAdapter assigns a fresh query to dbCursor, so the old cursor is closed
			// first.
			if (dbCursor != null) dbCursor.close();
			bindListAdapter();
		}

	};
	public View.OnClickListener updateCartITemQty = new View.OnClickListener() {
		public void onClick(View v) {

			try {
				// The id, quantity and fraction flag come from the tags that bindView set on
				// btn_CartQty. Any exception, such as a missing tag, is printed and no popup
				// appears.
				showPopup(CartActivity.this, p, v.getTag(R.string.tag_item_id).toString(), v.getTag(R.string.tag_item_qty).toString(), v.getTag(R.string.tag_item_isfractionable).toString());
			} catch (Exception ex) {
				System.out.println("Errrrooooooorrrrrrrrrrr " + ex.getMessage());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView. The platform rejects a
		// later request.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_cart);

		context = this;
		mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);

		// If the image cache setup fails, the message is shown as a toast and the screen still
		// loads.
		try {
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);
			cacheParams.setMemCacheSizePercent(this, 0.40f); // Set memory cache to 40% of app memory
			mImageFetcher = new ImageFetcher(this, mImageThumbSize);
			mImageFetcher.setLoadingImage(R.drawable.default_img);
			mImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
		} catch (Exception ex) {

			System.out.println(ex.getMessage());
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
		}

		tv_EmptyCartMessage = (TextView) findViewById(R.id.tv_EmptyCartMessage);
		tv_OrderTotalValue = (TextView) findViewById(R.id.tv_OrderTotalValue);
		tv_SubTotal = (TextView) findViewById(R.id.tv_SubTotal);
		tv_AmtPayable = (TextView) findViewById(R.id.tv_AmtPayable);

		tv_TotalVat = (TextView) findViewById(R.id.tv_TotalVat);
		tv_TotalDiscount = (TextView) findViewById(R.id.tv_TotalDiscount);
		tv_GrandTotal = (TextView) findViewById(R.id.tv_GrandTotal);

		lstvw_Cart = (ListView) findViewById(R.id.lstvw_Cart);
		lstvw_Cart.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		tv_topheading = (TextView) findViewById(R.id.tv_topheading);

		rltvlyt_TotalAmtSummary = (RelativeLayout) findViewById(R.id.rltvlyt_TotalAmtSummary);

		ImageButton imgbtn_ActionBack = (ImageButton) findViewById(R.id.imgbtn_ActionBack);
		imgbtn_ActionBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				CartActivity.this.finish();
			}
		});

		ImageButton imgbtn_ViewBasket = (ImageButton) findViewById(R.id.imgbtn_ViewBasket);
		// The "view basket" button is hidden because this screen is the basket.
		imgbtn_ViewBasket.setVisibility(View.GONE);

		// Created here. The lifecycle cleanup sets it to null, and bindListAdapter creates it
		// again when needed.
		objdb = new dbMenu(this);

		btn_continue = (ImageButton) findViewById(R.id.btn_continue);
		btn_continue.setOnClickListener(onCountinueClickListener);

		btn_Proceed = (ImageButton) findViewById(R.id.btn_Proceed);
		btn_Proceed.setOnClickListener(onProceedClickListener);
	}

	// binds the listView
	public void bindListAdapter() {
		Handler uiHandler = new Handler();
		// Posted so that it runs after any removal or clear that was posted before it from the
		// same thread.
		uiHandler.post(new Runnable() {
			public void run() {

				Float TotalAmt, TotalVat, TotalDiscount;
				TotalAmt = (float) 0.00;
				TotalVat = (float) 0.00;
				TotalDiscount = (float) 0.00;

				// objdb may have been set to null by finallyReleaseAllObjAndConnections during an
				// earlier pause.
				if (objdb == null) objdb = new dbMenu(CartActivity.this);
				dbCursor = objdb.getCartItems();
				adpCartItems = new CursorCartItemsAdapter(CartActivity.this, dbCursor);
				lstvw_Cart.setAdapter(adpCartItems);

				//{Summary Filling}
				if (dbCursor.getCount() > 0) {

					dbCursor.moveToFirst();
					do {
						// The query's VatPercent column is already the row's VAT amount (price x
						// VAT% x quantity), so the rows are summed as they are.
						TotalVat = TotalVat + dbCursor.getFloat(dbCursor.getColumnIndex("VatPercent"));
						// Subtotal is price times cart quantity for each row. For example, rows
						// priced 120 with quantity 2 and 49.8 with quantity 1 give 289.8.
						TotalAmt = TotalAmt + (dbCursor.getFloat(dbCursor.getColumnIndex("ItemPrice")) * dbCursor.getFloat(dbCursor.getColumnIndex("ItemCartQty")));

					} while (dbCursor.moveToNext());

					// Math.round drops the decimals, so a subtotal of 289.8 is shown as "Rs.290".
					tv_SubTotal.setText("Rs." + String.valueOf(Math.round(TotalAmt)));
					tv_TotalVat.setText("Rs." + String.valueOf(Math.round(TotalVat)));
					// TotalDiscount is never changed from 0 here, so this shows "Rs.0".
					tv_TotalDiscount.setText("Rs." + String.valueOf(Math.round(TotalDiscount)));
					// The grand total is the subtotal minus the discount, which stays 0 here; VAT
					// is not added again, as ItemPrice already includes it.
					tv_GrandTotal.setText("Rs." + String.valueOf(Math.round(TotalAmt - TotalDiscount)));
					// The heading counts rows, not units, so one row with quantity 3 reads "1
					// Item(s)".
					tv_topheading.setText(dbCursor.getCount() + " Item(s) In Basket");
					lstvw_Cart.setVisibility(View.VISIBLE);
					rltvlyt_TotalAmtSummary.setVisibility(View.VISIBLE);
					btn_Proceed.setVisibility(View.VISIBLE);
					tv_EmptyCartMessage.setVisibility(View.GONE);
				} else {

					// Only the subtotal is reset. The other total views keep their old text, but
					// the whole summary layout is hidden.
					tv_SubTotal.setText("Rs. 0.00");
					tv_topheading.setText(dbCursor.getCount() + "Item(s) In Basket");
					lstvw_Cart.setVisibility(View.GONE);
					rltvlyt_TotalAmtSummary.setVisibility(View.GONE);
					btn_Proceed.setVisibility(View.GONE);
					tv_EmptyCartMessage.setVisibility(View.VISIBLE);
				}
				//{End Summary Filling}

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		// Turns image loading back on after onPause stopped it.
		mImageFetcher.setExitTasksEarly(false);
		// The cart is queried again every time the screen returns, so changes made on other
		// screens appear.
		bindListAdapter();

	}

	@Override
	public void onPause() {
		super.onPause();
		// Pending image work stops early and the cache is flushed before the cursor is released.
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();

		finallyReleaseAllObjAndConnections();

	}

	@Override
	public void onStop() {
		super.onStop();

		finallyReleaseAllObjAndConnections();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mImageFetcher.closeCache();

		finallyReleaseAllObjAndConnections();
	}

	/**
	 * Called from onPause, onStop and onDestroy. It nulls what it releases, so repeated calls do
	 * nothing more. objdb is only dropped here, not closed.
	 */
	private void finallyReleaseAllObjAndConnections() {

		if (dbCursor != null) {
			dbCursor.close();
			dbCursor = null;
		}
		if (objdb != null) {
			objdb = null;
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_cart, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home and CloseCart cases have no break. They fall through into default, which also
		// calls super before the break. ClearCart is still matched by its own label even though it
		// comes after default.
		switch (item.getItemId()) {
		case android.R.id.home:
			if (dbCursor != null) dbCursor.close();
			finish();

		case R.id.action_CloseCart:
			if (dbCursor != null) dbCursor.close();
			finish();

		default:
			// Invoke the superclass for anything not handled here.
			super.onOptionsItemSelected(item);
			break;

		case R.id.action_ClearCart:
			// The clear is posted before bindListAdapter's own post, so the new query runs against
			// the emptied cart.
			Handler uiHandler = new Handler();
			uiHandler.post(new Runnable() {

				@Override
				public void run() {

					objdb.clearCartItems();
				}
			});
			if (dbCursor != null) dbCursor.close();
			bindListAdapter();
			break;

		}
		// True is returned for every item, including ones passed on to super.
		return true;
	}

	/**
	 * Builds a fixed 400 by 300 quantity popup with whole steps only. Its Update handler saves the
	 * quantity and rebinds the list, the same way showPopup's handler does.
	 */
	private void initiatePopupWindow(final String ItemId, String ItemQty, View v) {
		try {
			// We need to get the instance of the LayoutInflater, use the
			// context of this activity
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflate the view from a predefined XML layout
			View layout = inflater.inflate(R.layout.popup_update_item_qty, null);
			final TextView tv_Qty = (TextView) layout.findViewById(R.id.tv_Qty);

			tv_Qty.setText(ItemQty);

			Button btn_AddQty = (Button) layout.findViewById(R.id.btn_AddQty);
			Button btn_SubQty = (Button) layout.findViewById(R.id.btn_SubQty);
			Button btn_UpdateCartItemQty = (Button) layout.findViewById(R.id.btn_UpdateCartItemQty);
			Button btn_Cancel = (Button) layout.findViewById(R.id.btn_Cancel);

			btn_Cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pw.dismiss();
				}
			});

			btn_AddQty.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					tv_Qty.setText(String.valueOf(Integer.valueOf(tv_Qty.getText().toString()) + 1));
				}
			});

			btn_SubQty.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Integer qty = Integer.valueOf(tv_Qty.getText().toString());
					// Minus stops at 1, so a quantity of 1 cannot go down to 0 here.
					if (qty > 1) {
						tv_Qty.setText(String.valueOf(qty - 1));
					}
				}
			});

			btn_UpdateCartItemQty.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					long itemRowId = -1;

					// addUpdateCartItem returns a row id. Any value above 0 is treated as success.
					itemRowId = objdb.addUpdateCartItem(ItemId, tv_Qty.getText().toString());

					if (itemRowId > 0) {
						Toast.makeText(context, "Item Successfully Added to Basket.", Toast.LENGTH_LONG).show();

					} else {
						Toast.makeText(context, "Problem Occurs!! while updating the Basket", Toast.LENGTH_LONG).show();
					}

					pw.dismiss();

					if (dbCursor != null) dbCursor.close();
					bindListAdapter();

				}
			});

			// The final true makes the popup focusable so its buttons receive input.
			pw = new PopupWindow(layout, 400, 300, true);
			pw.setFocusable(true);
			// display the popup in the center
			v.findViewById(R.id.lyout_CartMain).post(new Runnable() {
				public void run() {
					pw.showAtLocation((View) findViewById(R.id.lyout_CartMain), Gravity.CENTER, 0, 0);
				}
			});

		} catch (Exception ex) {
			Log.d("DEBUG", ex.getMessage());
		}
	}

	/**
	 * Opens the add-ons list for the item as a dialog tagged "addondialog".
	 */
	void showAddons(int ItemId) {

		DialogFragment newFragment = AddonsListFragment.newInstance(ItemId);
		newFragment.show(getSupportFragmentManager(), "addondialog");
	}

	/**
	 * An inner class, so bindView can reach the activity's listeners, mImageFetcher and
	 * showAddons.
	 */
	class CursorCartItemsAdapter extends CursorAdapter {

		public CursorCartItemsAdapter(Context context, Cursor c) {
			super(context, c);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {

			// attachToRoot is false because the ListView attaches each row itself.
			return LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_cart_item_layout, parent, false);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {

			TextView tv_ItemName = (TextView) view.findViewById(R.id.tv_ItemName);
			TextView tv_ItemPrice = (TextView) view.findViewById(R.id.tv_ItemPrice);
			TextView tv_ItemQty = (TextView) view.findViewById(R.id.tv_ItemQty);
			ImageView img_ItemImage = (ImageView) view.findViewById(R.id.img_ItemImage);
			ImageView img_ItemType = (ImageView) view.findViewById(R.id.img_ItemType);
			final ImageButton btn_CartQty = (ImageButton) view.findViewById(R.id.btn_CartQty);
			ImageButton imgbtn_RemoveItem = (ImageButton) view.findViewById(R.id.imgbtn_RemoveItem);

			// The row's _id is stored on the remove button for removeCartITem.
			imgbtn_RemoveItem.setTag(cursor.getString(cursor.getColumnIndex("_id")));
			imgbtn_RemoveItem.setOnClickListener(removeCartITem);

			// Items with add-ons get the button that opens their add-ons dialog.
			final int itemId = cursor.getInt(cursor.getColumnIndex("_id"));
			ImageButton imgbtn_ShowAddons = (ImageButton) view.findViewById(R.id.imgbtn_ShowAddons);
			// Each bind opens a new dbMenu and checks whether this item has add-ons, which decides
			// whether the button is shown.
			imgbtn_ShowAddons.setVisibility(new dbMenu(context).checkAddonsByItem(itemId) ? View.VISIBLE : View.GONE);
			imgbtn_ShowAddons.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showAddons(itemId);
				}
			});

			// Both tags are stored as Integer. onItemImageClick turns them into strings before
			// parsing.
			img_ItemImage.setTag(R.string.TagKey1, cursor.getInt(cursor.getColumnIndex("CategoryId")));
			img_ItemImage.setTag(R.string.TagKey2, cursor.getInt(cursor.getColumnIndex("_id")));
			img_ItemImage.setOnClickListener(onItemImageClick);

			tv_ItemName.setText(cursor.getString(cursor.getColumnIndex("ItemName")));
			tv_ItemPrice.setText("Rs." + cursor.getString(cursor.getColumnIndex("ItemPrice")));
			tv_ItemQty.setText(cursor.getString(cursor.getColumnIndex("ItemCartQty")));

			//assign the value of _id column to Tag
			btn_CartQty.setTag(R.string.tag_item_id, cursor.getString(cursor.getColumnIndex("_id")));
			btn_CartQty.setTag(R.string.tag_item_isfractionable, cursor.getString(cursor.getColumnIndex("Isfractionable")));
			//assign the Qty value of Qty column to Tag
			btn_CartQty.setTag(R.string.tag_item_qty, cursor.getString(cursor.getColumnIndex("ItemCartQty")));
			btn_CartQty.setOnClickListener(updateCartITemQty);

			try {
				// The URL is the small-image base plus the row's ItemImage value. Load failures
				// are ignored, so the row still shows its text.
				mImageFetcher.loadImage(Items.MenuItem.itemImageUrl_small + cursor.getString(cursor.getColumnIndex("ItemImage")), img_ItemImage);
			} catch (Exception ex) {

			}

			// Only the text "Veg.", in any letter case, gets the veg icon. Any other value gets
			// the non-veg icon.
			if (cursor.getString(cursor.getColumnIndex("ItemType")).equalsIgnoreCase("Veg.")) {
				img_ItemType.setImageResource(R.drawable.veg_icon);
			} else {
				img_ItemType.setImageResource(R.drawable.non_veg_icon);
			}

		}
	}

	/**
	 * Shows a wrap-content quantity popup in the centre of the screen. It is wired the same way as
	 * initiatePopupWindow, but with fraction-aware steps.
	 */
	private void showPopup(final Activity context, Point p, final String ItemId, final String ItemQty, final String isfraction) {

		// Inflate the quantity popup layout
		LinearLayout viewGroup = (LinearLayout) context.findViewById(R.id.popup);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.popup_update_item_qty, viewGroup);

		final PopupWindow popup = new PopupWindow(context);
		popup.setContentView(layout);
		popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setFocusable(true);
		// A background drawable is set because, on older platform versions, a PopupWindow without
		// one does not close on outside touches or the back key.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAtLocation(layout, Gravity.CENTER, 0, 0);

		final TextView tv_Qty = (TextView) layout.findViewById(R.id.tv_Qty);
		// Set before any +/- press, so the handlers below read this row's flag.
		Isfractionable = isfraction;
		tv_Qty.setText(ItemQty);

		final Button btn_AddQty = (Button) layout.findViewById(R.id.btn_AddQty);
		Button btn_SubQty = (Button) layout.findViewById(R.id.btn_SubQty);
		Button btn_UpdateCartItemQty = (Button) layout.findViewById(R.id.btn_UpdateCartItemQty);
		Button btn_Cancel = (Button) layout.findViewById(R.id.btn_Cancel);
		btn_Cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});

		btn_AddQty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DecimalFormat sf;
				if (String.valueOf(Isfractionable).toUpperCase().equals("Y")) {
					sf = new DecimalFormat("0.000");
					// Fractional items move in steps of 0.5, formatted with three decimals. For
					// example, "1.500" becomes "2.000". Other items add 1 to the whole number.
					String s = sf.format(Double.valueOf(tv_Qty.getText().toString()) + 0.500);
					tv_Qty.setText(s);
				} else {
					tv_Qty.setText(String.valueOf(Integer.valueOf(tv_Qty.getText().toString()) + 1));
				}
			}
		});

		btn_SubQty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DecimalFormat sf;
				Double qty = Double.valueOf(tv_Qty.getText().toString());
				// Minus works only above 1. A fractional "1.500" becomes "1.000" and then stays
				// there. A whole-number "2" becomes "1".
				if (qty > 1) {
					if (String.valueOf(Isfractionable).toUpperCase().equals("Y")) {
						sf = new DecimalFormat("0.000");
						String s = sf.format(qty - 0.500);
						tv_Qty.setText(s);
					} else {
						tv_Qty.setText(String.valueOf(Integer.valueOf(tv_Qty.getText().toString()) - 1));
					}
				}
			}
		});

		btn_UpdateCartItemQty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				long itemRowId = -1;
				// The text is saved as shown in the popup, for example "2.000" or "3".
				itemRowId = objdb.addUpdateCartItem(ItemId, tv_Qty.getText().toString());

				if (itemRowId > 0) {
					Toast.makeText(context, "Item Successfully Added to Basket.", Toast.LENGTH_LONG).show();

				} else {
					Toast.makeText(context, "Problem Occurs!! while updating the Basket", Toast.LENGTH_LONG).show();
				}

				popup.dismiss();

				// The list is queried again so the summary reflects the new quantity.
				if (dbCursor != null) dbCursor.close();
				bindListAdapter();

			}
		});

	}

}
