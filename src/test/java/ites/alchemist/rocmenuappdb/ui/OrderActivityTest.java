/*
 * Opens OrderActivity for a logged-in customer and reads the past-orders list once its adapter
 * arrives. It checks group headers and child lines by their flat child positions. Expanding one
 * order must collapse the other. Tapping a line opens a detail dialog whose "Add To Cart" button
 * adds one of that item to tblCart and moves to the cart.
 */
package ites.alchemist.rocmenuappdb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ites.alchemist.rocmenuappdb.AppTest;
import ites.alchemist.rocmenuappdb.R;
import ites.alchemist.rocmenuappdb.dbproviders.dbMenu;

/** A tall screen, so that both orders and the lines of the open one are laid out. */
@Config(qualifiers = "h1200dp")
public class OrderActivityTest extends AppTest {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void ordersShowOneAtATimeAndALineGoesToTheBasket() {
		freshDb();
		login();
		OrderActivity screen = Robolectric.setupActivity(OrderActivity.class);
		ExpandableListView orders = (ExpandableListView) screen.findViewById(R.id.ExpList_myorder);
		// The adapter is set asynchronously; idling afterwards lets the list lay out its rows
		// before they are read.
		waitFor(() -> orders.getExpandableListAdapter() != null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, orders.getExpandableListAdapter().getGroupCount());
		// 9001 expanded with its two lines and totals, then 9002 closed
		View first = orders.getChildAt(0), last = orders.getChildAt(2), second = orders.getChildAt(3);
		assertEquals("9001", text(first, R.id.tv_BillNo));
		// The header shows the total as "653", while the order's line shows "653.0", so both
		// formats are checked.
		assertEquals("653", text(first, R.id.tv_OrderTotalAmount));
		assertEquals("Flat 12, Lotus Court, Karve Road, Near City Park, Pune", text(first, R.id.tv_OrderAddress));
		assertEquals("Butter Chicken", text(orders.getChildAt(1), R.id.tv_ItemName));
		assertEquals("Dal Makhani", text(last, R.id.tv_ItemName));
		assertEquals("2.0", text(last, R.id.tv_OrderQty));
		assertEquals("653.0", text(last, R.id.tv_TotalAmount));
		assertEquals("9002", text(second, R.id.tv_BillNo));

		// Expanding 9002 closes 9001, so only one order is open at a time.
		shadowOf(orders).clickFirstItemContainingText("9002");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(orders.isGroupExpanded(1));
		assertFalse(orders.isGroupExpanded(0));

		shadowOf(orders).clickFirstItemContainingText("Fresh Lime Soda");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ImageView photo = (ImageView) dialog.findViewById(R.id.img_ItemDetailImage);
		// The dialog's image loads from the large-image URL for item 1008, and the tag marks which
		// URL it holds.
		waitFor(() -> "http://restaurant.example/menu/itemimages/large/1008.jpg".equals(photo.getTag()));
		assertEquals("Add To Cart", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Item Successfully Added to Basket.", ShadowToast.getTextOfLatestToast());
		assertEquals(CartActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// group_concat over tblCart yields "1008 x 1" only when the basket holds that one row with
		// quantity 1.
		assertEquals("1008 x 1", DatabaseUtils.stringForQuery(new dbMenu(app()).getReadableDatabase(),
				"SELECT group_concat(ItemId || ' x ' || Qty) FROM tblCart", null));
	}
}
