/*
 * Drives SetupOutletActivity through its city and zone spinners against the test server.
 * chooseMumbai starts from a fresh database, waits until four cities are listed, picks the third
 * (Mumbai) and then waits for its three zones. One test picks the third zone and submits,
 * expecting dbMenu.OUTLET_ID to become 5, the local tables to match outlet 5's menu in
 * server.state and TabLayoutActivity to start next. The other submits with no zone chosen and
 * expects nothing to change. Both tests write the statics OUTLET_ID and TABLE_ID, so their values
 * are saved per test instance and put back afterwards.
 */
package ites.alchemist.rocmenuappdb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import ites.alchemist.rocmenuappdb.AppTest;
import ites.alchemist.rocmenuappdb.R;
import ites.alchemist.rocmenuappdb.dbproviders.dbMenu;

public class SetupOutletActivityTest extends AppTest {

	/**
	 * JUnit builds a new instance for each test, so these hold the values as they were just before
	 * that test ran.
	 */
	private final int outlet = dbMenu.OUTLET_ID;
	private final long table = dbMenu.TABLE_ID;

	@After
	public void restoreOutlet() {
		dbMenu.OUTLET_ID = outlet;
		dbMenu.TABLE_ID = table;
	}

	/** Started from an explicit intent; returns once the cities are in and Mumbai's zones are loaded. */
	private static SetupOutletActivity chooseMumbai() {
		freshDb();
		SetupOutletActivity setup = Robolectric.buildActivity(SetupOutletActivity.class,
				new Intent().setComponent(new ComponentName(app(), SetupOutletActivity.class))).setup().get();
		Spinner city = setup.findViewById(R.id.drpCity), zone = setup.findViewById(R.id.drpZone);
		waitFor(() -> city.getCount() == 4);
		assertEquals("Mumbai", city.getItemAtPosition(2));
		city.setSelection(2);
		// Waiting on the zone count alone could fail, because the zone spinner only fills after
		// the city's selection listener has run.
		settle();   // the zones load once the city's listener has run
		waitFor(() -> zone.getCount() == 3);
		assertEquals("Bandra", zone.getItemAtPosition(2));
		return setup;
	}

	@Test
	public void submitWithZoneLoadsThatOutletsMenuAndOpensHome() throws Exception {
		SetupOutletActivity setup = chooseMumbai();
		((Spinner) setup.findViewById(R.id.drpZone)).setSelection(2);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		setup.findViewById(R.id.imgbtn_Submit).performClick();
		// OUTLET_ID is checked right after the click and before waiting for the finish, so the
		// outlet must be set at once; only the menu load is awaited.
		assertEquals(5, dbMenu.OUTLET_ID);
		waitFor(setup::isFinishing);
		JSONObject menu = server.state.getJSONObject("menus").getJSONObject("5");
		assertEquals(menu.getJSONArray("categories").length(), count("tblCategories"));
		assertEquals(menu.getJSONArray("items").length(), count("tblItems"));
		assertEquals(TabLayoutActivity.class.getName(),
				shadowOf(setup).getNextStartedActivity().getComponent().getClassName());

		dbMenu.OUTLET_ID = 0;   // as after the process restarts: home reads the stored outlet
		Robolectric.setupActivity(MainCategories.class);
		assertEquals(5, dbMenu.OUTLET_ID);
	}

	@Test
	public void submitWithoutZoneDoesNothing() {
		SetupOutletActivity setup = chooseMumbai();
		setup.findViewById(R.id.imgbtn_Submit).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(outlet, dbMenu.OUTLET_ID);
		// The unchanged OUTLET_ID, the unchanged item count of 11 and the absence of a started
		// activity together show that the submit did nothing.
		assertEquals(11, count("tblItems"));
		assertNull(shadowOf(setup).getNextStartedActivity());
	}
}
