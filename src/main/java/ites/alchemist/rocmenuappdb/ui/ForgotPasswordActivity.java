/*
 * Takes a mobile number, checks it, and when the device is online sends it through a background
 * task to dbMenu.SendForgotPasswordMail. The reply text decides where the user goes next.
 * ForgotPassword validates the field, then creates asynTask_Binder and keeps it in a field so
 * onDestroy can reach its progress dialog. The task shows the dialog, makes the call off the main
 * thread, then dismisses the dialog, opens login or registration on matching phrases and toasts
 * the reply.
 */
package ites.alchemist.rocmenuappdb.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import ites.alchemist.rocmenuappdb.R;
import ites.alchemist.rocmenuappdb.dbproviders.dbMenu;
import ites.alchemist.rocmenuappdb.providers.ConnectionDetector;

public class ForgotPasswordActivity extends Activity {

	dbMenu objdb;
	asynTask_Binder asynForgotPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features have to be requested before the content view is set below, or Android
		// throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forgot_password);

		objdb = new dbMenu(this);
	}

	@Override
	protected void onDestroy() {
		// The dialog of a request still running goes with this window, so onPostExecute's later
		// dismiss is a no-op.
		if (asynForgotPassword != null)
			asynForgotPassword.prgrsdlg.dismiss();
		super.onDestroy();
	}

	public void ForgotPassword(View view) {

		getApplicationContext();

		try {
			TextView txtMobileNo = (TextView) findViewById(R.id.txtMobileNo);
			Drawable errimage = getResources().getDrawable(
					R.drawable.exclmarkicon);
			// setCompoundDrawables draws only a drawable whose bounds are set, so the icon is
			// sized to its intrinsic size first.
			errimage.setBounds(0, 0, errimage.getIntrinsicWidth(),
					errimage.getIntrinsicHeight());

			// validate mobile number
			if (txtMobileNo.getText().toString().length() == 0) {
				txtMobileNo.setCompoundDrawables(null, null, errimage, null);

			} else if (txtMobileNo.getText().toString().length() != 10) {
				Toast.makeText(this,
						"Please enter valid mobile no. and length should be 10.",
						Toast.LENGTH_LONG).show();
				txtMobileNo.setCompoundDrawables(null, null, errimage, null);

			} else {
				txtMobileNo.setCompoundDrawables(null, null, null, null);
				// Check for Internet Connection
				if (ConnectionDetector
						.isConnectedToInternet(ForgotPasswordActivity.this)) {

					// A fresh task is needed on each tap because an AsyncTask can execute only
					// once.
					asynForgotPassword = new asynTask_Binder();
					asynForgotPassword.execute(txtMobileNo.getText().toString());
				} else {
					Toast.makeText(this, "No internet connection..!!",
							Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception ex) {
			Log.d("DEBUG", "Error while open an activity - " + ex.getMessage());
		}

	}

	public void OnBackClick(View view) {
		try {

			finish();

		} catch (Exception ex) {
		}
	}

	/**
	 * The String parameter is the mobile number, and the String result is the reply text that
	 * onPostExecute matches and shows.
	 */
	class asynTask_Binder extends AsyncTask<String, String, String> {
		dbMenu objdb;
		ProgressDialog prgrsdlg;
		Context _context;

		@Override
		protected void onPreExecute() {
			prgrsdlg = new ProgressDialog(ForgotPasswordActivity.this);
			prgrsdlg.setTitle("Loading....");
			prgrsdlg.setMessage("Sending Message..");
			prgrsdlg.setCanceledOnTouchOutside(false);
			prgrsdlg.show();
			_context = ForgotPasswordActivity.this;
			objdb = new dbMenu(_context);
		}

		@Override
		protected String doInBackground(String... parms) {
			System.out.println("Binding Adapter");
			if (objdb == null)
				objdb = new dbMenu(_context);
			// Returned unchanged when the call throws, so the user still gets a toast.
			String Message = "network erorr!!";

			try {

				Message = objdb.SendForgotPasswordMail(parms[0]);
			} catch (Exception ex) {

			}

			return Message;
		}

		@Override
		protected void onPostExecute(String result) {

			// Dismissed first, before either branch below finishes this activity. If the activity
			// was destroyed meanwhile, onDestroy has dismissed it already.
			prgrsdlg.dismiss();
			
			// Matching is case-insensitive: a reply containing "Please Register" lowercases to
			// "please register" and opens RegistrationActivity instead.
			if (result.toLowerCase().contains("registerd email")) {
				Intent intent = new Intent(ForgotPasswordActivity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
				
			}
			else if (result.toLowerCase().contains("please register")) {
				Intent intent = new Intent(ForgotPasswordActivity.this,
						RegistrationActivity.class);
				startActivity(intent);
				finish();
				
			}
			// Shown on every path, with the application context so it still appears after
			// finish().
			Toast.makeText(
					ForgotPasswordActivity.this.getApplicationContext(),
					result, Toast.LENGTH_LONG).show();

		}

	};

}
