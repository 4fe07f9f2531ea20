/*
 * Drives the address screen of the logged-in seed customer against the shared service state and
 * the local database. The screen loads its list in the background, so a step that reloads it keeps
 * the old adapter and waits in loaded until another one is set. A screen that restarts itself is
 * reached through next. press clicks buttons found by their label, and addresses reads back what
 * each action saved.
 */
package ites.alchemist.rocmenuappdb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.SlidingDrawer;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ites.alchemist.rocmenuappdb.AppTest;
import ites.alchemist.rocmenuappdb.R;

/** A tall screen, so that every address row is laid out. */
@Config(qualifiers = "h1200dp")
public class ChooseAddressActivityTest extends AppTest {

	/** Logs the seed customer in and opens the screen with its list loaded from the service. */
	private static ChooseAddressActivity open() {
		freshDb();
		login();
		// Passing null as the old adapter means any adapter at all counts as loaded.
		return loaded(Robolectric.setupActivity(ChooseAddressActivity.class), null);
	}

	private static GridView grid(ChooseAddressActivity screen) {
		return (GridView) screen.findViewById(R.id.grdvw_Addresses);
	}

	/** Waits until the screen shows an address list other than {@code old}. */
	private static ChooseAddressActivity loaded(ChooseAddressActivity screen, ListAdapter old) {
		// An adapter that is still the old one means the reload has not finished; the idle
		// afterwards lets posted layout work run.
		waitFor(() -> grid(screen).getAdapter() != null && grid(screen).getAdapter() != old);
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	/** A view of the address row that shows this first address line. */
	private static View row(ChooseAddressActivity screen, String address1, int id) {
		// findItemContainingText searches only laid-out rows, which is why the class asks for a
		// tall screen.
		return shadowOf(grid(screen)).findItemContainingText(address1).findViewById(id);
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static void press(ChooseAddressActivity screen, String label) {
		ArrayList<View> found = new ArrayList<>();
		// FIND_VIEWS_WITH_TEXT matches any view whose text contains the label, ignoring case, so
		// only Buttons among them are clicked; every match is clicked, and with none nothing
		// happens.
		screen.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) if (v instanceof Button) v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pick(ChooseAddressActivity screen, int spinnerId, int pos) {
		pick((Spinner) screen.findViewById(spinnerId), pos);
	}

	/** The seed customer's addresses as the service holds them: 501, 502, then added ones. */
	private JSONArray addresses() throws Exception {
		return server.state.getJSONArray("customers").getJSONObject(0).getJSONArray("addresses");
	}

	@Test
	public void listAndAddANewAddressOnceCityAndZoneArePicked() throws Exception {
		ChooseAddressActivity screen = open();
		// The seed customer has two addresses.
		assertEquals(2, grid(screen).getCount());
		assertEquals("Baner Pune", text(row(screen, "Office 4, Sunrise Plaza", R.id.tv_ZoneCity)));
		assertEquals(View.VISIBLE, row(screen, "Flat 12, Lotus Court", R.id.imgbtn_DefaultAddress).getVisibility());
		// A row view reused for the other kind of address keeps none of its own buttons.
		GridView grid = grid(screen);
		View flat = shadowOf(grid).findItemContainingText("Flat 12, Lotus Court");
		View office = shadowOf(grid).findItemContainingText("Office 4, Sunrise Plaza");
		int flatAt = grid.getPositionForView(flat), officeAt = grid.getPositionForView(office);
		// Each row view is passed back as the convertView of the other address, so a reused view
		// must hide buttons its new address lacks: the default shows no set-as-default button and
		// the other no default marker.
		assertEquals(View.GONE, grid.getAdapter().getView(flatAt, office, grid).findViewById(R.id.imgbtn_SetAsDefault).getVisibility());
		assertEquals(View.GONE, grid.getAdapter().getView(officeAt, flat, grid).findViewById(R.id.imgbtn_DefaultAddress).getVisibility());

		press(screen, "Add New Address");
		assertTrue(((SlidingDrawer) screen.findViewById(R.id.slidingdrwr_NewAddress)).isOpened());
		((TextView) screen.findViewById(R.id.txtAddress1)).setText("9 Sea View");
		press(screen, "Save Address");
		// Saving with no city picked is refused with a toast.
		assertEquals("Select City", ShadowToast.getTextOfLatestToast());
		pick(screen, R.id.drpCity, 2);
		// Zone position 0 is not a zone, so the next save is refused again and the service still
		// holds two addresses.
		pick(screen, R.id.drpZone, 0);
		press(screen, "Save Address");
		assertEquals("Select Zone", ShadowToast.getTextOfLatestToast());
		assertEquals(2, addresses().length());
		// Picking city 2 filled the zone list, with Andheri at position 1.
		assertEquals("Andheri", ((Spinner) screen.findViewById(R.id.drpZone)).getItemAtPosition(1));
		pick(screen, R.id.drpZone, 1);
		press(screen, "Save Address");
		assertEquals("Your Address saved successfully.", ShadowToast.getTextOfLatestToast());
		// The saved address is the third entry in the service and carries Andheri's zone id, 111.
		assertEquals(111, addresses().getJSONObject(2).getInt("ZoneId"));
		// A successful save restarts the screen, and the new row shows its zone and city joined.
		ChooseAddressActivity reloaded = loaded(next(screen, ChooseAddressActivity.class), null);
		assertEquals("Andheri Mumbai", text(row(reloaded, "9 Sea View", R.id.tv_ZoneCity)));
	}

	@Test
	public void setAnotherAsDefaultThenRemoveTheOld() throws Exception {
		ChooseAddressActivity screen = open();
		// The adapter in use before the click is kept so that loaded waits for the reload it
		// causes.
		ListAdapter before = grid(screen).getAdapter();
		row(screen, "Office 4, Sunrise Plaza", R.id.imgbtn_SetAsDefault).performClick();
		loaded(screen, before);
		// The office address is entry 1 in the service.
		assertEquals(1, addresses().getJSONObject(1).getInt("IsDefault"));
		assertEquals(View.VISIBLE, row(screen, "Office 4, Sunrise Plaza", R.id.imgbtn_DefaultAddress).getVisibility());

		row(screen, "Flat 12, Lotus Court", R.id.imgbtn_RemoveAddress).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure to delete?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Removal marks the first entry inactive rather than deleting it, and the restarted screen
		// lists the one address left.
		assertEquals(0, addresses().getJSONObject(0).getInt("IsActive"));
		assertEquals(1, grid(loaded(next(screen, ChooseAddressActivity.class), null)).getCount());
	}

	@Test
	public void editNameAndEmailThenRefresh() throws Exception {
		ChooseAddressActivity screen = open();
		assertEquals("Asha", text(screen.findViewById(R.id.txtvw_FirstName)));
		screen.findViewById(R.id.btn_edit).performClick();
		assertEquals("Rao", text(screen.findViewById(R.id.txtLastName)));
		((TextView) screen.findViewById(R.id.txtFirstName)).setText("Anita");
		((TextView) screen.findViewById(R.id.txtLastName)).setText("Desai");
		((TextView) screen.findViewById(R.id.txtEmail)).setText("anita.desai@example.com");
		screen.findViewById(R.id.btnsubmitPersonalDetail).performClick();
		// The screen closes only after the service has answered, so the toast and saved name are
		// read after that.
		waitFor(screen::isFinishing);
		assertEquals("Personal detail updated successfully..", ShadowToast.getTextOfLatestToast());
		assertEquals("Anita", server.state.getJSONArray("customers").getJSONObject(0).getString("FirstName"));
		ChooseAddressActivity reloaded = loaded(next(screen, ChooseAddressActivity.class), null);
		assertEquals("Desai", text(reloaded.findViewById(R.id.txtvw_LastName)));
		assertEquals("anita.desai@example.com", text(reloaded.findViewById(R.id.txtvw_emailid)));

		// Refresh brings the list back from the service after the local copy is gone.
		freshDb().getWritableDatabase().delete("tblCustomerAddresses", null, null);
		// The local address table was just emptied, so the refreshed list can only come from the
		// service.
		ListAdapter before = grid(reloaded).getAdapter();
		press(reloaded, "Refresh");
		assertEquals(2, grid(loaded(reloaded, before)).getCount());
	}

	@Test
	public void closingTheScreenMidLoadTakesItsDialog() {
		freshDb();
		login();
		// Both calls must come first, since the screen loads the logged-in customer's list on
		// start.
		assertFalse(dialogOutlivesScreen(ChooseAddressActivity.class));
	}
}
