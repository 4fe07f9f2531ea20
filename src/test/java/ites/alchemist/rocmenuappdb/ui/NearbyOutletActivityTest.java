/*
 * Exercises the nearest-outlet tab of TabLayoutActivity using Robolectric's location and geocoder
 * shadows. A GPS fix plus a geocoded address are fed in, and the refresh button is pressed. The
 * test then reads the user's location line, the nearest outlet and its route distance, and checks
 * that the call button dials that outlet. A moved fix must pick another outlet, a closed server
 * must end in an error toast with the animation stopped, and a missing fix or disabled GPS must
 * show the matching alert. The shadows are set after the tab opens, because the screen creates its
 * LocationManager and geocoder then and reads them again on refresh.
 */
package ites.alchemist.rocmenuappdb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import ites.alchemist.rocmenuappdb.AppTest;
import ites.alchemist.rocmenuappdb.R;
import ites.alchemist.rocmenuappdb.RealTabShadows;

@Config(shadows = {RealTabShadows.RealActivityGroup.class, RealTabShadows.RealTabActivity.class,
		RealTabShadows.RealTabHost.class, RealTabShadows.RealTabSpec.class, RealTabShadows.NoSdkSandbox.class})
public class NearbyOutletActivityTest extends AppTest {

	/** The device's GPS as the screen sees it (Robolectric keeps one LocationManager per context). */
	private static ShadowLocationManager gps(NearbyOutletActivity nearby, boolean enabled) {
		ShadowLocationManager gps = shadowOf((LocationManager) nearby.getSystemService(Context.LOCATION_SERVICE));
		// The network provider is turned off so that only the GPS state decides what the screen
		// finds.
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
		gps.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		return gps;
	}

	/** The fourth tab of home. */
	private static NearbyOutletActivity openTab() {
		freshDb();
		TabLayoutActivity home = Robolectric.setupActivity(TabLayoutActivity.class);
		// Tab index 3 is this screen; the tab's own activity is taken from the local activity
		// manager.
		home.getTabHost().setCurrentTab(3);
		return (NearbyOutletActivity) home.getLocalActivityManager().getCurrentActivity();
	}

	private static String text(NearbyOutletActivity nearby, int id) {
		return ((TextView) nearby.findViewById(id)).getText().toString();
	}

	@Test
	public void fixAndAddressShowTheNearestOutletWithRouteDistance() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(19.0600);
		fix.setLongitude(72.8400);
		NearbyOutletActivity nearby = openTab();   // the screen's GPS and geocoder exist once it opens; refresh reads them again
		gps(nearby, true).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		Address here = new Address(Locale.US);
		here.setAddressLine(0, "Carter Road");
		here.setAddressLine(1, "Bandra West");
		here.setAddressLine(2, "Mumbai");
		// coder is the screen's geocoder field; the expected text shows the address lines joined
		// as "line0,line1 , line2".
		shadowOf(nearby.coder).setFromLocation(Collections.singletonList(here));
		nearby.findViewById(R.id.refreshbutton).performClick();
		assertEquals("My Location: \nCarter Road,Bandra West , Mumbai", text(nearby, R.id.userlocation));

		// The outlet lookup finishes asynchronously, and the distance field ending in "km" marks
		// that it is done.
		waitFor(() -> text(nearby, R.id.distance).endsWith("km"));
		assertEquals("Nearby Outlet: \nCafe Corner Bandra\n12 Hill Road, Bandra West, Mumbai 400050\n02225550105",
				text(nearby, R.id.nearbyoutlet));
		assertEquals("0.6 km", text(nearby, R.id.distance));
		// The call button dials the number shown in the outlet text, 02225550105.
		nearby.findViewById(R.id.callusbutton).performClick();
		Intent dial = shadowOf(nearby).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:02225550105", dial.getDataString());

		fix.setLatitude(18.5286);   // moved to Pune, farther from its outlet than Bandra's was: refresh finds it
		fix.setLongitude(73.8743);
		gps(nearby, true).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		nearby.findViewById(R.id.refreshbutton).performClick();
		waitFor(() -> text(nearby, R.id.distance).endsWith("km"));
		assertEquals("Nearby Outlet: \nCentral Grill Kothrud\nPlot 5, Paud Road, Kothrud, Pune 411038\n02025550147",
				text(nearby, R.id.nearbyoutlet));

		server.close();   // the lookup fails: the user is told and the progress stops
		nearby.findViewById(R.id.refreshbutton).performClick();
		waitFor(() -> "Error while fetching data, Please try later.".equals(ShadowToast.getTextOfLatestToast()));
		// frameAnimation is the screen's progress animation, and it must be stopped after the
		// failed lookup.
		assertFalse(nearby.frameAnimation.isRunning());
	}

	@Test
	public void withoutFixTheGpsAlertShows() {
		NearbyOutletActivity nearby = openTab();
		// With GPS enabled but no fix, the alert is titled "GPS Enabled"; with GPS disabled, it is
		// "GPS Settings".
		gps(nearby, true);   // GPS on, but no fix yet
		nearby.findViewById(R.id.refreshbutton).performClick();
		assertEquals("GPS Enabled", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		gps(nearby, false);
		nearby.findViewById(R.id.refreshbutton).performClick();
		assertEquals("GPS Settings", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// No outlet was found, so the outlet field keeps only its label.
		assertEquals("Nearby Outlet:", text(nearby, R.id.nearbyoutlet));
	}
}
