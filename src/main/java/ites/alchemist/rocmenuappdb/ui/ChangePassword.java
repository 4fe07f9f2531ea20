/*
 * Validates three password fields and, when they pass, sends the new password through
 * dbMenu.ChangePassword and shows its reply as a toast. The checks run in a fixed order, so the
 * user sees only the first failure. On a reply counted as success the stored login passwords are
 * rewritten and the screen closes; otherwise it stays open for another try.
 */
package ites.alchemist.rocmenuappdb.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import java.util.Locale;

import ites.alchemist.rocmenuappdb.R;
import ites.alchemist.rocmenuappdb.dbproviders.Registration;
import ites.alchemist.rocmenuappdb.dbproviders.dbMenu;

/**
 * Changes the logged-in customer's password. The old password is checked against the one the
 * last login stored as loginChangePwd, which ChooseAddressActivity also logs in with.
 */
public class ChangePassword extends Activity {

	EditText txtOldPassword, txtNewPassword, txtConfirmPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestFeature must come before setContentView, which would otherwise make it throw.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_password);

		txtOldPassword = (EditText) findViewById(R.id.txtOldPassword);
		txtNewPassword = (EditText) findViewById(R.id.txtNewPassword);
		txtConfirmPassword = (EditText) findViewById(R.id.txtConfirmPassword);

		((ImageButton) findViewById(R.id.btn_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.btnChangePassword)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changePassword();
			}
		});
	}

	private void changePassword() {
		String oldPassword = txtOldPassword.getText().toString();
		String newPassword = txtNewPassword.getText().toString();
		String confirmPassword = txtConfirmPassword.getText().toString();
		SharedPreferences pref = getSharedPreferences("dbmenu", Context.MODE_PRIVATE);

		if (oldPassword.length() == 0 || newPassword.length() == 0 || confirmPassword.length() == 0) {
			Toast.makeText(this, "All fields are required.", Toast.LENGTH_LONG).show();
		} else if (!oldPassword.equals(pref.getString(dbMenu.loginChangePwd_shrdprf_key, ""))) {
			Toast.makeText(this, "Old password is not correct.", Toast.LENGTH_LONG).show();
		} else if (!newPassword.equals(confirmPassword)) {
			Toast.makeText(this, "New password and confirm password do not match.", Toast.LENGTH_LONG).show();
		} else if (newPassword.length() < 6) {
			Toast.makeText(this, "Password length should be greater than five characters.", Toast.LENGTH_LONG).show();
		} else {
			Registration obj = new Registration();
			obj.set_Password(newPassword);
			// The reply string is returned by the call itself, so this handler waits for it before
			// reacting.
			String reply = new dbMenu(this).ChangePassword(obj);
			Toast.makeText(this, reply, Toast.LENGTH_LONG).show();
			// Any reply without "error" in any letter case counts as success: a reply starting
			// "Error:" keeps the screen open, any other text closes it.
			if (!reply.toUpperCase(Locale.ENGLISH).contains("ERROR")) {
				SharedPreferences.Editor e = pref.edit().putString(dbMenu.loginChangePwd_shrdprf_key, newPassword);
				// The remember-me copy is rewritten only when that key already exists, so the
				// change never creates it.
				if (pref.contains(dbMenu.loginRememberMePwd_shrdprf_key)) {
					e.putString(dbMenu.loginRememberMePwd_shrdprf_key, newPassword);
				}
				// commit writes synchronously, so the new values are stored before the screen
				// closes.
				e.commit();
				finish();
			}
		}
	}
}
