/*
 * Exercises the forgot-password screen: send types a number and presses its button, and next names
 * the activity the screen started. A registered number ends at login and an unknown one at
 * registration once the request returns, while a short number is refused at once. The last test
 * checks that destroying the screen mid-request dismisses its progress dialog.
 */
package ites.alchemist.rocmenuappdb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ites.alchemist.rocmenuappdb.AppTest;
import ites.alchemist.rocmenuappdb.R;

public class ForgotPasswordActivityTest extends AppTest {

	/** Types the number and presses the "Send Password" button. */
	private static void send(ForgotPasswordActivity screen, String mobile) {
		((TextView) screen.findViewById(R.id.txtMobileNo)).setText(mobile);
		ArrayList<View> buttons = new ArrayList<>();
		screen.getWindow().getDecorView().findViewsWithText(buttons, "Send Password", View.FIND_VIEWS_WITH_TEXT);
		// The first matching view is pressed; with no match this throws.
		buttons.get(0).performClick();
	}

	private static String next(ForgotPasswordActivity screen) {
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void registeredNumberGetsMailAndGoesToLogin() {
		ForgotPasswordActivity screen = Robolectric.setupActivity(ForgotPasswordActivity.class);
		send(screen, MOBILE);
		// The answer arrives in the background, so the test waits for the screen to close.
		waitFor(screen::isFinishing);
		// Only part of the toast is matched, spelled as the app spells it.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("registerd email"));
		assertEquals(LoginActivity.class.getName(), next(screen));
	}

	@Test
	public void shortNumberIsRefusedAndUnknownNumberGoesToRegister() {
		ForgotPasswordActivity screen = Robolectric.setupActivity(ForgotPasswordActivity.class);
		send(screen, "98765");
		assertEquals("Please enter valid mobile no. and length should be 10.", ShadowToast.getTextOfLatestToast());
		// Index 2 of the compound drawables is the right-hand one, where the error icon is set.
		assertEquals(R.drawable.exclmarkicon, shadowOf(
				((TextView) screen.findViewById(R.id.txtMobileNo)).getCompoundDrawables()[2]).getCreatedFromResId());
		assertFalse(screen.isFinishing());

		send(screen, "9000000009");
		waitFor(screen::isFinishing);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("please register"));
		assertEquals(RegistrationActivity.class.getName(), next(screen));
	}

	@Test
	public void closingTheScreenMidRequestTakesItsDialog() {
		ActivityController<ForgotPasswordActivity> screen = Robolectric.buildActivity(ForgotPasswordActivity.class).setup();
		send(screen.get(), MOBILE);
		// The latest dialog is the one the send just opened.
		Dialog sending = ShadowDialog.getLatestDialog();
		screen.pause().stop().destroy();
		assertFalse(sending.isShowing());
		// The request still completes and closes the screen after it is destroyed.
		waitFor(screen.get()::isFinishing);
	}
}
