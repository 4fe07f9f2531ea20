/*
 * Shows the signed-in customer's saved addresses and lets the customer add one, remove one, or
 * mark one as default. The screen also lets the customer edit the name and email shown at its top.
 * onCreate fills that header from the "dbmenu" shared preferences and starts asynDataBinder. That
 * task loads the city list and an address cursor off the UI thread, then binds them to the city
 * spinner and, through CursorAddressAdapter, to the address grid. Picking a city starts
 * asynDataBinder_Zones to fill the zone spinner, and the chosen ids stay in static fields until
 * OnClickAddNewAddress reads them. Changes are saved through dbMenu; the screen then restarts
 * itself or reruns asynDataBinder to show the new state.
 */
package ites.alchemist.rocmenuappdb.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.SlidingDrawer;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import ites.alchemist.rocmenuappdb.R;
import ites.alchemist.rocmenuappdb.dbproviders.City;
import ites.alchemist.rocmenuappdb.dbproviders.Registration;
import ites.alchemist.rocmenuappdb.dbproviders.Zone;
import ites.alchemist.rocmenuappdb.dbproviders.dbMenu;
import ites.alchemist.rocmenuappdb.providers.ConnectionDetector;

import java.util.Locale;

public class ChooseAddressActivity extends Activity {

	/**
	 * Rebuilt over dbCursor each time asynDataBinder finds at least one address.
	 */
	CursorAddressAdapter adpCartItems;
	/**
	 * Reset to "" on each remove click and then set to the clicked row's address id.
	 */
	static String strAddressId = "";
	GridView grdvw_Addresses;

	Context context;
	/**
	 * Shared by the background tasks: the zones and select tasks create it when it is null, the
	 * list and select tasks set it to null when they finish, and row click handlers replace it
	 * before starting work.
	 */
	dbMenu objdb;
	TextView tv_EmptyMessage;
	/**
	 * A value of -1 means nothing is picked; the spinner listeners set real ids. Because these are
	 * static they outlive a restart of this activity, which is why onCreate resets them.
	 */
	static int cityid, zoneid;
	/**
	 * Read from the "CustomerId" preference each time a new address is saved; null means no
	 * customer is stored.
	 */
	static String customerid;
	static String Cityname, Zonename;
	Spinner spinnerCity, spinnerZone;
	ArrayAdapter<String> cityDataAdapter, zoneDataAdapter;
	public final static String AddressCallingSrcKey = "AddressCallingSrc";

	SlidingDrawer sldngdrwr_NewAddress;
	TextView txtvFirstName, txtvLastName, txtvEmail, txtvw_FirstName,
			txtvw_LastName, txtvw_emailid;
	EditText txtAddress, txtFirstName, txtLastName, txtEmail;

	/**
	 * Asterisk marker with bounds already set, put on the required first address line.
	 */
	Drawable d;
	/**
	 * Holds a task only briefly: onCreate and RefreshAddress clear it right after execute, and the
	 * running task is tracked through listTask instead.
	 */
	asynDataBinder asyntask;
	/**
	 * Written by asynDataBinder.doInBackground and read by its onPostExecute to build the grid
	 * adapter.
	 */
	Cursor dbCursor;
	/**
	 * When true, rows show a select button in place of the remove and default buttons; onCreate
	 * sets it to false.
	 */
	Boolean showSelectbtn = false;
	// The tasks last started, whose dialogs onDestroy takes with the window.
	asynTask_Binder detailTask;
	asynDataBinder listTask;
	asynDataBinder_Zones zonesTask;
	asynTask_MenuBinder selectTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clears any selection left in the static fields by an earlier instance, so a new address
		// cannot be saved with a city or zone that was never picked on this screen.
		cityid = -1;
		zoneid = -1;

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestFeature must run before setContentView, or Android throws.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_choose_address);

		txtAddress = (EditText) findViewById(R.id.txtAddress1);
		d = getResources().getDrawable(R.drawable.astrik);
		// setCompoundDrawables, unlike its WithIntrinsicBounds form, draws a drawable only if its
		// bounds are set, so the intrinsic size is applied first.
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		txtAddress.setCompoundDrawables(null, null, d, null);

		ImageButton imgbtn_ActionBack = (ImageButton) findViewById(R.id.imgbtn_ActionBack);
		imgbtn_ActionBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ImageButton imgbtn_ViewBasket = (ImageButton) findViewById(R.id.imgbtn_ViewBasket);
		imgbtn_ViewBasket.setVisibility(View.GONE);

		try {
			showSelectbtn = false;
		} catch (Exception ex) {
			showSelectbtn = false;
		}

		spinnerCity = (Spinner) findViewById(R.id.drpCity);
		spinnerCity.setOnItemSelectedListener(new OnCitySelectedListener());
		spinnerZone = (Spinner) findViewById(R.id.drpZone);
		spinnerZone.setOnItemSelectedListener(new OnZoneSelectedListener());

		context = this;
		grdvw_Addresses = (GridView) findViewById(R.id.grdvw_Addresses);
		tv_EmptyMessage = (TextView) findViewById(R.id.tv_EmptyMessage);
		sldngdrwr_NewAddress = (SlidingDrawer) findViewById(R.id.slidingdrwr_NewAddress);

		// The header and the address list are filled only when a connection is found; offline, the
		// screen shows a toast and stays empty.
		if (ConnectionDetector.isConnectedToInternet(this)) {
			asyntask = new asynDataBinder();
			// An argument of -1 tells asynDataBinder to load cities and the list; a real address
			// id would instead mark that address as default.
			asyntask.execute(-1);
			txtvw_FirstName = (TextView) findViewById(R.id.txtvw_FirstName);
			txtvw_LastName = (TextView) findViewById(R.id.txtvw_LastName);
			txtvw_emailid = (TextView) findViewById(R.id.txtvw_emailid);

			SharedPreferences shrdPrefObj = getApplicationContext()
					.getSharedPreferences("dbmenu", Context.MODE_PRIVATE);

			// Any LoginStatus other than "false", including a missing value read as "", is treated
			// as logged in.
			if (!(shrdPrefObj.getString("LoginStatus", "").equals("false"))) {
				// The stored name is split on single spaces: "Ann Lee" gives "Ann" and "Lee",
				// while "Ann" or "Ann B Lee" has a length other than 2, so the last name shows
				// "N/A". A missing name falls back to "Name Address".
				String[] str = shrdPrefObj.getString("CustomerName",
						"Name Address").split(" ");
				txtvw_FirstName.setText(str[0].toString());
				if (str.length == 2)
					txtvw_LastName.setText(str[1].toString());
				else
					txtvw_LastName.setText("N/A");
				if (!shrdPrefObj.getString("EmailId", "").trim().equals(""))
					txtvw_emailid.setText(shrdPrefObj.getString("EmailId", ""));
				else
					txtvw_emailid.setText("N/A");
			}
		} else
			Toast.makeText(this, "No internet connection..!!",
					Toast.LENGTH_LONG).show();
		asyntask = null;
	}

	@Override
	protected void onDestroy() {
		// A task still running would otherwise leave its dialog on this window; its own later
		// dismiss is then a no-op.
		if (detailTask != null) detailTask.prgrsdlg.dismiss();
		if (listTask != null) listTask.prgrsdlg.dismiss();
		if (zonesTask != null) zonesTask.prgrsdlg.dismiss();
		if (selectTask != null) selectTask.prgrsdlg.dismiss();
		super.onDestroy();
	}

    /**
     * Switches the personal-detail block into edit mode by hiding the read-only labels and the
     * edit button and showing the edit boxes with the submit and cancel buttons. It also looks up
     * txtvFirstName, txtvLastName and txtvEmail, which MyPersonalDetailcancel uses without a
     * lookup of its own, so cancel relies on this method having run first.
     */
    public void MyPersonalDetailedit(View v) {
        ImageButton imgbtnedit = (ImageButton) findViewById(R.id.btn_edit);
        View viewblank=findViewById(R.id.viewblank);
        ImageButton btnsubmit = (ImageButton) findViewById(R.id.btnsubmitPersonalDetail);
        txtvFirstName = (TextView) findViewById(R.id.tv_FirstName);
        txtvLastName = (TextView) findViewById(R.id.tv_LastName);
        txtvEmail = (TextView) findViewById(R.id.tv_emailid);
        ImageButton imgbtn_RemoveItem = (ImageButton) findViewById(R.id.imgbtn_RemoveItem);
        txtvw_FirstName= (TextView) findViewById(R.id.txtvw_FirstName);
        txtvw_LastName= (TextView) findViewById(R.id.txtvw_LastName);
        txtvw_emailid= (TextView) findViewById(R.id.txtvw_emailid);
        txtFirstName = (EditText) findViewById(R.id.txtFirstName);
        txtLastName = (EditText) findViewById(R.id.txtLastName);
        txtEmail = (EditText) findViewById(R.id.txtEmail);
        imgbtnedit.setVisibility(View.GONE);
        viewblank.setVisibility(View.GONE);
        txtvw_FirstName.setVisibility(View.GONE);
        txtvw_LastName.setVisibility(View.GONE);
        txtvw_emailid.setVisibility(View.GONE);
        txtvFirstName.setVisibility(View.GONE);
        txtvLastName.setVisibility(View.GONE);
        txtvEmail.setVisibility(View.GONE);
        btnsubmit.setVisibility(View.VISIBLE);
        imgbtn_RemoveItem.setVisibility(View.VISIBLE);
        txtFirstName.setVisibility(View.VISIBLE);
        txtLastName.setVisibility(View.VISIBLE);
        txtEmail.setVisibility(View.VISIBLE);

        SharedPreferences shrdPrefObj = getApplicationContext().getSharedPreferences("dbmenu", Context.MODE_PRIVATE);
        // Pre-fills the edit boxes with the same split as onCreate. When there is no second name
        // part or no email, a hint is shown instead of text.
        if(!( shrdPrefObj.getString("LoginStatus", "").equals("false")))
        {
            String[] str = shrdPrefObj.getString("CustomerName", "Name Address").split(" ");
            txtFirstName.setText(str[0].toString());
            if (str.length == 2)
                txtLastName.setText(str[1].toString());
            else
                txtLastName.setHint("Last name");
            if(!shrdPrefObj.getString("EmailId","").trim().equals(""))
                txtEmail.setText(shrdPrefObj.getString("EmailId", ""));
            else
                txtEmail.setHint("Email Id");
        }
    }
    /**
     * Validates the edit boxes and starts asynTask_Binder only when every check passes. The first
     * name must be non-empty and alphabetic, the last name must pass dbMenu.isAlphabetic, and the
     * email must be non-empty and pass dbMenu.isValidEmail. Each check that fails sets Check to
     * false and marks its field.
     */
    public void UpdatePersonalDetail(View v) {
        try {
            if (ConnectionDetector.isConnectedToInternet(this)) {
                Boolean Check = true;

                // Failing fields get this marker, and fields that pass are reset with nulls, so a
                // field corrected since the last attempt loses its old mark.
                Drawable dr = getResources().getDrawable(R.drawable.astrik);
                dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
                if(txtFirstName.getText().toString().length() == 0){
                    Check=false;
                    txtFirstName.setCompoundDrawables(null, null, dr, null);
                }
                else if(!dbMenu.isAlphabetic(txtFirstName.getText().toString().trim())){
                    txtFirstName.setCompoundDrawables(null, null, dr, null);
                    Toast.makeText(this,"Please enter only alphabets.",Toast.LENGTH_SHORT).show();
                    Check=false;
                }
                else txtFirstName.setCompoundDrawables(null, null, null, null);
                // A separate required-field toast, shown in addition to the per-field markers
                // above.
                if(txtFirstName.getText().toString().length()==0||txtEmail.getText().toString().length()==0)
                {
                    Check=false;
                    Toast.makeText(getApplicationContext(), "Marked fields are required..",Toast.LENGTH_SHORT).show();
                }
                if(!dbMenu.isAlphabetic(txtLastName.getText().toString().trim())){
                    Toast.makeText(this,"Please enter only alphabets.",Toast.LENGTH_SHORT).show();
                    Check = false;
                    txtLastName.setCompoundDrawables(null, null, dr, null);
                }
                else  txtLastName.setCompoundDrawables(null, null, null, null);

                //validate for email id.
                if (txtEmail.getText().toString().length() == 0) {
                    Check = false;
                    txtEmail.setCompoundDrawables(null, null, dr, null);
                }
                else {
                    if (!dbMenu.isValidEmail(txtEmail.getText().toString())) {
                        Check = false;
                        Toast.makeText(this, "Email id is not valid.", Toast.LENGTH_SHORT).show();
                        txtEmail.setCompoundDrawables(null, null, dr, null);
                    }
                    else txtEmail.setCompoundDrawables(null, null, null, null);
                }
                // All three values go to the task trimmed, in the order first name, last name,
                // email, which doInBackground reads by index.
                if (Check == true) {
                    asynTask_Binder asynPersonalDetail = new asynTask_Binder();
                    asynPersonalDetail.execute(txtFirstName.getText().toString().trim().toString(),
                            txtLastName.getText().toString().trim(), txtEmail.getText().toString().trim());
                }
            } else Toast.makeText(this, "No internet connection..!!",Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            // Any exception raised during validation or while starting the task ends here as a
            // toast that includes its message.
            Toast.makeText(getApplicationContext(), "Please contact to roc admin."+e.getMessage().toString(),Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Reverses MyPersonalDetailedit. Text typed in the boxes is only hidden, not cleared or saved.
     */
    public void MyPersonalDetailcancel(View v) {
        ImageButton imgbtnedit = (ImageButton) findViewById(R.id.btn_edit);
        View viewblank=findViewById(R.id.viewblank);
        ImageButton btnsubmit = (ImageButton) findViewById(R.id.btnsubmitPersonalDetail);

        ImageButton imgbtn_RemoveItem = (ImageButton) findViewById(R.id.imgbtn_RemoveItem);
        txtvw_FirstName= (TextView) findViewById(R.id.txtvw_FirstName);
        txtvw_LastName= (TextView) findViewById(R.id.txtvw_LastName);
        txtvw_emailid= (TextView) findViewById(R.id.txtvw_emailid);

        txtFirstName = (EditText) findViewById(R.id.txtFirstName);
        txtLastName = (EditText) findViewById(R.id.txtLastName);
        txtEmail = (EditText) findViewById(R.id.txtEmail);
        btnsubmit.setVisibility(View.GONE);
        imgbtn_RemoveItem.setVisibility(View.GONE);
        txtFirstName.setVisibility(View.GONE);
        txtLastName.setVisibility(View.GONE);
        txtEmail.setVisibility(View.GONE);
        imgbtnedit.setVisibility(View.VISIBLE);
        viewblank.setVisibility(View.VISIBLE);
        txtvw_FirstName.setVisibility(View.VISIBLE);
        txtvw_LastName.setVisibility(View.VISIBLE);
        txtvw_emailid.setVisibility(View.VISIBLE);
        txtvFirstName.setVisibility(View.VISIBLE);
        txtvLastName.setVisibility(View.VISIBLE);
        txtvEmail.setVisibility(View.VISIBLE);
    }
	/**
	 * Reloads cities and the address list like onCreate, but without refilling the header.
	 */
	public void RefreshAddress(View v) {
		if (ConnectionDetector.isConnectedToInternet(this)) {
			asyntask = new asynDataBinder();
			asyntask.execute(-1);
		} else
			Toast.makeText(this, "No internet connection..!!",
					Toast.LENGTH_LONG).show();
		asyntask = null;
	}

	public void OnAddNewAddress(View view) {
		sldngdrwr_NewAddress.open();
	}

	public void OnCloseAddressSlider(View view) {
		sldngdrwr_NewAddress.close();
	}

	/**
	 * Builds a Registration from the slider form and saves it. The first address line, a city and
	 * a zone are required; the second line and the landmark are stored as "NA" when empty.
	 */
	public void OnClickAddNewAddress(View view) {
		SharedPreferences pref = getApplicationContext().getSharedPreferences(
				"dbmenu", Context.MODE_PRIVATE);
		try {
			boolean Check = true;

			EditText txtAddress2 = (EditText) findViewById(R.id.txtAddress2);
			EditText txtlandmark = (EditText) findViewById(R.id.txtlandmark);

            Drawable d = getResources().getDrawable(R.drawable.astrik);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

			Registration obj = new Registration();
			dbMenu objdb = new dbMenu(this);
			// No stored customer id leads to the "restart your app" toast; a value that is not a
			// number makes Integer.valueOf throw, which ends in the "Network Error" toast below.
			customerid = pref.getString("CustomerId", null);
			if (customerid != null) {
				obj.set_CustomerId(Integer.valueOf(customerid));

                if (txtAddress.getText().toString().length() == 0) {
                    Check = false;
                    txtAddress.setCompoundDrawables(null, null, d, null);
                }
                else{
                    obj.set_Address1(txtAddress.getText().toString());
                    txtAddress.setCompoundDrawables(null, null, null, null);
                }

                if (txtAddress2.getText().toString().length() == 0) {
                    obj.set_Address2("NA"); }
                else {
                    obj.set_Address2(txtAddress2.getText().toString()); }

                if (txtlandmark.getText().toString().length() == 0) {
                    obj.set_Landmark("NA");  }
                else {
                    obj.set_Landmark(txtlandmark.getText().toString()); }

                // The ids come from the spinner listeners; -1 here means that spinner was never
                // moved to a real entry.
                if (cityid == -1) {
                    Check = false;
                } else {
                    obj.set_CityId(cityid); }

                if (zoneid == -1) {
                    Check = false;
                } else {
                    obj.setZoneId(zoneid);}

			    if (Check == true) {
                    obj.set_Address1(txtAddress.getText().toString());

                    if (ConnectionDetector.isConnectedToInternet(this)) {
                        String Message = objdb.AddCustomerNewAddress(obj);
                        // Any reply without "ERROR", in any letter case, counts as success; on an
                        // error reply nothing is shown. Locale.ENGLISH keeps the upper-casing the
                        // same on every device locale.
                        if (!Message.toUpperCase(Locale.ENGLISH).contains("ERROR")) {
                            Toast toast = Toast.makeText(this,
                                    "Your Address saved successfully.",
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            sldngdrwr_NewAddress.close();
                            // Restarting with the same intent reloads the list with the new
                            // address, and onCreate resets the city and zone choice.
                            Intent intent = getIntent();
                            finish();
                            startActivity(intent);
                        }
                    } else
                        Toast.makeText(this, "No internet connection..!!",
                                Toast.LENGTH_LONG).show();
                }
                else{
                    // Only the first missing item is reported, in the order city, zone, other
                    // fields. For example, with a city picked and zoneid still -1, the toast says
                    // "Select Zone".
                    if (cityid == -1)
                        Toast.makeText(getApplicationContext(), "Select City",
                                Toast.LENGTH_SHORT).show();
                    else if (zoneid == -1)
                        Toast.makeText(getApplicationContext(), "Select Zone",
                                Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(this, "Marked fields are required!!",
                                Toast.LENGTH_SHORT).show();
                }
            } else
				Toast.makeText(this,
						"Network error :- Please restart your app!!",
						Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(this, "Network Error !!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Runs on the zones task's background thread and only builds zoneDataAdapter from
	 * dbMenu.AddZone; the task's onPostExecute puts it on the spinner.
	 */
	public void GetAllZonesByCityId(int cityid) {
		try {
			if (ConnectionDetector.isConnectedToInternet(this)) {
				dbMenu objdb = new dbMenu(this);
				zoneDataAdapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, objdb.AddZone(cityid));
				zoneDataAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			} else
				Toast.makeText(this, "No internet connection..!!",
						Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			// No zones of the earlier city stay to be picked.
			zoneDataAdapter = null;
			zoneid = -1;
		}
	}

	/**
	 * Runs on asynDataBinder's background thread; cityDataAdapter is attached to the spinner
	 * later, in onPostExecute. On an exception the field keeps its earlier value, which is null on
	 * the first load.
	 */
	public void GetAllCities() {
		try {
			if (ConnectionDetector.isConnectedToInternet(this)) {
				dbMenu objdb = new dbMenu(this);
				cityDataAdapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item,
						objdb.FetchCitiesWCF());
				cityDataAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			} else
				Toast.makeText(this, "No internet connection..!!",
						Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			Log.d("DEBUG", "" + e.getMessage());
		}
	}

	/**
	 * Sends the edited name and email in the background; any reply whose digits form a number
	 * above 0 counts as success.
	 */
	class asynTask_Binder extends AsyncTask<String, String, String> {
		ProgressDialog prgrsdlg;
		Context _context;
		dbMenu objdb;

		@Override
		protected void onPreExecute() {
			prgrsdlg = new ProgressDialog(ChooseAddressActivity.this);
			prgrsdlg.setTitle("Loading....");
			prgrsdlg.setMessage("Please wait !! while loading..");
			prgrsdlg.setCanceledOnTouchOutside(false);
			prgrsdlg.show();
			detailTask = this;
			_context = ChooseAddressActivity.this;
			objdb = new dbMenu(_context);
		}

		@Override
		protected String doInBackground(String... params) {
			System.out.println("Binding Adapter");
			dbMenu objdb = new dbMenu(getApplicationContext());
			Registration objreg= new Registration();
			objreg.set_FirstName(params[0].toString());
			objreg.set_LastName(params[1].toString());
			objreg.set_Email(params[2].toString());
			// keep only the digits of the server reply
			return objdb.UpdatePersonalDetail(objreg).replaceAll("\\D+", "");
		}

		@Override
		protected void onPostExecute(String returnval) {
			try {
				// A reply of "Result: 12" keeps "12", and 12 > 0 counts as success. A reply with
				// no digits leaves "", Integer.valueOf throws, and the catch shows the exception
				// message.
				if (Integer.valueOf(returnval) > 0) {
					Toast.makeText(getApplicationContext(),
							"Personal detail updated successfully..",
							Toast.LENGTH_LONG).show();
					SharedPreferences shrdPrefObj = getSharedPreferences("dbmenu",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor e = shrdPrefObj.edit();
					// The name is stored as first and last joined by one space, which onCreate
					// splits back apart. An empty last name stores "Ann ", and split drops the
					// trailing empty part, so onCreate shows "N/A".
					e.remove("CustomerName");
					e.commit();
					SharedPreferences.Editor e1 = getSharedPreferences("dbmenu",
							Context.MODE_PRIVATE).edit();
					e1.putString("CustomerName", txtFirstName.getText().toString().trim()
							+ " " + txtLastName.getText().toString().trim());
					e1.putString("EmailId", txtEmail.getText().toString().trim());
					e1.commit();
					// A fresh instance is started and this one finished so that the header is read
					// again from the updated preferences.
					Intent intent = new Intent(getApplicationContext(), ChooseAddressActivity.class);
					startActivity(intent);
					finish();
				} else
					Toast.makeText(getApplicationContext(), "Please contact to roc admin.",
							Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), e.getMessage().toString(),
						Toast.LENGTH_LONG).show();
			}
			// Runs after both the success and the failure branch, so the dialog closes in each
			// case.
			prgrsdlg.dismiss();
		}
	}

	/**
	 * Loads the address list in the background. An argument of -1 first fetches the cities; any
	 * other value is an address id to mark as default, and in that case the cities are not fetched
	 * again.
	 */
	class asynDataBinder extends AsyncTask<Integer, String, Boolean> {
		ProgressDialog prgrsdlg;

		@Override
		protected void onPreExecute() {
			prgrsdlg = new ProgressDialog(ChooseAddressActivity.this);
			prgrsdlg.setTitle("Loading....");
			prgrsdlg.setMessage("Please wait !! while loading the info.");
			prgrsdlg.setCanceledOnTouchOutside(false);
			prgrsdlg.show();
			listTask = this;

			spinnerCity = (Spinner) findViewById(R.id.drpCity);
			spinnerCity.setOnItemSelectedListener(new OnCitySelectedListener());
			spinnerZone = (Spinner) findViewById(R.id.drpZone);
			spinnerZone.setOnItemSelectedListener(new OnZoneSelectedListener());

		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			System.out.println("Binding Adapter");
			// Each run has its own dbMenu, since onPostExecute clears the outer objdb field that an
			// overlapping run would still be using.
			dbMenu objdb = new dbMenu(ChooseAddressActivity.this);

			if (params[0] > -1)
				objdb.updateAddress_SetAsDefault(params[0]);
			else
				GetAllCities();

			SharedPreferences shrdPrefObj = getSharedPreferences("dbmenu",
					Context.MODE_PRIVATE);
			// Called with the stored login name and password, or empty strings when they are
			// absent, before the address cursor is read.
			objdb.chkLogin(shrdPrefObj.getString("loginChangeUname", ""),
					shrdPrefObj.getString("loginChangePwd", ""));
			dbCursor = objdb.getAddressList();

			// The row count decides between filling the grid and showing the empty message.
			if (dbCursor.getCount() > 0)
				return true;
			else
				return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// When cities were not fetched on this run, the spinner is given the adapter from an
			// earlier run. The city listener ignores position 0, so the first entry counts as no
			// choice.
			spinnerCity.setAdapter(cityDataAdapter);

			if (result) {
				adpCartItems = new CursorAddressAdapter(context, dbCursor);
				grdvw_Addresses.setAdapter(adpCartItems);
				tv_EmptyMessage.setVisibility(View.GONE);
			} else
				tv_EmptyMessage.setVisibility(View.VISIBLE);
			objdb = null;
			prgrsdlg.dismiss();
		}
	}

	/**
	 * Fetches the zones of one city id in the background and puts them on the zone spinner.
	 */
	class asynDataBinder_Zones extends AsyncTask<Integer, String, Boolean> {
		ProgressDialog prgrsdlg;

		@Override
		protected void onPreExecute() {
			prgrsdlg = new ProgressDialog(ChooseAddressActivity.this);
			prgrsdlg.setTitle("Loading....");
			prgrsdlg.setMessage("Please wait !! while loading the info.");
			prgrsdlg.setCanceledOnTouchOutside(false);
			prgrsdlg.show();
			zonesTask = this;
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			System.out.println("Binding Adapter");
			if (objdb == null)
				objdb = new dbMenu(ChooseAddressActivity.this);
			GetAllZonesByCityId(params[0]);

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			// After a failed fetch the adapter is null, so the spinner is left with no zones to
			// pick.
			spinnerZone.setAdapter(zoneDataAdapter);
			prgrsdlg.dismiss();
		}
	}

	/**
	 * Uses the spinner position to index Zone.Zonelist directly, so it relies on that list being
	 * in the same order as the zone adapter's entries. Unlike the city listener it accepts
	 * position 0, so zoneid is set as soon as the first zone is reported selected.
	 */
	public class OnZoneSelectedListener implements
			AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
								   long id) {
			zoneid = Zone.Zonelist.get(pos).getZoneId();
			Zonename = Zone.Zonelist.get(pos).getZoneName();
		}

		public void onNothingSelected(AdapterView parent) {
		}
	}

	public class OnCitySelectedListener implements
			AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
								   long id) {
			// Position 0 is skipped, so cityid stays -1 until a later entry is picked. Each real
			// pick starts a zone load for that city.
			if (pos > 0) {
				asynDataBinder_Zones objAsyn = new asynDataBinder_Zones();
				objAsyn.execute(City.Citieslist.get(pos).getCityId());

				cityid = City.Citieslist.get(pos).getCityId();
				Cityname = City.Citieslist.get(pos).getCityName();
			}
		}

		public void onNothingSelected(AdapterView parent) {
		}
	}

	/**
	 * Binds one grid row per address-cursor row. The name comes from preferences and is the same
	 * on every row, while the address line, zone and city come from the cursor.
	 */
	class CursorAddressAdapter extends CursorAdapter {

		public CursorAddressAdapter(Context context, Cursor c) {
			super(context, c);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return LayoutInflater.from(parent.getContext()).inflate(
					R.layout.activity_choose_address_item_layout, parent,
					false);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			String CustomerName = context.getSharedPreferences("dbmenu",
					Context.MODE_PRIVATE).getString("CustomerName", " ");
			// For example, ZoneName "Zone A" and CityName "City B" give "Zone A City B".
			String ZoneCity = cursor.getString(cursor.getColumnIndex("ZoneName")) + " " + cursor.getString(cursor.getColumnIndex("CityName"));

			TextView tv_Name = (TextView) view.findViewById(R.id.tv_Name);
			TextView tv_Address = (TextView) view.findViewById(R.id.tv_Address);
			TextView tv_ZoneCity = (TextView) view
					.findViewById(R.id.tv_ZoneCity);
			tv_Name.setText(CustomerName);

			tv_Address.setText(cursor.getString(cursor
					.getColumnIndex("Address1")));
			tv_ZoneCity.setText(ZoneCity);
			ImageButton imgbtn_RemoveAddress = (ImageButton) view
					.findViewById(R.id.imgbtn_RemoveAddress);
			final ImageButton imgbtn_DefaultAddress = (ImageButton) view
					.findViewById(R.id.imgbtn_DefaultAddress);
			ImageButton imgbtn_SetAsDefault = (ImageButton) view
					.findViewById(R.id.imgbtn_SetAsDefault);
			// The address id is kept on the buttons because the click handlers run later, when the
			// cursor has moved to other rows.
			imgbtn_SetAsDefault.setTag(cursor.getInt(cursor
					.getColumnIndex("AddressId")));
			imgbtn_RemoveAddress.setTag(cursor.getInt(cursor
					.getColumnIndex("AddressId")));

			if (showSelectbtn) {
				ImageButton imgbtn_SetAsSelected = (ImageButton) view
						.findViewById(R.id.imgbtn_SetAsSelected);
				imgbtn_SetAsSelected.setVisibility(View.VISIBLE);
				imgbtn_RemoveAddress.setVisibility(View.GONE);
				imgbtn_DefaultAddress.setVisibility(View.GONE);
				imgbtn_SetAsDefault.setVisibility(View.GONE);

				// Keyed tags hold the address id as a String and the outlet id as an Integer; the
				// click handler casts them back to exactly these types.
				imgbtn_SetAsSelected.setTag(R.string.TagKey1,
						cursor.getString(cursor.getColumnIndex("AddressId")));
				imgbtn_SetAsSelected.setTag(R.string.TagKey2, cursor.getInt(cursor
						.getColumnIndex("OutletId")));
				imgbtn_SetAsSelected
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
                                // The outlet of the picked row is stored in dbMenu.OUTLET_ID
                                // before the selection task starts.
                                dbMenu.OUTLET_ID = (Integer) v.getTag(R.string.TagKey2);
								asynTask_MenuBinder asyntask = new asynTask_MenuBinder();
								asyntask.execute((String) v.getTag(R.string.TagKey1));
							}
						});
			} else {
				imgbtn_RemoveAddress.setVisibility(View.VISIBLE);
				// A default address shows its marker and hides the remove button, so the default
				// cannot be removed from this list.
				// Both are set either way, since a recycled row keeps the other kind's visibility.
				if (cursor.getInt(cursor.getColumnIndex("IsDefault")) > 0) {
					imgbtn_DefaultAddress.setVisibility(View.VISIBLE);
					imgbtn_SetAsDefault.setVisibility(View.GONE);
					imgbtn_RemoveAddress.setVisibility(View.GONE);
				} else {
					imgbtn_DefaultAddress.setVisibility(View.GONE);
					imgbtn_SetAsDefault.setVisibility(View.VISIBLE);

					imgbtn_SetAsDefault
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Reruns asynDataBinder with this row's address id, so the new
									// default is saved and the list is reloaded to show it.
									objdb = new dbMenu(ChooseAddressActivity.this);
									asyntask = new asynDataBinder();
									asyntask.execute((Integer) v.getTag());
								}
							});
				}
			}

			// Attached on every row, including rows where the button is hidden.
			imgbtn_RemoveAddress.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					strAddressId = "";
					if (ConnectionDetector
							.isConnectedToInternet(getApplicationContext())) {
						// v is the clicked button, and a view's findViewById returns the view
						// itself when its own id matches, so the tag read here is this row's
						// address id.
						final ImageButton imgbtn_RemoveAddress = (ImageButton) v
								.findViewById(R.id.imgbtn_RemoveAddress);
						strAddressId = imgbtn_RemoveAddress.getTag()
								.toString();
						Log.i("Delete Button Clicked", "**********");
						DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										// Runs only on "Yes": deactivates the address, restarts
										// the screen to reload the list, then toasts the reply.
										// The toast uses the application context, so it still
										// appears after finish.
										objdb = new dbMenu(
												ChooseAddressActivity.this);
										String returnMessage = objdb
												.DeactivateAddress(imgbtn_RemoveAddress
														.getTag().toString());
										Intent intent = getIntent();
										finish();
										startActivity(intent);
										Toast.makeText(
														getApplicationContext(),
														returnMessage,
														Toast.LENGTH_LONG)
												.show();
										break;
									case DialogInterface.BUTTON_NEGATIVE:
										break;
								}
							}
						};
						AlertDialog.Builder builder = new AlertDialog.Builder(
								ChooseAddressActivity.this);
						builder.setMessage("Are you sure to delete?")
								.setPositiveButton("Yes", dialogClickListener)
								.setNegativeButton("No", dialogClickListener)
								.show();
					} else
						Toast.makeText(getApplicationContext(),
								"No internet connection..!!",
								Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/**
	 * Marks the picked address as selected in the background and closes the screen on success. The
	 * address id arrives as a String; a value that is not a number makes Integer.valueOf throw,
	 * which is reported as a failure.
	 */
	class asynTask_MenuBinder extends AsyncTask<String, String, Boolean> {
		ProgressDialog prgrsdlg;

		@Override
		protected void onPreExecute() {
			prgrsdlg = new ProgressDialog(ChooseAddressActivity.this);
			prgrsdlg.setTitle("Loading....");
			prgrsdlg.setMessage("Please wait !!");
			prgrsdlg.setCanceledOnTouchOutside(false);
			prgrsdlg.show();
			selectTask = this;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			System.out.println("Binding Adapter");
			Boolean returnSts = false;
			if (objdb == null)
				objdb = new dbMenu(ChooseAddressActivity.this);
			try {
				objdb.updateAddress_SetAsSelected(Integer
						.valueOf(params[0]));
				returnSts = true;
			} catch (Exception e) {
				returnSts = false;
			}

			return returnSts;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			prgrsdlg.dismiss();
			// Cleared so that the next task or click creates a fresh dbMenu.
			objdb = null;
			if (!result) {
				Toast.makeText(
						ChooseAddressActivity.this,
						"Problem occured while fetching menu.Please try again.",
						Toast.LENGTH_LONG).show();
			}
			else
			{
                Toast.makeText(
                        ChooseAddressActivity.this,
                        "Address Selected",
                        Toast.LENGTH_SHORT).show();
                // Closing the screen returns to whichever screen started it; on failure the screen
                // stays open for another try.
                finish();
            }
		}
	}
}
