/*
 * Lets the user pick a city and then a zone, saves the zone's outlet id, and downloads the menu
 * before opening TabLayoutActivity. asynDataBinder_City wires both spinners and loads the cities.
 * Choosing a city past position 0 starts asynDataBinder_Zones for that city's id, and choosing a
 * zone records its position. The submit button then stores the outlet id in the "dbmenu"
 * preferences and runs asynTask_MenuBinder. Spinner positions index straight into City.Citieslist
 * and Zone.Zonelist, so those lists must stay in the same order as the adapters.
 */
package ites.alchemist.rocmenuappdb.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import ites.alchemist.rocmenuappdb.R;
import ites.alchemist.rocmenuappdb.dbproviders.City;
import ites.alchemist.rocmenuappdb.dbproviders.Zone;
import ites.alchemist.rocmenuappdb.dbproviders.dbMenu;

public class SetupOutletActivity extends Activity {
	Spinner spinnerCity, spinnerZone;
	View view;
	ArrayAdapter<String> cityDataAdapter,zoneDataAdapter;
	/**
	 * Shared by the background tasks: each creates it if it is null, and asynTask_MenuBinder
	 * clears it when done, so the next run builds a new one.
	 */
	dbMenu objdb;
	/**
	 * Spinner position of the chosen zone. It stays 0 until the user selects a later entry, and
	 * while it is 0 the submit button does nothing.
	 */
	int selectedZonePositon = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setup_outlet);
		// Started before the buttons are wired. Its onPreExecute looks up the spinners and
		// attaches their listeners before any adapter is set.
		asynDataBinder_City asyntask = new asynDataBinder_City();
		asyntask.execute("");
		// =============================Action Bar button
		// event=============================//
		// back button
		ImageButton imgbtn_ActionBack = (ImageButton) findViewById(R.id.btn_back);
		imgbtn_ActionBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		ImageButton imgbtn_Submit = (ImageButton) findViewById(R.id.imgbtn_Submit);
		imgbtn_Submit.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0) {
				// Position 0 is never accepted. Example: picking the third zone gives position 2,
				// and Zone.Zonelist.get(2) supplies the outlet id.
				if(selectedZonePositon > 0)
				{
					dbMenu.OUTLET_ID =Zone.Zonelist.get(selectedZonePositon).getOutletId();
					SharedPreferences shrdPrefObj = getSharedPreferences("dbmenu", Context.MODE_PRIVATE);
					SharedPreferences.Editor e = shrdPrefObj.edit();
					// Saved under "CurrentOutletId" so SplashActivity can restore the outlet on
					// later launches.
					e.putInt("CurrentOutletId", dbMenu.OUTLET_ID);
					e.commit();
					
					asynTask_MenuBinder objAsynctask = new asynTask_MenuBinder();
					objAsynctask.execute("");
				}
			}

		});
	}
	
	/**
	 * Called from asynDataBinder_City.doInBackground, off the UI thread. It only builds the
	 * adapter, and onPostExecute attaches it. On failure the error is logged and cityDataAdapter
	 * keeps its earlier value.
	 */
	public void GetAllCities()
	{
		try
		{
			
			objdb = new dbMenu(this);
			cityDataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,objdb.FetchCitiesWCF());
			cityDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
		catch(Exception ex)
		{
			Log.d("DEBUG", "Error while fetching cities: " + ex.getMessage());
		}
	}
	
	/**
	 * Builds the zone adapter from AddZone(cityid) using a local dbMenu rather than the shared
	 * field. Exceptions are ignored, leaving zoneDataAdapter as it was before the call.
	 */
	public void GetAllZonesByCityId(int cityid)
	{
		try
		{
			dbMenu objdb = new dbMenu(this);
			zoneDataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,objdb.AddZone(cityid));
			zoneDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
		catch(Exception ex)
		{
			
		}
	}
	
	
	class asynTask_MenuBinder extends AsyncTask<String, String, Boolean> {

		ProgressDialog prgrsdlg;

		@Override
		protected void onPreExecute() {
			prgrsdlg = new ProgressDialog(SetupOutletActivity.this);
			prgrsdlg.setTitle("Loading....");
			prgrsdlg.setMessage("Please wait !! while loading the Menu.");
			prgrsdlg.setCanceledOnTouchOutside(false);
			prgrsdlg.show();
		}

	
		@Override
		protected Boolean doInBackground(String... params) {
			System.out.println("Binding Adapter");
			// A previous run's onPostExecute may have set objdb to null, so it is rebuilt here
			// when needed.
			if (objdb == null) {
				objdb = new dbMenu(SetupOutletActivity.this);
			}
			
			 
			Boolean returnSts=false;
			try
			{
				objdb.addCategory();
				objdb.addItems("0");
				// True only if both the category and item loads finish without throwing; any
				// exception yields false.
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
			// Cleared so that a later run recreates the database helper.
			objdb = null;
			if (result == false) {
				Toast.makeText(SetupOutletActivity.this,
						"Problem occured while fetching menu." + "Please try again.",
						Toast.LENGTH_LONG).show();

			} else {
				
				
				Intent intent = new Intent(SetupOutletActivity.this,
						TabLayoutActivity.class);
				// NEW_TASK with CLEAR_TASK removes this screen and everything below it, so
				// pressing back from the tabs does not return to setup.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
				
				
			}
		}
	}
	class asynDataBinder_Zones extends AsyncTask<Integer, String, Boolean> {

		ProgressDialog prgrsdlg;

		@Override
		protected void onPreExecute() {
			prgrsdlg = new ProgressDialog(SetupOutletActivity.this);
			prgrsdlg.setTitle("Loading....");
			prgrsdlg.setMessage("Please wait !! while loading the info.");
			prgrsdlg.setCanceledOnTouchOutside(false);
			prgrsdlg.show();
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			System.out.println("Binding Adapter");
			if (objdb == null) {
				objdb = new dbMenu(SetupOutletActivity.this);
			}
			
			// params[0] is the city id passed by OnCitySelectedListener.
			GetAllZonesByCityId(params[0]);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the UI thread, where the adapter built in the background can be attached to
			// the spinner.
			spinnerZone.setAdapter(zoneDataAdapter); 
			prgrsdlg.dismiss();
			}
	}
	class asynDataBinder_City extends AsyncTask<String, String, Boolean> {

		ProgressDialog prgrsdlg;

		@Override
		protected void onPreExecute() {
			prgrsdlg = new ProgressDialog(SetupOutletActivity.this);
			prgrsdlg.setTitle("Loading....");
			prgrsdlg.setMessage("Please wait !! while loading the info.");
			prgrsdlg.setCanceledOnTouchOutside(false);
			prgrsdlg.show();
			// Done here on the UI thread, so spinnerCity and spinnerZone are assigned before
			// either onPostExecute uses them.
			spinnerCity = (Spinner) findViewById(R.id.drpCity);
			OnCitySelectedListener oncitySelected = new OnCitySelectedListener();
			spinnerCity.setOnItemSelectedListener(oncitySelected);
			spinnerZone = (Spinner) findViewById(R.id.drpZone);
			OnZoneSelectedListener onzoneSelected = new OnZoneSelectedListener();
			spinnerZone.setOnItemSelectedListener(onzoneSelected);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			System.out.println("Binding Adapter");
			if (objdb == null) {
				objdb = new dbMenu(SetupOutletActivity.this);
			}
			
			GetAllCities();
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			spinnerCity.setAdapter(cityDataAdapter); 
			prgrsdlg.dismiss();
			}
	}
	
	public class OnZoneSelectedListener implements
	AdapterView.OnItemSelectedListener {

@Override
public void onItemSelected(AdapterView<?> parent, View view,
		int pos, long id) {
	// Only the position is kept; the outlet id is looked up when submit is pressed.
	selectedZonePositon = pos; 
}
@Override
public void onNothingSelected(AdapterView parent) {
	 
}
}
		public class OnCitySelectedListener implements
				AdapterView.OnItemSelectedListener {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// Position 0 loads no zones. Any later position indexes City.Citieslist for the id
				// passed to the task.
				if(pos > 0)
				{
					asynDataBinder_Zones objAsyn = new asynDataBinder_Zones();
					objAsyn.execute(City.Citieslist.get(pos).getCityId());
				}
			}
			@Override
			public void onNothingSelected(AdapterView parent) {
				 
			}
	}
}
