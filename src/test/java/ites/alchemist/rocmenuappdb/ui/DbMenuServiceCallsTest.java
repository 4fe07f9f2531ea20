/*
 * Calls dbMenu's service methods directly against the shared server, checking both their return
 * values and the static lists some of them fill. chunkedReplies closes that server and listens in
 * its place with replies that carry no Content-Length. The last test uses it to check that
 * placeOrder and FetchCitiesWCF read a reply to its end. stopChunked frees the port after each
 * test.
 */
package ites.alchemist.rocmenuappdb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import ites.alchemist.rocmenuappdb.AppTest;
import ites.alchemist.rocmenuappdb.dbproviders.City;
import ites.alchemist.rocmenuappdb.dbproviders.OrderMaster;
import ites.alchemist.rocmenuappdb.dbproviders.Outlets;
import ites.alchemist.rocmenuappdb.dbproviders.StateCity;
import ites.alchemist.rocmenuappdb.dbproviders.dbMenu;

/** dbMenu's service calls that no screen uses yet, and replies sent without Content-Length. */
public class DbMenuServiceCallsTest extends AppTest {

	/**
	 * Stays null unless a test called chunkedReplies.
	 */
	private HttpServer chunked;

	/** Stops the stand-in and answers in its place without Content-Length: the order number, else one city. */
	private void chunkedReplies() throws Exception {
		server.close();
		// It binds the loopback port 80 that server.close() freed, so the app's next calls reach
		// it.
		chunked = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		chunked.createContext("/", ex -> {
			// A length of 0 makes HttpServer send the body chunked, with no Content-Length header.
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write((ex.getRequestURI().getPath().endsWith("/InsertOrders") ? "\"ROC9004\""
					: "[{\"CityName\":\"Mumbai\",\"CityId\":11}]").getBytes());
			ex.close();
		});
		chunked.start();
	}

	@After
	public void stopChunked() {
		// Stops without delay so the next test can bind the port again.
		if (chunked != null) chunked.stop(0);
	}

	@Test
	public void feedbackOrdersStatesAndOutletsByCity() throws Exception {
		dbMenu db = freshDb();
		login();
		// Ratings 5, 4, 5, 4 and 4.5 are sent for customer 178983; the last comes back as
		// RatingOverall.
		assertEquals("Thank you for your valuable feedback.",
				db.InsertFeedback("Asha", 178983, "Great food", 5f, 4f, 5f, 4f, 4.5f));
		JSONObject feedback = server.state.getJSONArray("feedback").getJSONObject(0);
		assertEquals("Great food", feedback.getString("Feedback"));
		assertEquals(178983, feedback.getInt("CustomerID"));
		assertEquals(4.5, feedback.getDouble("RatingOverall"), 0);

		// The seed customer has two orders, ROC9001 first at 653, and order 9001 has two lines.
		List<OrderMaster> orders = db.WCFGetOrderItem();
		assertEquals(2, orders.size());
		assertEquals("ROC9001", orders.get(0).get_BillNo());
		assertEquals(653, orders.get(0).get_Amount(), 0);
		List<OrderMaster> lines = db.WCFGetOrderDetailItem(9001);
		assertEquals(2, lines.size());
		assertEquals("Butter Chicken", lines.get(0).get_ItemName());
		assertEquals(2, lines.get(1).get_orderqty(), 0);

		// Mumbai is at index 1, with its state and two outlets.
		List<StateCity> cities = db.FetchCityStates_OutletLocatorWCF();
		assertEquals(3, cities.size());
		assertEquals("Mumbai", cities.get(1).getCityName());
		assertEquals("Maharashtra", cities.get(1).getStateName());
		assertEquals(2, cities.get(1).getTotalOutlets());

		// The outlets land in the static Outletlist rather than in a return value.
		db.FetchOutletsByCity_OutletLocatorWCF("11");
		assertEquals(2, Outlets.Outletlist.size());
		assertEquals("Kebab House Andheri", Outlets.Outletlist.get(0).getOutletName());
		assertEquals("N", Outlets.Outletlist.get(0).getTakeAwaySts());
		assertEquals("02225550105", Outlets.Outletlist.get(1).getContactNo());
	}

	@Test
	public void ordersAreTheLoggedInCustomersAndStayWhenLinesLoad() {
		dbMenu db = freshDb();
		// Logging in as another customer narrows the orders to that customer's one.
		login("9123456780", "pass123");
		List<OrderMaster> orders = db.WCFGetOrderItem();
		assertEquals(1, orders.size());
		assertEquals("ROC9003", orders.get(0).get_BillNo());
		assertEquals(1, db.WCFGetOrderDetailItem(9003).size());
		// Loading an order's lines leaves the static order list as it was.
		assertEquals(orders, OrderMaster.OrderMaster);
	}

	@Test
	public void orderAndCitiesAreReadWholeWithoutContentLength() throws Exception {
		dbMenu db = freshDb();
		// no address yet: the cause comes back instead of a network error
		assertEquals("Error in placeOrder : Index 0 requested, with a size of 0", db.placeOrder(0.0, 0.0, 0.0, false));
		login();
		db.FetchCitiesWCF(); // the stand-in's three cities
		// Dates in tblCart and tblOrders are compared with this time, so both must be written at
		// or after it.
		long start = System.currentTimeMillis();
		db.addUpdateCartItem("1004", "1");
		chunkedReplies();
		// The raw reply, quotes included, is returned; 260.5 + 32.5 make up item 1004's price of
		// 293.
		assertEquals("\"ROC9004\"", db.placeOrder(293.0, 260.5, 32.5, false));
		assertTrue(DatabaseUtils.longForQuery(db.getReadableDatabase(),
				"SELECT min(Date) FROM (SELECT Date FROM tblCart UNION ALL SELECT Date FROM tblOrders)", null) >= start);
		// Select City heads the list, ahead of the one city the chunked reply holds.
		assertEquals(Arrays.asList("Select City", "Mumbai"), db.FetchCitiesWCF());
		assertEquals(11, City.Citieslist.get(1).getCityId()); // the city picked at position 1
	}
}
