/*
 * Fills in RegistrationActivity and submits it, checking both success and refusal. A valid form
 * makes the server send a code by SMS into a popup; a delivered SMS fills that code in, and
 * submitting it adds the customer and opens LoginActivity. Invalid fields, an already registered
 * mobile and a wrong code must each be refused with a toast. pressWhileServiceBusy holds the
 * server's state lock for 3.5 s during a click and fails if the main thread waits for it.
 */
package ites.alchemist.rocmenuappdb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import ites.alchemist.rocmenuappdb.AppTest;
import ites.alchemist.rocmenuappdb.R;
import ites.alchemist.rocmenuappdb.SmsPdu;

public class RegistrationActivityTest extends AppTest {
	/**
	 * This number is not yet a customer, unlike MOBILE, so registering it reaches the code step.
	 */
	private static final String NEW_MOBILE = "9000000001";

	private static void type(RegistrationActivity reg, int id, String text) {
		((TextView) reg.findViewById(id)).setText(text);
	}

	/** The form's text fields filled in, no city or zone chosen. */
	private static RegistrationActivity fields(String mobile) {
		RegistrationActivity reg = Robolectric.setupActivity(RegistrationActivity.class);
		type(reg, R.id.txtFirstName, "Meera");
		type(reg, R.id.txtLastName, "Shah");
		type(reg, R.id.txtMobileNo, mobile);
		type(reg, R.id.txtEmail, "meera.shah@example.com");
		type(reg, R.id.txtPassword, "secret9");
		type(reg, R.id.txtAddress1, "12 Hill Road");
		return reg;
	}

	/** The form filled in, city Pune and zone Kothrud (101) chosen from the service's lists. */
	private static RegistrationActivity form(String mobile) {
		RegistrationActivity reg = fields(mobile);
		pick((Spinner) reg.findViewById(R.id.drpCity), 1);
		pick((Spinner) reg.findViewById(R.id.drpZone), 1);
		return reg;
	}

	/** Presses Register; returns the latest toast once one more, or a new code popup, has shown. */
	private static String register(RegistrationActivity reg) {
		// The toast count and popup are captured first, so the wait ends on either a new toast or
		// a different popup; when a popup ends the wait, the returned toast may be an older one.
		int toasts = ShadowToast.shownToastCount();
		PopupWindow shown = popup();
		reg.findViewById(R.id.imgbtn_Submit).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > toasts || popup() != shown);
		return ShadowToast.getTextOfLatestToast();
	}

	private static PopupWindow popup() {
		return shadowOf((Application) app()).getLatestPopupWindow();
	}

	/** Presses the button while the service is held busy for 3.5 s: the main thread must not wait on it. */
	private void pressWhileServiceBusy(View button) throws Exception {
		// The latch ensures the busy thread holds the lock before the click, so the click always
		// meets a busy server.
		CountDownLatch held = new CountDownLatch(1);
		Thread busy = new Thread(() -> {
			synchronized (server.state) {
				held.countDown();
				try {
					Thread.sleep(3500);
				} catch (InterruptedException e) {
				}
			}
		});
		busy.start();
		held.await();
		long start = System.currentTimeMillis();
		button.performClick();
		// The main looper is pumped for one second so that posted work runs; if the click or that
		// work blocked on the lock, the elapsed time would pass 2500 ms.
		while (System.currentTimeMillis() - start < 1000) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("the main thread waited on the service", System.currentTimeMillis() - start < 2500);
		// join waits until the lock is released, so later reads of server.state are not blocked.
		busy.join();
	}

	private JSONArray customers() throws Exception {
		return server.state.getJSONArray("customers");
	}

	@Test
	public void codeFromTheSmsCompletesRegistration() throws Exception {
		freshDb();
		RegistrationActivity reg = form(NEW_MOBILE);
		pressWhileServiceBusy(reg.findViewById(R.id.imgbtn_Submit));
		// Both the popup and the server's SMS for this number must exist before the code can be
		// delivered.
		waitFor(() -> popup() != null && server.state.optJSONObject("sms").has(NEW_MOBILE));
		assertTrue(popup().isFocusable());   // so the code can be typed as well
		View otp = popup().getContentView();
		assertEquals("", ((TextView) otp.findViewById(R.id.txt_otp)).getText().toString());

		String sms = server.state.getJSONObject("sms").getString(NEW_MOBILE);
		// The SMS_RECEIVED broadcast carries the server's message as a GSM PDU; the screen's
		// receiver must copy the code from it into the popup field.
		app().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] {SmsPdu.deliverGsm7("+919812345678", sms)}).putExtra("format", "3gpp"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(server.state.getJSONObject("otps").getString(NEW_MOBILE),
				((TextView) otp.findViewById(R.id.txt_otp)).getText().toString());

		pressWhileServiceBusy(otp.findViewById(R.id.btn_Submit));
		waitFor(reg::isFinishing);
		assertEquals(LoginActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
		// Index 2 is the third customer, the one just added, after the two the server starts with.
		JSONObject added = customers().getJSONObject(2);
		assertEquals(NEW_MOBILE, added.getString("MobileNo"));
		assertEquals("secret9", added.getString("Password"));
		assertEquals(101, added.getJSONArray("addresses").getJSONObject(0).getInt("ZoneId"));
	}

	@Test
	public void badFieldsRegisteredMobileAndWrongCodeAreRefused() throws Exception {
		freshDb();
		RegistrationActivity reg = form(MOBILE);
		// The password "abc" is refused, and only that field gets the asterisk icon.
		type(reg, R.id.txtPassword, "abc");
		assertEquals("Marked fields are required..!!", register(reg));
		assertEquals(R.drawable.astrik, shadowOf(
				((TextView) reg.findViewById(R.id.txtPassword)).getCompoundDrawables()[2]).getCreatedFromResId());

		type(reg, R.id.txtPassword, "secret9");
		// The registered mobile is refused before any code popup appears.
		assertEquals("Moble number already exist, Please use another one..!!", register(reg));
		assertNull(popup());

		type(reg, R.id.txtMobileNo, NEW_MOBILE);
		register(reg);
		View otp = popup().getContentView();
		((TextView) otp.findViewById(R.id.txt_otp)).setText("000000");
		otp.findViewById(R.id.btn_Submit).performClick();
		waitFor(() -> "Please enter valid secure code".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(reg.isFinishing());
		assertEquals(2, customers().length());

		// a later visit starts with no city or zone, whatever an earlier one chose
		assertEquals("Marked fields are required..!!", register(fields("9000000002")));
	}

	@Test
	public void closingTheScreenMidLoadTakesItsDialog() {
		// dialogOutlivesScreen must return false for this activity.
		assertFalse(dialogOutlivesScreen(RegistrationActivity.class));
	}
}
