/*
 * Exercises the app's launcher activity under five conditions: a first run online, a later run
 * with a stored outlet, a later run with the test server closed, and offline runs with and without
 * a cached menu. launch resolves the activity from the package's launch intent instead of naming
 * SplashActivity, so the tests also prove the manifest points at it. RealTabShadows are active so
 * that TabLayoutActivity's TabHost and its child activities actually run. The local tables are
 * compared with server.state's menu for outlet 47 on a first run, or outlet 5 when that outlet is
 * stored, and dbMenu.OUTLET_ID is restored after each test.
 */
package ites.alchemist.rocmenuappdb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TabHost;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import ites.alchemist.rocmenuappdb.AppTest;
import ites.alchemist.rocmenuappdb.R;
import ites.alchemist.rocmenuappdb.RealTabShadows;
import ites.alchemist.rocmenuappdb.dbproviders.dbMenu;

@Config(shadows = {RealTabShadows.RealActivityGroup.class, RealTabShadows.RealTabActivity.class,
		RealTabShadows.RealTabHost.class, RealTabShadows.RealTabSpec.class, RealTabShadows.NoSdkSandbox.class})
public class SplashActivityTest extends AppTest {

	private final int outlet = dbMenu.OUTLET_ID;

	@After
	public void restoreOutlet() {
		dbMenu.OUTLET_ID = outlet;
	}

	/** The manifest's launcher entry, started as the home screen would. */
	private static Activity launch() throws Exception {
		Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		// Class.forName on the manifest's component name, narrowed by asSubclass, so a launcher
		// entry that is not an Activity fails here with ClassCastException.
		return Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
				.setup().get();
	}

	private static void offline() {
		// A null active network makes the app see no connection; the offline tests then expect the
		// "No internet connection..!!" toast.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private JSONObject menu() throws Exception {
		return server.state.getJSONObject("menus").getJSONObject("47");
	}

	@Test
	public void firstRunLoadsMenuAndOpensHome() throws Exception {
		Activity splash = launch();
		assertTrue(splash instanceof SplashActivity);
		waitFor(splash::isFinishing);
		assertEquals(menu().getJSONArray("categories").length(), count("tblCategories"));
		assertEquals(menu().getJSONArray("items").length(), count("tblItems"));
		// dbUpdateStatus true is the same flag that the later-run tests preset to mark the menu as
		// already loaded.
		assertTrue(prefs().getBoolean("dbUpdateStatus", false));

		TabLayoutActivity home = next(splash, TabLayoutActivity.class);
		TabHost tabs = home.getTabHost();
		assertEquals(4, tabs.getTabWidget().getTabCount());
		Activity tab0 = home.getLocalActivityManager().getCurrentActivity();
		assertTrue(tab0 instanceof MainCategories);
		StringBuilder heads = new StringBuilder();
		// The content descriptions of the four head buttons are only printed, not asserted; a
		// missing view would still fail here with a NullPointerException.
		for (int id : new int[] {R.id.imgbtn_food, R.id.imgbtn_liquor, R.id.imgbtn_beverage, R.id.imgbtn_servedhot}) {
			heads.append(' ').append(tab0.findViewById(id).getContentDescription());
		}
		System.out.println("Home: " + tabs.getTabWidget().getTabCount() + " tabs (menu, outlet locator, promotions,"
				+ " nearby outlet); tab 0 " + tab0.getClass().getSimpleName() + " shows the heads" + heads
				+ "; menu loaded: " + count("tblCategories") + " categories, " + count("tblItems") + " items");
	}

	@Test
	public void laterRunReloadsTheMenu() throws Exception {   // of the outlet picked in set-up
		// Sets the preferences as a previous run would leave them. Emptying tblItems makes the
		// reload visible: the item count can only match outlet 5's menu if that menu was fetched
		// again.
		prefs().edit().putString("VersionCode", "1").putBoolean("dbUpdateStatus", true).putInt("CurrentOutletId", 5).commit();
		freshDb().getWritableDatabase().delete("tblItems", null, null);
		Activity splash = launch();
		waitFor(splash::isFinishing);
		assertEquals(server.state.getJSONObject("menus").getJSONObject("5").getJSONArray("items").length(), count("tblItems"));
		assertEquals(5, dbMenu.OUTLET_ID);
		next(splash, TabLayoutActivity.class);
	}

	@Test
	public void laterRunKeepsTheMenuWhenTheServiceIsDown() throws Exception {
		prefs().edit().putString("VersionCode", "1").putBoolean("dbUpdateStatus", true).commit();
		freshDb();
		int categories = count("tblCategories"), items = count("tblItems");
		// With the server closed every request fails, so the counts taken just before must survive
		// unchanged while home still opens.
		server.close();
		Activity splash = launch();
		waitFor(splash::isFinishing);
		assertEquals(categories, count("tblCategories"));
		assertEquals(items, count("tblItems"));
		next(splash, TabLayoutActivity.class);
	}

	@Test
	public void offlineWithCachedMenuOpensHome() throws Exception {
		prefs().edit().putString("VersionCode", "1").putBoolean("dbUpdateStatus", true).putInt("CurrentOutletId", 5).commit();
		freshDb();
		offline();
		Activity splash = launch();
		assertEquals("No internet connection..!!", ShadowToast.getTextOfLatestToast());
		// The finish is checked only after one second of main-looper time has been run, so the
		// test never waits in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(splash.isFinishing());
		// Even offline, OUTLET_ID comes from the CurrentOutletId of 5 preset above.
		assertEquals(5, dbMenu.OUTLET_ID);
		next(splash, TabLayoutActivity.class);
	}

	@Test
	public void offlineFirstRunCloses() throws Exception {
		offline();
		Activity splash = launch();
		assertEquals("No internet connection..!!", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(splash.isFinishing());
		// With no menu ever loaded and no connection, the splash finishes without starting any
		// activity.
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
	}
}
