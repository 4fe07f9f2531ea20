/*
 * Opens the outlet-locator tab and checks the expandable list of cities, each sorted under its
 * state. A city group expands to its outlets, each showing its name, address, number and take-away
 * or home-delivery icons, and an outlet's call icon dials its number. The list keeps one city open
 * at a time, and reused rows must reset their icon visibility. The second test holds the server's
 * state lock so the fetch stays pending, then removes the tab's activity. It checks the loading
 * dialog is dismissed and lets the held fetch end through settle().
 */
package ites.alchemist.rocmenuappdb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import ites.alchemist.rocmenuappdb.AppTest;
import ites.alchemist.rocmenuappdb.R;
import ites.alchemist.rocmenuappdb.RealTabShadows;

@Config(shadows = {RealTabShadows.RealActivityGroup.class, RealTabShadows.RealTabActivity.class,
		RealTabShadows.RealTabHost.class, RealTabShadows.RealTabSpec.class, RealTabShadows.NoSdkSandbox.class})
public class OutletLocatorActivityTest extends AppTest {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int shown(View row, int id) {
		// Returns View.VISIBLE, GONE or INVISIBLE for the view with that id.
		return row.findViewById(id).getVisibility();
	}

	@Test
	public void citiesUnderTheirStatesExpandToOutletsAndCall() {
		freshDb();
		TabLayoutActivity home = Robolectric.setupActivity(TabLayoutActivity.class);
		// Tab index 1 is the outlet locator.
		home.getTabHost().setCurrentTab(1);
		OutletLocatorActivity locator = (OutletLocatorActivity) home.getLocalActivityManager().getCurrentActivity();
		ExpandableListView list = locator.findViewById(R.id.expndlstvw_OutletLocator);
		waitFor(() -> list.getChildCount() == 3);

		// ordered by state, then city; the state heading only on the rows the service flags
		assertEquals("Bengaluru", text(list.getChildAt(0), R.id.tv_CityName));
		assertEquals("Karnataka", text(list.getChildAt(0), R.id.tv_StateName));
		assertEquals("Mumbai", text(list.getChildAt(1), R.id.tv_CityName));
		assertEquals("Maharashtra", text(list.getChildAt(1), R.id.tv_StateName));
		assertEquals("Pune", text(list.getChildAt(2), R.id.tv_CityName));
		assertEquals(View.GONE, shown(list.getChildAt(2), R.id.tv_StateName));

		// Flat position 1 is Mumbai; its two outlets then occupy positions 2 and 3, and Pune moves
		// down to 4.
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		waitFor(() -> list.getChildCount() > 3 && list.getChildAt(3).findViewById(R.id.tv_OutletName) != null);
		View bandra = list.getChildAt(2), andheri = list.getChildAt(3);
		assertEquals("Cafe Corner Bandra", text(bandra, R.id.tv_OutletName));
		assertEquals("12 Hill Road, Bandra West, Mumbai 400050", text(bandra, R.id.tv_Address));
		assertEquals("02225550105", text(bandra, R.id.tv_ContactNo));
		// The icons follow per-outlet flags: Bandra shows both, Andheri only home delivery.
		assertEquals(View.VISIBLE, shown(bandra, R.id.imgvw_TakeAway));
		assertEquals(View.VISIBLE, shown(bandra, R.id.imgvw_HomeDelivery));
		assertEquals("Kebab House Andheri", text(andheri, R.id.tv_OutletName));
		assertEquals(View.GONE, shown(andheri, R.id.imgvw_TakeAway));
		assertEquals(View.VISIBLE, shown(andheri, R.id.imgvw_HomeDelivery));

		andheri.findViewById(R.id.imgvw_callus).performClick();
		Intent dial = shadowOf(locator).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:02225550104", dial.getDataString());

		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));   // Mumbai closes, Bengaluru opens
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		// With Bengaluru open, its single outlet sits at position 1, making four rows in all.
		waitFor(() -> list.getChildCount() == 4 && list.getChildAt(1).findViewById(R.id.tv_OutletName) != null);
		View zen = list.getChildAt(1);   // a row reused from Mumbai's outlets
		assertEquals("Zen Garden Indiranagar", text(zen, R.id.tv_OutletName));
		// This row showed home delivery for a Mumbai outlet, so GONE here proves the visibility is
		// set for each outlet.
		assertEquals(View.GONE, shown(zen, R.id.imgvw_HomeDelivery));

		home.getLocalActivityManager().removeAllActivities();   // leaving home closes the screen's cursors
		// mcursor is static, so it can still be checked after the activity is gone.
		assertTrue(OutletLocatorActivity.mcursor.isClosed());
	}

	@Test
	public void leavingWhileTheFetchRunsClosesItsDialog() {
		freshDb();
		TabLayoutActivity home = Robolectric.setupActivity(TabLayoutActivity.class);
		synchronized (server.state) {   // the service holds its reply: the fetch is still running
			home.getTabHost().setCurrentTab(1);
			Dialog loading = ShadowDialog.getLatestDialog();
			assertTrue(loading.isShowing());
			// The activities are removed while the lock is held, so the dialog is still up when
			// this runs.
			home.getLocalActivityManager().removeAllActivities();
			assertFalse(loading.isShowing());
		}
		settle();
	}
}
