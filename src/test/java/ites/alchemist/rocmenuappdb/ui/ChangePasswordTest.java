/*
 * Checks the change-password screen against the shared service state and preferences. A valid
 * change updates both the service's customer record and the remembered password that LoginActivity
 * fills in. Each invalid form is refused with its own toast and leaves both as they were.
 */
package ites.alchemist.rocmenuappdb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import ites.alchemist.rocmenuappdb.AppTest;
import ites.alchemist.rocmenuappdb.R;

public class ChangePasswordTest extends AppTest {

	/** Fills old, new and confirm, presses Change Password and returns the toast. */
	private static String change(ChangePassword screen, String old, String fresh, String confirm) {
		((TextView) screen.findViewById(R.id.txtOldPassword)).setText(old);
		((TextView) screen.findViewById(R.id.txtNewPassword)).setText(fresh);
		((TextView) screen.findViewById(R.id.txtConfirmPassword)).setText(confirm);
		// Only the latest toast is returned, so each call must raise a new one for its assertion
		// to mean anything.
		screen.findViewById(R.id.btnChangePassword).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	private String servicePassword() throws Exception {
		// The first customer must be the one logged in as MOBILE, else the password read would
		// belong to someone else.
		JSONObject customer = server.state.getJSONArray("customers").getJSONObject(0);
		assertEquals(MOBILE, customer.getString("MobileNo"));
		return customer.getString("Password");
	}

	@Test
	public void newPasswordIsSavedAndRemembered() throws Exception {
		freshDb();
		// Storing the remember-me pair before logging in is what later makes LoginActivity show
		// the changed password.
		prefs().edit().putString("loginRememberMeUname", MOBILE).putString("loginRememberMePwd", PASSWORD).commit();
		login();   // with "Remember me" on, as an earlier login left it
		ChangePassword screen = Robolectric.setupActivity(ChangePassword.class);
		// Trimming compares only the words of the toast.
		assertEquals("Password changed successfully.", change(screen, PASSWORD, "newpass1", "newpass1").trim());
		assertTrue(screen.isFinishing());
		assertEquals("newpass1", servicePassword());
		assertEquals("newpass1", prefs().getString("loginChangePwd", null));
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		assertEquals("newpass1", ((TextView) login.findViewById(R.id.pinnoo)).getText().toString());
	}

	@Test
	public void emptyWrongOldMismatchAndShortAreRefused() throws Exception {
		freshDb();
		login();
		ChangePassword screen = Robolectric.setupActivity(ChangePassword.class);
		// The checks run in this order on one screen: empty confirm, wrong old password, mismatch,
		// then a three-character password.
		assertEquals("All fields are required.", change(screen, PASSWORD, "newpass1", ""));
		assertEquals("Old password is not correct.", change(screen, "secret2", "newpass1", "newpass1"));
		assertEquals("New password and confirm password do not match.", change(screen, PASSWORD, "newpass1", "newpass2"));
		assertEquals("Password length should be greater than five characters.", change(screen, PASSWORD, "abc", "abc"));
		// None of the refused forms closes the screen or changes the stored password.
		assertFalse(screen.isFinishing());
		assertEquals(PASSWORD, servicePassword());
		assertEquals(PASSWORD, prefs().getString("loginChangePwd", null));
	}
}
