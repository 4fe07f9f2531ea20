/*
 * Tests WelcomeActivity, the server and outlet chooser reached from the change-outlet menu of
 * MainCategories. The first test switches the connection to the GlobalITES server, checking the
 * toast, the stored preference and the new dbMenu.wcfUrl. It then picks an outlet and waits for
 * outlet 47's menu to load before MainCategories opens, switches back to P3, and runs the
 * cache-clearing task. The second test cancels on a first run, so the menu is marked loaded while
 * still empty, and a later start goes straight to the menu. Both change several dbMenu and Items
 * statics, which are restored after each test.
 */
package ites.alchemist.rocmenuappdb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RadioButton;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import ites.alchemist.rocmenuappdb.AppTest;
import ites.alchemist.rocmenuappdb.R;
import ites.alchemist.rocmenuappdb.dbproviders.Items;
import ites.alchemist.rocmenuappdb.dbproviders.dbMenu;

public class WelcomeActivityTest extends AppTest {
	/**
	 * Saved per test instance; restoreStatics writes them back but resets dbstatus_FirstRun to
	 * false rather than to a saved value.
	 */
	private final String wcfUrl = dbMenu.wcfUrl, small = Items.MenuItem.itemImageUrl_small,
			large = Items.MenuItem.itemImageUrl_large, connection = dbMenu.Connection_GlobalITES_P3;
	private final long table = dbMenu.TABLE_ID;
	private final int guests = dbMenu.NO_OF_GUEST, outlet = dbMenu.OUTLET_ID;

	@After
	public void restoreStatics() {
		dbMenu.wcfUrl = wcfUrl;
		Items.MenuItem.itemImageUrl_small = small;
		Items.MenuItem.itemImageUrl_large = large;
		dbMenu.Connection_GlobalITES_P3 = connection;
		dbMenu.dbstatus_FirstRun = false;
		dbMenu.TABLE_ID = table;
		dbMenu.NO_OF_GUEST = guests;
		dbMenu.OUTLET_ID = outlet;
	}

	/** MainCategories' "change outlet" menu. */
	private static WelcomeActivity changeOutlet() {
		MainCategories menu = Robolectric.setupActivity(MainCategories.class);
		shadowOf(menu).clickMenuItem(R.id.menu_change_outlet);
		return next(menu, WelcomeActivity.class);
	}

	private static RadioButton radio(WelcomeActivity welcome, int id) {
		return welcome.findViewById(id);
	}

	@Test
	public void serverChoiceThenOutletCopiesTheDefaultMenu() {
		// Emptying tblItems first lets the outlet pick prove that it loaded the menu: none before,
		// 11 after.
		freshDb().getWritableDatabase().delete("tblItems", null, null);
		WelcomeActivity welcome = changeOutlet();
		assertTrue(radio(welcome, R.id.rdobtn_Connection_P3).isChecked());
		assertFalse(radio(welcome, R.id.rdobtn_Connection_GlobalITES).isChecked());

		radio(welcome, R.id.rdobtn_Connection_GlobalITES).performClick();
		assertEquals("Menu App now Connected with  GLOBAL-MENUHUB  Server.", ShadowToast.getTextOfLatestToast());
		assertEquals("menuhub.example/wcfmenu", prefs().getString("Connection_GlobalITES_P3", null));
		assertEquals("http://restaurant.example/rocmenu/Service.svc", dbMenu.wcfUrl);

		welcome.findViewById(R.id.imgbtn_Zazen).performClick();
		// peekNextStartedActivity leaves the recorded intent in place, so next() can still obtain
		// MainCategories once the load is done.
		assertNull(shadowOf(welcome).peekNextStartedActivity());   // the menu opens once it is loaded
		assertFalse(welcome.isFinishing());
		waitFor(() -> prefs().getBoolean("dbUpdateStatus", false));
		assertEquals(11, count("tblItems"));
		assertEquals(47, prefs().getInt("CurrentOutletId", 0));
		next(welcome, MainCategories.class);

		welcome = changeOutlet();
		assertTrue(radio(welcome, R.id.rdobtn_Connection_GlobalITES).isChecked());
		radio(welcome, R.id.rdobtn_Connection_P3).performClick();
		welcome = changeOutlet();
		assertTrue(radio(welcome, R.id.rdobtn_Connection_P3).isChecked());

		// asyncClearCache is an inner class, hence the welcome.new form; its toast is checked only
		// after settle().
		welcome.new asyncClearCache(welcome).execute("");
		settle();
		assertEquals("Cache Successfully Refreshed.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void firstRunCancelSkipsTheLoadAndLaterOpensGoStraightToTheMenu() {
		freshDb().getWritableDatabase().delete("tblItems", null, null);
		WelcomeActivity welcome = changeOutlet();
		View cancel = welcome.findViewById(R.id.imgbtn_Cancel);
		assertEquals(View.VISIBLE, cancel.getVisibility());
		cancel.performClick();
		assertTrue(prefs().getBoolean("dbUpdateStatus", false));
		// Cancel sets dbUpdateStatus true without loading anything, so tblItems stays empty.
		assertEquals(0, count("tblItems"));
		next(welcome, MainCategories.class);

		welcome = Robolectric.setupActivity(WelcomeActivity.class);
		// With dbUpdateStatus now true, a plain start of WelcomeActivity finishes at once and
		// hands over to MainCategories.
		assertTrue(welcome.isFinishing());
		next(welcome, MainCategories.class);
	}
}
