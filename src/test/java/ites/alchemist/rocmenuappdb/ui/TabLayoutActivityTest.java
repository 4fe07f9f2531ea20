/*
 * Checks the home TabLayoutActivity's custom action bar and its exit paths, with RealTabShadows
 * active so that the TabHost runs real code. The first test builds the activity twice, before and
 * after login(), and asserts the Login and Navigation buttons only on a newly built activity. The
 * second seeds a cart row and a LoginStatus of "true", then expects the exit button to clear both
 * and finish. The third confirms the back-press exit dialog and then taps customer care, expecting
 * a dial intent for the support number.
 */
package ites.alchemist.rocmenuappdb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import ites.alchemist.rocmenuappdb.AppTest;
import ites.alchemist.rocmenuappdb.R;
import ites.alchemist.rocmenuappdb.RealTabShadows;

@Config(shadows = {RealTabShadows.RealActivityGroup.class, RealTabShadows.RealTabActivity.class,
		RealTabShadows.RealTabHost.class, RealTabShadows.RealTabSpec.class, RealTabShadows.NoSdkSandbox.class})
public class TabLayoutActivityTest extends AppTest {

	private static View bar(TabLayoutActivity home, int id) {
		// Looks the id up in the action bar's custom view; if no custom view was set,
		// getCustomView gives null and this throws.
		return home.getActionBar().getCustomView().findViewById(id);
	}

	@Test
	public void loggedOutShowsLoginAndLoggedInShowsNavigation() {
		freshDb();
		TabLayoutActivity home = Robolectric.setupActivity(TabLayoutActivity.class);
		assertEquals(View.VISIBLE, bar(home, R.id.imgbtn_Login).getVisibility());
		assertEquals(View.GONE, bar(home, R.id.imgbtn_Navigation).getVisibility());
		bar(home, R.id.imgbtn_Login).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf((Activity) home).getNextStartedActivity().getComponent().getClassName());

		login();
		home = Robolectric.setupActivity(TabLayoutActivity.class);
		assertEquals(View.GONE, bar(home, R.id.imgbtn_Login).getVisibility());
		assertEquals(View.VISIBLE, bar(home, R.id.imgbtn_Navigation).getVisibility());
	}

	@Test
	public void exitLogsOutAndEmptiesTheBasket() {
		ContentValues row = new ContentValues();
		row.put("ItemId", 1001);
		row.put("Qty", 2);
		freshDb().getWritableDatabase().insert("tblCart", null, row);
		prefs().edit().putString("LoginStatus", "true").commit();
		TabLayoutActivity home = Robolectric.setupActivity(TabLayoutActivity.class);
		bar(home, R.id.imgbtn_ActionExit).performClick();
		// LoginStatus is stored as the strings "true" and "false" rather than as a boolean, so it
		// is read with getString.
		assertEquals("false", prefs().getString("LoginStatus", null));
		assertEquals(0, count("tblCart"));
		assertTrue(home.isFinishing());
	}

	@Test
	public void backAsksExitAlertAndCallUsDials() {
		freshDb();
		TabLayoutActivity home = Robolectric.setupActivity(TabLayoutActivity.class);
		home.onBackPressed();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit Alert", shadowOf(alert).getTitle().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the positive button's handler on the main looper before the finish is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());

		// customer_care is clicked on the activity that is already finishing; its shadow still
		// records the dial intent.
		home.findViewById(R.id.customer_care).performClick();
		Intent dial = shadowOf((Activity) home).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:18005550100", dial.getDataString());
	}
}
