/*
 * Shows the outlet and server picker at launch, unless the stored dbUpdateStatus flag says the
 * menu is already loaded, in which case it goes straight to MainCategories. The server choice
 * lives in the static dbMenu.Connection_GlobalITES_P3 and is applied through updateConnections
 * when a radio button becomes checked. Pressing an outlet button sets dbMenu statics, saves the
 * table id and starts dbSetUp. On success, dbSetUp saves dbUpdateStatus and opens MainCategories,
 * so later launches skip this screen. asyncClearCache clears the ImageFetcher cache behind a
 * progress dialog.
 */
package ites.alchemist.rocmenuappdb.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Toast;

import ites.alchemist.rocmenuappdb.R;
import ites.alchemist.rocmenuappdb.dbproviders.dbMenu;
import ites.alchemist.rocmenuappdb.util.ImageFetcher;

public class WelcomeActivity extends Activity {

	ImageButton imgbtn_Cafeamor, imgbtn_Kebabkhan, imgbtn_Zazen,
			imgbtn_Cancel;
	RadioButton rdobtn_Connection_P3, rdobtn_Connection_GlobalITES;

	/**
	 * All three outlet buttons share this listener, so the outlet id is 47 whichever one is
	 * pressed, and no button is told apart.
	 */
	private OnClickListener onOutletSelected = new OnClickListener() {

		@Override
		public void onClick(View v) {

			dbMenu.OUTLET_ID = 47;
			dbMenu.DATABASE_FILE_PREFIX_SOURCE = "roc";
			
			dbSetUp objDBsetup = new dbSetUp(WelcomeActivity.this);
			// execute runs onPreExecute on this thread, so the dialog shows here. doInBackground
			// then loads the menu, and onPostExecute opens MainCategories once it is in.
			objDBsetup.execute("");

			// These lines run on the UI thread as soon as execute returns, while the background
			// load may still be running. The table id is committed straight away, whether or not
			// the load later succeeds.
			dbMenu.TABLE_ID = 1;
			dbMenu.NO_OF_GUEST = 1;

			SharedPreferences shrdPrefObj = getSharedPreferences("dbmenu",
					Activity.MODE_PRIVATE);

			Editor e = shrdPrefObj.edit();
			e.putLong("CurrentTableId", dbMenu.TABLE_ID);
			e.commit();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences obj = getSharedPreferences("dbmenu",
				Activity.MODE_PRIVATE);

		System.out.println("SharedPrefffffffffff.... "
				+ obj.getBoolean("dbUpdateStatus", false));

		// If the key is absent, the first read returns "", so the else branch reads it again with
		// default "p3" and gets "p3". If the key holds "", both reads return "" and the field
		// becomes "".
		if (!obj.getString("Connection_GlobalITES_P3", "").equalsIgnoreCase("")) {
			// GLOBALITES or LOCAL P3
			dbMenu.updateConnections(this);
		} else {
			dbMenu.Connection_GlobalITES_P3 = obj.getString(
					"Connection_GlobalITES_P3", "p3");
		}

		// A false or missing flag means no menu has been loaded yet, so the picker is shown;
		// otherwise the activity forwards at once.
		if (!obj.getBoolean("dbUpdateStatus", false)) {
			// Android requires requestWindowFeature to be called before setContentView, otherwise
			// it throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
					LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.activity_welcome);	
			
			rdobtn_Connection_P3 = (RadioButton)findViewById(R.id.rdobtn_Connection_P3) ;
			rdobtn_Connection_GlobalITES = (RadioButton)findViewById(R.id.rdobtn_Connection_GlobalITES);
	
			// Any value other than "p3" or the P3 address, ignoring case, checks the GlobalITES button.
			if(dbMenu.Connection_GlobalITES_P3.equalsIgnoreCase("p3") || dbMenu.Connection_GlobalITES_P3.equalsIgnoreCase("10.10.0.20:88")){
				rdobtn_Connection_P3.setChecked(true);
				rdobtn_Connection_GlobalITES.setChecked(false);
			}
			else{
				rdobtn_Connection_P3.setChecked(false);
				rdobtn_Connection_GlobalITES.setChecked(true);
			}
	
			// The listeners are attached only after the initial setChecked calls. Restoring the
			// saved choice therefore fires neither updateConnections nor a toast.
			rdobtn_Connection_P3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Only becoming checked is handled. When the other button in the group is
					// unchecked, its callback arrives with false and does nothing.
					if(isChecked){
						dbMenu.Connection_GlobalITES_P3="10.10.0.20:88";
						dbMenu.updateConnections(WelcomeActivity.this);
						Toast.makeText(WelcomeActivity.this, "Menu App now Connected with  P3-LOCAL  Server." ,Toast.LENGTH_LONG).show();
					}
				}
			});
			
			rdobtn_Connection_GlobalITES.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(isChecked){
						dbMenu.Connection_GlobalITES_P3="menuhub.example/wcfmenu";
						dbMenu.updateConnections(WelcomeActivity.this);
						Toast.makeText(WelcomeActivity.this, "Menu App now Connected with  GLOBAL-MENUHUB  Server." ,Toast.LENGTH_LONG).show();
					}
				}
			}); 

			imgbtn_Cafeamor = (ImageButton) findViewById(R.id.imgbtn_Cafeamor);
			imgbtn_Cafeamor.setOnClickListener(onOutletSelected);

			imgbtn_Kebabkhan = (ImageButton) findViewById(R.id.imgbtn_Kebabkhan);
			imgbtn_Kebabkhan.setOnClickListener(onOutletSelected);

			imgbtn_Zazen = (ImageButton) findViewById(R.id.imgbtn_Zazen);
			imgbtn_Zazen.setOnClickListener(onOutletSelected);

			// Highlights one outlet button by the current outlet id: 4 marks Kebabkhan, 5 Cafeamor
			// and 65 Zazen. Any other id, 47 included, highlights none.
			if (dbMenu.OUTLET_ID == 4)
				imgbtn_Kebabkhan.setBackgroundColor(getResources().getColor(
						R.color.liquor_color));

			else if (dbMenu.OUTLET_ID == 5)
				imgbtn_Cafeamor.setBackgroundColor(getResources().getColor(
						R.color.liquor_color));

			else if (dbMenu.OUTLET_ID == 65)
				imgbtn_Zazen.setBackgroundColor(getResources().getColor(
						R.color.liquor_color));

			// Cancel appears only when dbstatus_FirstRun is set. It writes dbUpdateStatus as true
			// without loading a menu, so later launches go straight to MainCategories.
			if (dbMenu.dbstatus_FirstRun) {
				imgbtn_Cancel = (ImageButton) findViewById(R.id.imgbtn_Cancel);

				imgbtn_Cancel.setVisibility(View.VISIBLE);

				imgbtn_Cancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						SharedPreferences obj = getSharedPreferences("dbmenu",
								Activity.MODE_PRIVATE);
						Editor e = obj.edit();
						e.putBoolean("dbUpdateStatus", true);
						e.commit();

						Intent i = new Intent(WelcomeActivity.this,
								MainCategories.class);
						startActivity(i);
						WelcomeActivity.this.finish();

					}
				});
			}

		} else {
			// Finishing removes this activity from the back stack, so Back from MainCategories
			// does not return to the picker.
			Intent i = new Intent(this, MainCategories.class);
			startActivity(i);
			this.finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_welcome, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {

		// Returning true marks the item as handled, so the superclass is not asked.
		case R.id.menu_RefreshCache:

			this.getCacheDir();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Loads the menu database off the UI thread. Any exception from dbsetup becomes false and only
	 * a toast is shown. On success, dbUpdateStatus and the outlet id are saved and MainCategories
	 * opens.
	 */
	class dbSetUp extends AsyncTask<String, String, Boolean> {

		/**
		 * The same context is used for the dialog and for the dbMenu built in the background. The
		 * dialog is created in onPreExecute and cancelled in onPostExecute, both on the UI thread.
		 */
		Context context;
		ProgressDialog prgrsdl;
		Boolean resultSts;

		public dbSetUp(Context context) {
			super();
			this.context = context;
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
				// Holds the worker thread for two seconds with the dialog showing. An
				// interruption just ends the wait early.
				Thread.sleep(2 * 1000);
			} catch (Exception e) {
			}

			// Any exception from the constructor or from dbsetup is caught here and reported as
			// false, so onPostExecute always receives a non-null result.
			try {
				dbMenu obj = new dbMenu(context);
				obj.dbsetup();
				resultSts = true;
			} catch (Exception e) {

				System.out.println(e.getMessage());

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

			// The dialog is dismissed on both outcomes, before the error toast or the navigation.
			prgrsdl.cancel();

			if (result == false) {
				Toast.makeText(context, "Error Occurs while fetching Menu.",
						Toast.LENGTH_LONG).show();

			}

			else {
				System.out.println("$$$$$$$$$$$$$$_____________________");

				SharedPreferences obj = getSharedPreferences("dbmenu",
						Activity.MODE_PRIVATE);

				Editor e = obj.edit();

				// Storing true here is what makes onCreate skip the picker on later launches.
				// commit writes synchronously, so the flag is saved before MainCategories starts.
				e.putBoolean("dbUpdateStatus", true);
				e.putInt("CurrentOutletId", dbMenu.OUTLET_ID);

				e.commit();

				Intent i = new Intent(WelcomeActivity.this, MainCategories.class);
				startActivity(i);
				WelcomeActivity.this.finish();
			}

		}

	}

	class asyncClearCache extends AsyncTask<String, String, Boolean> {

		Context context;
		ProgressDialog prgrsdl;
		Boolean resultSts;
		ImageFetcher imgfetcher;

		public asyncClearCache(Context context) {
			super();
			this.context = context;
			resultSts = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			prgrsdl = new ProgressDialog(context);
			prgrsdl.setTitle("Loading..!!");
			prgrsdl.setMessage("Please wait while refreshing cache...");

			prgrsdl.setInverseBackgroundForced(true);
			prgrsdl.show();

			// The fetcher is built on the UI thread before doInBackground runs, so the worker
			// finds it set. The second argument is passed as it stands.
			imgfetcher = new ImageFetcher(context, 0);

		}

		@Override
		protected Boolean doInBackground(String... params) {

			imgfetcher.clearCache();

			// Returns resultSts, which the constructor sets to true and which this task never
			// changes.
			return resultSts;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			prgrsdl.cancel();

			// Dismisses the dialog first, then reports the outcome with a long toast.
			if (result == false) {
				Toast.makeText(context, "Error Occurs...!!", Toast.LENGTH_LONG)
						.show();

			}

			else {
				System.out.println("$$$$$$$$$$$$$$_____________________");

				Toast.makeText(context, "Cache Successfully Refreshed.",
						Toast.LENGTH_LONG).show();
			}

		}

	}

}
