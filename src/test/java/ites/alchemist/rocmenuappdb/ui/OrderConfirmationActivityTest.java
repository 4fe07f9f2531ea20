/*
 * Builds a basket for a logged-in customer, proceeds from CartActivity to
 * OrderConfirmationActivity and confirms the order. It then checks the order recorded in the
 * server's state, the SMS sent to the customer, the emptied basket and the SuccessActivity that
 * follows. One test uses a small screen with ten items to show the totals cover rows that were
 * never laid out. Another shows that a refused order leaves the basket and the server's order list
 * as they were.
 */
package ites.alchemist.rocmenuappdb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import ites.alchemist.rocmenuappdb.AppTest;
import ites.alchemist.rocmenuappdb.R;
import ites.alchemist.rocmenuappdb.dbproviders.dbMenu;

public class OrderConfirmationActivityTest extends AppTest {

	/** Logs in, puts one of each item in the basket and proceeds from the basket; waits for the rows. */
	private static OrderConfirmationActivity confirmation(String... itemIds) {
		freshDb();
		login();
		for (String itemId : itemIds) {
			// Each item goes in with the quantity "1", passed as a string.
			new dbMenu(app()).addUpdateCartItem(itemId, "1");
		}
		CartActivity cart = Robolectric.setupActivity(CartActivity.class);
		cart.findViewById(R.id.btn_Proceed).performClick();
		OrderConfirmationActivity confirm = next(cart, OrderConfirmationActivity.class);
		// The confirmation rows load asynchronously, so the helper returns only after at least one
		// row exists.
		waitFor(() -> ((ListView) confirm.findViewById(R.id.lstvw_orderconfirmation)).getChildCount() > 0);
		return confirm;
	}

	private static String text(android.app.Activity screen, int id) {
		TextView view = screen.findViewById(id);
		// A missing view reads as "", so a layout without the field fails on its value rather than
		// with a NullPointerException.
		return view == null ? "" : view.getText().toString();
	}

	@Test
	public void confirmPlacesTheOrderAndShowsItsNumber() throws Exception {
		OrderConfirmationActivity confirm = confirmation("1004");
		assertEquals("Flat 12, Lotus Court", text(confirm, R.id.tv_OrderAddress));
		assertEquals("Butter Chicken", text(confirm, R.id.tv_ItemName));
		assertEquals("293.00", text(confirm, R.id.tv_Price));
		assertEquals("Vat (Inclusive) Rs.32.500", text(confirm, R.id.tv_vat));
		// The item's 293.00 plus the delivery charge of 40 gives the total of 333.00, and the VAT
		// of 32.500 is shown as already included.
		assertEquals("40", text(confirm, R.id.tv_DeliveryCharges));
		assertEquals("333.00", text(confirm, R.id.tv_TotalAmount));

		confirm.findViewById(R.id.btn_Confirm).performClick();
		waitFor(confirm::isFinishing);
		assertEquals("Your order successfully placed.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, count("tblCart"));
		// Index 3 is the fourth order, after the three the server starts with; its TotalAmount of
		// 293 leaves out the delivery charge.
		JSONObject order = server.state.getJSONArray("orders").getJSONObject(3);
		assertEquals("ROC9004", order.getString("BillNumber"));
		assertEquals(178983, order.getInt("CustomerId"));
		assertEquals(293.0, order.getDouble("TotalAmount"), 0);
		assertEquals(1004, order.getJSONArray("lines").getJSONObject(0).getInt("ItemId"));
		assertEquals("Your order ROC9004 of Rs. 293.00 has been placed. Thank you.",
				server.state.getJSONObject("sms").getString(MOBILE));

		SuccessActivity success = next(confirm, SuccessActivity.class);
		assertEquals("Please note down your Order Reference Id: \"ROC9004\" for further communication.",
				text(success, R.id.tv_message));
		((ViewGroup) success.findViewById(R.id.tv_message).getParent()).getChildAt(2).performClick();
		Intent home = shadowOf(success).getNextStartedActivity();
		assertEquals(TabLayoutActivity.class.getName(), home.getComponent().getClassName());
	}

	@Test
	@Config(qualifiers = "w320dp-h480dp")
	public void totalsCountEveryRowOnceWhateverTheScreenShows() throws Exception {
		// Ten items on a 320x480 screen leave some rows off screen, which the next assertion
		// confirms.
		OrderConfirmationActivity confirm = confirmation("1001", "1002", "1003", "1004", "1005", "1006", "1007", "1008",
				"1009", "1010");
		ListView rows = confirm.findViewById(R.id.lstvw_orderconfirmation);
		assertTrue(rows.getChildCount() < 10);
		confirm.findViewById(R.id.btn_Confirm).performClick();
		waitFor(confirm::isFinishing);
		JSONObject order = server.state.getJSONArray("orders").getJSONObject(3);
		// Even with rows not laid out, the order totals 1922 with VAT 220, so the sums must come
		// from the data and not from the views.
		assertEquals(1922.0, order.getDouble("TotalAmount"), 0);
		assertEquals(220.0, order.getDouble("Vat"), 0);
	}

	@Test
	public void refusedOrderShowsTheReplyAndKeepsTheBasket() throws Exception {
		OrderConfirmationActivity confirm = confirmation("1010"); // Rs. 42, below the outlet's minimum
		// The toast count is taken before the click so that the wait ends only on a new toast.
		int toasts = ShadowToast.shownToastCount();
		confirm.findViewById(R.id.btn_Confirm).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("The minimum amount for home delivery from Central Grill Kothrud is Rs. 200.",
				ShadowToast.getTextOfLatestToast().trim());
		// The basket keeps its line, the server still holds three orders and the screen stays
		// open.
		assertEquals(1, count("tblCart"));
		assertEquals(3, server.state.getJSONArray("orders").length());
		assertFalse(confirm.isFinishing());
	}
}
