/*
 * Opens the right-side drawer of TabLayoutActivity for a logged-in customer and taps each row by
 * its label. Each row must start its screen, and the Logout row must clear the basket, the
 * customer id and the login status. The tap helper idles the main looper so the drawer is shown
 * before a row is clicked, and it checks the drawer closes afterwards. After logout, the intent
 * logout started is relaunched to show the login button again.
 */
package ites.alchemist.rocmenuappdb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import ites.alchemist.rocmenuappdb.AppTest;
import ites.alchemist.rocmenuappdb.R;
import ites.alchemist.rocmenuappdb.RealTabShadows;

/** TabLayoutActivity's right-side navigation drawer (NavigationRightSideDrawerListActivityClass). */
@Config(shadows = {RealTabShadows.RealActivityGroup.class, RealTabShadows.RealTabActivity.class,
		RealTabShadows.RealTabHost.class, RealTabShadows.RealTabSpec.class, RealTabShadows.NoSdkSandbox.class})
public class NavigationDrawerTest extends AppTest {

	/** Presses the action bar's navigation button and taps the drawer row with that label. */
	private static void tap(TabLayoutActivity home, String row) {
		home.getActionBar().getCustomView().findViewById(R.id.imgbtn_Navigation).performClick();
		// The drawer opens through posted work, so the looper is idled before its views are read.
		shadowOf(Looper.getMainLooper()).idle();
		// Every tap checks the greeting, so callers must have run login() first.
		assertEquals("WELCOME Asha Rao", ((TextView) home.findViewById(R.id.tv_UserName)).getText().toString());
		ListView rows = (ListView) home.findViewById(R.id.left_drawer);
		assertTrue(rows.isShown());
		shadowOf(rows).clickFirstItemContainingText(row);
		assertFalse(rows.isShown());
	}

	private static Intent started(TabLayoutActivity home) {
		// Each call consumes one recorded intent, so a row's check sees only the activity that
		// this tap started.
		return shadowOf((Activity) home).getNextStartedActivity();
	}

	@Test
	public void rowsOpenTheirScreensAndLogoutReturnsHomeLoggedOut() {
		freshDb();
		login();
		TabLayoutActivity home = Robolectric.setupActivity(TabLayoutActivity.class);
		// The two arrays are parallel, and the row label doubles as the assertion message to name
		// the failing row.
		String[] rows = {"My Address", "My Orders", "View Basket", "Change Password"};
		Class<?>[] screens = {ChooseAddressActivity.class, OrderActivity.class, CartActivity.class, ChangePassword.class};
		for (int i = 0; i < rows.length; i++) {
			tap(home, rows[i]);
			assertEquals(rows[i], screens[i].getName(), started(home).getComponent().getClassName());
		}

		// One basket line is written straight into tblCart so that logout's clearing of it can be
		// seen.
		ContentValues line = new ContentValues();
		line.put("ItemId", 1001);
		line.put("Qty", 1);
		new ites.alchemist.rocmenuappdb.dbproviders.dbMenu(app()).getWritableDatabase().insert("tblCart", null, line);
		tap(home, "Logout");
		assertEquals("You are successfully logged out", ShadowToast.getTextOfLatestToast());
		assertEquals(0, count("tblCart"));
		assertFalse(prefs().contains("CustomerId"));
		assertEquals("false", prefs().getString("LoginStatus", null));
		Intent again = started(home);
		assertEquals(TabLayoutActivity.class.getName(), again.getComponent().getClassName());
		// Building the activity from the logout intent gives the logged-out home, whose action bar
		// shows the login button.
		TabLayoutActivity loggedOut = Robolectric.buildActivity(TabLayoutActivity.class, again).setup().get();
		assertEquals(View.VISIBLE, loggedOut.getActionBar().getCustomView().findViewById(R.id.imgbtn_Login).getVisibility());
	}
}
