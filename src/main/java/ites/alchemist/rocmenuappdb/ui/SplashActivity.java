/*
 * Decides at launch whether to build the local menu database, refresh it, or open the tabs with
 * cached data. dbSetup compares the installed version code with the one stored in the "dbmenu"
 * preferences and checks the "dbUpdateStatus" flag. A new version or an unfinished setup runs
 * AsyncTask_dbSetUp. A finished setup refreshes the menu for the saved outlet through
 * asynTask_MenuBinder. When offline, the splash either opens TabLayoutActivity from cached items
 * or closes. Each path that leaves the screen does so through a Runnable posted on a Handler with
 * a one-second delay.
 */
package ites.alchemist.rocmenuappdb.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.Toast;

import ites.alchemist.rocmenuappdb.R;
import ites.alchemist.rocmenuappdb.dbproviders.dbMenu;
import ites.alchemist.rocmenuappdb.providers.ConnectionDetector;

public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		// =====Animation=====//
		LinearLayout linearLayout_SplashLogo = (LinearLayout) findViewById(R.id.linearLayout_SplashLogo);
		linearLayout_SplashLogo.setVisibility(View.VISIBLE);

		// Load the animation like this
		LayoutAnimationController controller = AnimationUtils
				.loadLayoutAnimation(this, R.anim.layout_anim_controller);

		// Set the animation controller to the logo layout
		linearLayout_SplashLogo.setLayoutAnimation(controller);

		// Allow network access on the main thread
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		dbSetup();
	}

	private void dbSetup() {
		SharedPreferences obj = getSharedPreferences("dbmenu", Context.MODE_PRIVATE);
		System.out.println("SharedPrefffffffffff.... "
				+ obj.getBoolean("dbUpdateStatus", false));

		// Get version code
		Context context = getApplicationContext();
		// Stays 0 if the package lookup fails. That equals the stored default "0", so the version
		// branch is skipped and the dbUpdateStatus check decides.
		int verCode = 0;
		PackageManager packageManager = context.getPackageManager();
		String packageName = context.getPackageName();
		try {
			verCode = packageManager.getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// The stored value is only ever written through String.valueOf(verCode), so it always
		// parses as an integer. Example: a first install with versionCode 5 compares 5 against the
		// default "0" and runs the full setup.
		if (verCode != Integer.valueOf(obj.getString("VersionCode", "0"))) {
			if (ConnectionDetector.isConnectedToInternet(SplashActivity.this)) {
				// Update sharepreference Veycode & Version Name
				SharedPreferences.Editor eversioncode = obj.edit();
				// The version is written before setup finishes. On a first install, a failed setup
				// leaves dbUpdateStatus false, so the next launch retries setup through the else
				// branch.
				eversioncode.putString("VersionCode",
						String.valueOf(verCode));
				eversioncode.putString("VersionName",
						dbMenu.VersionName.toString());
				eversioncode.commit();
				dbMenu.DATABASE_FILE_PREFIX_SOURCE = "roc";
				AsyncTask_dbSetUp objDBsetup = new AsyncTask_dbSetUp(
						SplashActivity.this);
				objDBsetup.execute("");
				// These statics and CurrentTableId are written right after execute returns, while
				// the setup task may still be running.
				dbMenu.TABLE_ID =1;
				dbMenu.NO_OF_GUEST=1;
				SharedPreferences shrdPrefObj = getSharedPreferences("dbmenu", Context.MODE_PRIVATE);
				SharedPreferences.Editor e = shrdPrefObj.edit();
				e.putLong("CurrentTableId", dbMenu.TABLE_ID);
				e.commit();
			} else {
				Toast.makeText(SplashActivity.this,
						"No internet connection..!!", Toast.LENGTH_LONG).show();
				// Hide after some seconds
				final Handler handler = new Handler();
				final Runnable runnable = new Runnable() {
					@Override
					public void run() {
						finish();
					}
				};
				// Closes the splash after one second when there is no connection to fetch with.
				handler.postDelayed(runnable, 1000);
			}
		} else {
			// Stays false until AsyncTask_dbSetUp succeeds, so a setup that was interrupted or
			// failed runs again on the next launch.
			if (obj.getBoolean("dbUpdateStatus", false) == false) {
				if (ConnectionDetector
						.isConnectedToInternet(SplashActivity.this)) {
					dbMenu.DATABASE_FILE_PREFIX_SOURCE = "roc";
					AsyncTask_dbSetUp objDBsetup = new AsyncTask_dbSetUp(
							SplashActivity.this);
					objDBsetup.execute("");
					dbMenu.TABLE_ID =1;
					dbMenu.NO_OF_GUEST=1;
					SharedPreferences shrdPrefObj = getSharedPreferences("dbmenu", Context.MODE_PRIVATE);
					SharedPreferences.Editor e = shrdPrefObj.edit();
					e.putLong("CurrentTableId", dbMenu.TABLE_ID);
					e.commit();
				} else {
					Toast.makeText(SplashActivity.this,
							"No internet connection..!!", Toast.LENGTH_LONG)
							.show();
					final Handler handler = new Handler();
					final Runnable runnable = new Runnable() {
						@Override
						public void run() {
							finish();
						}
					};
					handler.postDelayed(runnable, 1000);
				}
			}
			else
			{
				if (ConnectionDetector
						.isConnectedToInternet(SplashActivity.this)) {
					dbMenu.OUTLET_ID = obj.getInt("CurrentOutletId", 47); // the outlet picked in set-up, else the default
					asynTask_MenuBinder asynMenu = new asynTask_MenuBinder();
					asynMenu.execute("");
				}
				else
				{
					Toast.makeText(SplashActivity.this,
							"No internet connection..!!", Toast.LENGTH_LONG)
							.show();
					
					dbMenu objdb = new dbMenu(SplashActivity.this);
					// Offline with a finished setup, the tabs open only if the local database
					// already holds items; otherwise the splash closes.
					if (objdb.getItemsCount() > 0)
					{
						final Handler handler = new Handler();
						final Runnable runnable = new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent(SplashActivity.this,
										TabLayoutActivity.class);
								dbMenu.OUTLET_ID = getSharedPreferences("dbmenu", Context.MODE_PRIVATE).getInt("CurrentOutletId", 47);
								startActivity(intent);
								finish();
							}
						};
						handler.postDelayed(runnable, 1000);
					}
					else{
						final Handler handler = new Handler();
						final Runnable runnable = new Runnable() {
							@Override
							public void run() {
								finish();
							}
						};
						handler.postDelayed(runnable, 1000);
					}
				}
			}
		}
	}

	/**
	 * Runs dbsetup, then addCategory, then addItems with "-1", and stops at the first exception.
	 * It takes a Context in its constructor for the dialog and toast.
	 */
	class AsyncTask_dbSetUp extends AsyncTask<String, String, Boolean> {
		ProgressDialog prgrsdl;
		Context context;
		/**
		 * Starts as true, but doInBackground always overwrites it before returning.
		 */
		Boolean resultSts;
		public AsyncTask_dbSetUp(Context c) {
			context = c;
			resultSts = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			prgrsdl = new ProgressDialog(context);
			prgrsdl.setTitle("Loading..");
			prgrsdl.setMessage("Please wait while loading Menu..");
			prgrsdl.setInverseBackgroundForced(true);
			prgrsdl.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {

			try {
				dbMenu obj = new dbMenu(context);
				obj.dbsetup();
				Log.d("Add Items", "Add Items");
				obj.addCategory();
				obj.addItems("-1");
				resultSts = true;
			} catch (Exception aEx) {
				System.out.println(aEx.getMessage());
				resultSts = false;
			}
			return resultSts;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// cancel closes the dialog on both outcomes. On failure the user stays on the splash,
			// sees a toast, and nothing else happens.
			prgrsdl.cancel();
			if (result == false) {
				Toast.makeText(context, "Error Occurs while fetching Menu.",
						Toast.LENGTH_LONG).show();
			} else {
				System.out.println("$$$$$$$$$$$$$$_____________________");
				SharedPreferences obj = getSharedPreferences("dbmenu", Context.MODE_PRIVATE);
				SharedPreferences.Editor e = obj.edit();
				// Marks setup as complete, so later launches with the same version code take the
				// refresh path.
				e.putBoolean("dbUpdateStatus", true);
				e.commit();

				final Handler handler = new Handler();
				final Runnable runnable = new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(SplashActivity.this,
								TabLayoutActivity.class);
						// Uses the fixed value 47 rather than the "CurrentOutletId" preference
						// that the other paths read.
						dbMenu.OUTLET_ID =47;
						startActivity(intent);
						finish();
					}
				};
				handler.postDelayed(runnable, 1000);
			}
		}
	}
	
	
	/**
	 * Refreshes categories and items (with "0") for the outlet set in dbSetup. Unlike
	 * AsyncTask_dbSetUp, it opens TabLayoutActivity after one second whether or not the fetch
	 * succeeded, showing a toast first on failure.
	 */
	class asynTask_MenuBinder extends AsyncTask<String, String, Boolean> {
		Context _context;
		
		ProgressDialog prgrsdlg;
		dbMenu objdb;
		@Override
		protected void onPreExecute() {
			prgrsdlg = new ProgressDialog(SplashActivity.this);
			prgrsdlg.setTitle("Loading....");
			prgrsdlg.setMessage("Please wait !! while loading the Menu.");
			prgrsdlg.setCanceledOnTouchOutside(false);
			prgrsdlg.show();
			_context = SplashActivity.this;
			objdb = new dbMenu(_context);
		}

	
		@Override
		protected Boolean doInBackground(String... params) {
			System.out.println("Binding Adapter");
			if (objdb == null) {
				objdb = new dbMenu(_context);
			}
			
			 
			Boolean returnSts=false;
			try
			{
				objdb.addCategory();
				objdb.addItems("0");
				returnSts = true;
			}
			catch(Exception e)
			{
				returnSts = false;
			}
			
			return returnSts;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			prgrsdlg.dismiss();
			// Both references are dropped once the dialog is dismissed; nothing below uses them.
			objdb = null;
			prgrsdlg = null;
			if (result == false) {
				Toast.makeText(_context,
						"Problem occured while fetching menu." + "Please try again.",
						Toast.LENGTH_LONG).show();

			}
				final Handler handler = new Handler();
				final Runnable runnable = new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(SplashActivity.this,
								TabLayoutActivity.class);
						// The outlet id is read again from preferences when the Runnable fires,
						// and defaults to 47 if none was saved.
						dbMenu.OUTLET_ID = getSharedPreferences("dbmenu", Context.MODE_PRIVATE).getInt("CurrentOutletId", 47);
						startActivity(intent);
						finish();
					}
				};
				handler.postDelayed(runnable, 1000);
				
		}
	}
}
