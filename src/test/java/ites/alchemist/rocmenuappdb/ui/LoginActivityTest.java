/*
 * Drives LoginActivity under Robolectric by filling the mobile and PIN fields and pressing the
 * login button. It then checks what the screen leaves behind: shared preferences, the
 * customer-address table, toasts, the fields' error icons and the next started activity. Each test
 * starts from freshDb() and reads results only after waitFor, because the login outcome is not
 * ready when performClick returns. The first test also opens a second instance to show that the
 * remember-me switch restores the saved credentials and that unchecking it clears them. The last
 * test destroys the screen while the login is still running.
 */
package ites.alchemist.rocmenuappdb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ites.alchemist.rocmenuappdb.AppTest;
import ites.alchemist.rocmenuappdb.R;

public class LoginActivityTest extends AppTest {

	/**
	 * The cast lets callers both set and read text on the mobile and PIN views; an id missing from
	 * the layout gives null here and a NullPointerException in the caller.
	 */
	private static TextView field(LoginActivity login, int id) {
		return (TextView) login.findViewById(id);
	}

	@Test
	public void rememberedLoginStoresCustomerAndOpensAddresses() {
		freshDb();
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		field(login, R.id.mobileno).setText(MOBILE);
		field(login, R.id.pinnoo).setText(PASSWORD);
		// The switch is clicked before login so that the credentials are stored; the second half
		// of this test depends on that.
		login.findViewById(R.id.switch_RememberMe).performClick();
		login.findViewById(R.id.btnLogin).performClick();
		waitFor(login::isFinishing);
		assertEquals("178983", prefs().getString("CustomerId", null));
		assertEquals("Asha Rao", prefs().getString("CustomerName", null));
		assertEquals(2, count("tblCustomerAddresses"));
		// getNextStartedActivity consumes the recorded intent, so it is read once and kept in
		// next.
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(ChooseAddressActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("afterlogin", next.getStringExtra(ChooseAddressActivity.AddressCallingSrcKey));

		// The new instance reads the same preferences, so its fields and switch come up with the
		// remembered values.
		LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
		assertEquals(MOBILE, field(again, R.id.mobileno).getText().toString());
		assertEquals(PASSWORD, field(again, R.id.pinnoo).getText().toString());
		Switch remember = (Switch) again.findViewById(R.id.switch_RememberMe);
		assertTrue(remember.isChecked());
		// Unchecking alone removes both remember-me keys, with no further login needed.
		remember.performClick();
		assertFalse(prefs().contains("loginRememberMeUname"));
		assertFalse(prefs().contains("loginRememberMePwd"));
	}

	@Test
	public void emptyFieldIsMarkedAndWrongPasswordIsNotAuthorized() {
		freshDb();
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		field(login, R.id.mobileno).setText(MOBILE);
		// The PIN is left empty, so the toast still says "not authorized" but only the PIN field
		// gets the exclamation icon (index 2 is the right-hand compound drawable).
		login.findViewById(R.id.btnLogin).performClick();
		waitFor(() -> ShadowToast.shownToastCount() == 1);
		assertEquals("You are not authorized", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.exclmarkicon,
				shadowOf(field(login, R.id.pinnoo).getCompoundDrawables()[2]).getCreatedFromResId());
		assertNull(field(login, R.id.mobileno).getCompoundDrawables()[2]);

		field(login, R.id.pinnoo).setText("wrong1");
		login.findViewById(R.id.btnLogin).performClick();
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("You are not authorized", ShadowToast.getTextOfLatestToast());
		// LoginStatus is kept as the string "false", not a boolean, so getString is used to read
		// it.
		assertEquals("false", prefs().getString("LoginStatus", null));
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void closingTheScreenMidLoginTakesItsDialog() {
		freshDb();
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		field(login.get(), R.id.mobileno).setText(MOBILE);
		field(login.get(), R.id.pinnoo).setText(PASSWORD);
		login.get().findViewById(R.id.btnLogin).performClick();
		Dialog logging = ShadowDialog.getLatestDialog();
		// Destroying the screen while the logging dialog shows must dismiss that dialog; waitFor
		// then shows the screen still reaches finishing afterwards.
		login.pause().stop().destroy();
		assertFalse(logging.isShowing());
		waitFor(login.get()::isFinishing);
	}
}
