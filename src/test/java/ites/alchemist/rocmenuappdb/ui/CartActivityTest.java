/*
 * Drives the basket screen against a prepared database. basket fills tblCart through dbMenu,
 * starts CartActivity and idles the main looper, then small helpers read row and screen texts by
 * view id. steps opens one row's quantity popup and records the quantity shown after each button,
 * so one assertion covers a whole sequence. Tests check totals, quantity limits, removing and
 * clearing, add-ons and the jump to the item detail, reading tblCart back through
 * ItemGridActivityTest.qty and addonQty.
 */
package ites.alchemist.rocmenuappdb.ui;

import static ites.alchemist.rocmenuappdb.ui.ItemGridActivityTest.qty;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import ites.alchemist.rocmenuappdb.AppTest;
import ites.alchemist.rocmenuappdb.R;
import ites.alchemist.rocmenuappdb.dbproviders.dbMenu;

public class CartActivityTest extends AppTest {

	/** Fills the basket (item id, quantity pairs; the last one comes first on screen) and opens it. */
	private static CartActivity basket(String... itemQty) {
		dbMenu db = freshDb();
		// Arguments are read in pairs, so an odd count throws on the missing quantity at itemQty[i
		// + 1].
		for (int i = 0; i < itemQty.length; i += 2) {
			db.addUpdateCartItem(itemQty[i], itemQty[i + 1]);
		}
		CartActivity cart = Robolectric.setupActivity(CartActivity.class);
		// Idling runs whatever start-up posted to the main looper, so list rows and totals exist
		// before a test reads them.
		shadowOf(Looper.getMainLooper()).idle();
		return cart;
	}

	private static View row(CartActivity cart, int n) {
		// getChildAt counts laid-out children, so n is a visible row index; row 0 is the last item
		// passed to basket.
		return ((ListView) cart.findViewById(R.id.lstvw_Cart)).getChildAt(n);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String screen(CartActivity cart, int id) {
		return text(cart.getWindow().getDecorView(), id);
	}

	/** Opens the quantity popup of a row and clicks its buttons; returns the quantity each click leaves. */
	private static String steps(CartActivity cart, int n, int... buttons) {
		row(cart, n).findViewById(R.id.btn_CartQty).performClick();
		// The popup is taken as the latest one the application opened, which is the one the click
		// above just showed.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		StringBuilder shown = new StringBuilder();
		for (int b : buttons) {
			popup.findViewById(b).performClick();
			// The update button leaves no entry, so only add and subtract clicks add a quantity to
			// the result.
			shown.append(b == R.id.btn_UpdateCartItemQty ? "" : text(popup, R.id.tv_Qty) + " ");
		}
		// Idling lets the work an update posts, such as the toast and new totals, run before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return shown.toString().trim();
	}

	@Test
	public void rowsTotalsQuantityPopupAndPhoto() {
		// Row 0 is item 1005 at Rs.338 and row 1 is item 1001, two at 203 each.
		CartActivity cart = basket("1001", "2", "1005", "1");
		assertEquals("2 Item(s) In Basket", screen(cart, R.id.tv_topheading));
		assertEquals("Tandoori Chicken", text(row(cart, 0), R.id.tv_ItemName));
		assertEquals("Rs.338", text(row(cart, 0), R.id.tv_ItemPrice));
		assertEquals("2", text(row(cart, 1), R.id.tv_ItemQty));
		assertEquals("Rs.744", screen(cart, R.id.tv_SubTotal)); // 338 + 2 x 203
		assertEquals("Rs.83", screen(cart, R.id.tv_TotalVat));
		// The grand total equals the sub total, so the VAT line is shown but not added on top.
		assertEquals("Rs.744", screen(cart, R.id.tv_GrandTotal));
		Cursor rows = new dbMenu(app()).getCartItems();
		rows.moveToFirst();
		assertEquals(744, rows.getInt(rows.getColumnIndex("SubTotalAmount"))); // the basket's, on every row

		int add = R.id.btn_AddQty, sub = R.id.btn_SubQty;
		// Item 1001 starts at 2: subtract gives 1, a second subtract stays at 1, then add gives 2
		// and 3, and update saves 3.
		assertEquals("1 1 2 3", steps(cart, 1, sub, sub, add, add, R.id.btn_UpdateCartItemQty));
		assertEquals("Item Successfully Added to Basket.", ShadowToast.getTextOfLatestToast());
		assertEquals("3", qty(1001));
		// 338 + 3 x 203 = 947.
		assertEquals("Rs.947", screen(cart, R.id.tv_GrandTotal));

		// Tapping the photo of row 1, item 1001, opens its detail in Starters as the first of two
		// items and closes the basket.
		row(cart, 1).findViewById(R.id.img_ItemImage).performClick();
		ItemDetailActivity detail = next(cart, ItemDetailActivity.class);
		assertEquals("Showing 1 of 2", text(detail.getWindow().getDecorView(), R.id.tv_NoOfItemsSummary));
		assertEquals("Starters", text(detail.getWindow().getDecorView(), R.id.tv_topheading));
		assertTrue(cart.isFinishing());
	}

	@Test
	public void removeClearAndContinue() {
		CartActivity cart = basket("1001", "1", "1008", "1", "1010", "2");
		// Row 0 is item 1010, the last pair, so removing it leaves two rows.
		row(cart, 0).findViewById(R.id.imgbtn_RemoveItem).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Item Successfully removed from Basket.", ShadowToast.getTextOfLatestToast());
		assertEquals("none", qty(1010));
		assertEquals("2 Item(s) In Basket", screen(cart, R.id.tv_topheading));

		// Clearing empties tblCart, so the empty message appears and the proceed button goes.
		shadowOf(cart).clickMenuItem(R.id.action_ClearCart);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, count("tblCart"));
		assertEquals(View.VISIBLE, cart.findViewById(R.id.tv_EmptyCartMessage).getVisibility());
		assertEquals(View.GONE, cart.findViewById(R.id.btn_Proceed).getVisibility());

		cart.findViewById(R.id.btn_continue).performClick();
		assertTrue(cart.isFinishing());
	}

	@Test
	public void fractionalItemStepsByHalfNeverBelowOne() {
		CartActivity cart = basket("1005", "1");
		// Item 1005 steps by halves from 1: 1.5, back to 1.0, held at 1.0, then 1.5, which update
		// saves.
		assertEquals("1.500 1.000 1.000 1.500", steps(cart, 0, R.id.btn_AddQty, R.id.btn_SubQty, R.id.btn_SubQty,
				R.id.btn_AddQty, R.id.btn_UpdateCartItemQty));
		assertEquals("1.5", qty(1005));
		assertEquals("1.5", text(row(cart, 0), R.id.tv_ItemQty));
		// 1.5 x 338 = 507.
		assertEquals("Rs.507", screen(cart, R.id.tv_GrandTotal));
		// the grid of that item's category still shows it
		assertEquals(3, ItemGridActivityTest.cells(ItemGridActivityTest.grid("102", "Main Course")).getChildCount());
	}

	@Test
	public void addonsTickStepAndUntick() {
		CartActivity cart = basket("1004", "1", "1002", "1");
		// Row 0 is item 1002, which shows no add-on button; row 1 is item 1004.
		assertEquals(View.GONE, row(cart, 0).findViewById(R.id.imgbtn_ShowAddons).getVisibility());
		row(cart, 1).findViewById(R.id.imgbtn_ShowAddons).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AddonsListFragment addons = (AddonsListFragment) cart.getSupportFragmentManager().findFragmentByTag("addondialog");
		assertTrue(addons.getDialog().isShowing());
		ListView list = addons.getView().findViewById(R.id.lstvw_Addons);
		assertEquals(3, list.getChildCount());
		View butterNaan = list.getChildAt(0);
		assertEquals("Butter Naan", text(butterNaan, R.id.chkbx_Addon));

		// Ticking writes the add-on with quantity 1, each step updates tblCartAddons at once, and
		// unticking deletes the row.
		butterNaan.findViewById(R.id.chkbx_Addon).performClick();
		assertEquals("1", addonQty(4));
		butterNaan.findViewById(R.id.imgbtn_AddQty).performClick();
		assertEquals("2", text(butterNaan, R.id.tv_Qty));
		assertEquals("2", addonQty(4));
		butterNaan.findViewById(R.id.imgbtn_SubQty).performClick();
		assertEquals("1", addonQty(4));
		butterNaan.findViewById(R.id.chkbx_Addon).performClick();
		assertEquals("none", addonQty(4));
	}

	@Test
	@Config(qualifiers = "w320dp-h160dp")
	public void addonStepOnAScrolledList() {
		// The short screen set by Config lays out only part of the add-on list, so scrolling makes
		// the list reuse row views.
		CartActivity cart = basket("1004", "1");
		cart.showAddons(1004);
		shadowOf(Looper.getMainLooper()).idle();
		AddonsListFragment addons = (AddonsListFragment) cart.getSupportFragmentManager().findFragmentByTag("addondialog");
		ListView list = addons.getView().findViewById(R.id.lstvw_Addons);
		list.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		// After scrolling, child indexes no longer match list positions, so this checks that a
		// step lands on the add-on the reused row now shows.
		View garlicNaan = list.getChildAt(1);
		garlicNaan.findViewById(R.id.imgbtn_AddQty).performClick();
		assertEquals("2", text(garlicNaan, R.id.tv_Qty));
		assertEquals("2", addonQty(5));
	}

	/** The quantity of an add-on of item 1004 (4 is Butter Naan) in tblCartAddons. */
	private static String addonQty(int addonId) {
		// The id is joined into the SQL as an int, and IFNULL turns a missing row into 'none'.
		return DatabaseUtils.stringForQuery(new dbMenu(app()).getReadableDatabase(),
				"SELECT IFNULL((SELECT AddonQty FROM tblCartAddons WHERE ItemId=1004 AND AddonId=" + addonId + "), 'none')", null);
	}
}
