/*
 * Runs a customer sign-up form: it loads cities in the background into one spinner, loads the
 * zones of a picked city into a second spinner, and shows a trailing marker on empty required
 * fields as the user types. Pressing register first asks dbMenu on a background task whether the
 * mobile number exists, then registrationstep1 checks every field, stores a six-digit code under
 * "OTP" in the "dbmenu" preferences, passes it with the number to dbMenu.GenerateOtp and opens a
 * code popup. An SMS reported through onSmsReceived fills that popup; submitting compares the
 * typed code with the stored one and records the outcome as "IsregisterValid". asynTask_Binder
 * then builds a Registration only when that flag is "true", sends it, and opens the login screen
 * when the reply names no error. The chosen city and zone live in static fields shared with the
 * spinner listeners.
 */
package ites.alchemist.rocmenuappdb.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.Toast;

import ites.alchemist.rocmenuappdb.R;
import ites.alchemist.rocmenuappdb.dbproviders.City;
import ites.alchemist.rocmenuappdb.dbproviders.Registration;
import ites.alchemist.rocmenuappdb.dbproviders.Zone;
import ites.alchemist.rocmenuappdb.dbproviders.dbMenu;
import ites.alchemist.rocmenuappdb.providers.ConnectionDetector;
import ites.alchemist.rocmenuappdb.receivers.SMSBroadcastReceiver;

import java.security.SecureRandom;
import java.util.Locale;

/**
 * Implements SMSListener so the receiver registered in onCreate can hand an incoming code to
 * onSmsReceived.
 */
public class RegistrationActivity extends Activity implements
		SMSBroadcastReceiver.SMSListener {
	ArrayAdapter<String> zoneDataAdapter;
	ArrayAdapter<String> cityDataAdapter;
	Spinner spinnerZone;
	Spinner spinnerCity;
	/**
	 * -1 means "not chosen"; the spinner listeners set these and both registrationstep1 and
	 * saveRegistration test for -1. Being static, they are shared by every instance of this
	 * screen.
	 */
	static int cityid=-1;
	static int zoneid=-1;
	/**
	 * Names of the picked city and zone, copied into the Registration by saveRegistration;
	 * onCreate does not reset them.
	 */
	static String Cityname,Zonename;
	EditText txtFirstName;
	EditText txtLastName;
	EditText txtMobileNo;
	EditText txtEmail;
	EditText txtPassword;
	EditText txtAddress1;
	View view;
	/**
	 * Null whenever no receiver is registered, which lets unRegisterReceiver run more than once.
	 */
	private SMSBroadcastReceiver smsReceiver = null;
	boolean mobileNoExist;   // set by asynTask_BinderStep1 before registrationstep1 runs
	Registration registration;   // built by saveRegistration, sent by asynTask_Binder
	/**
	 * Kept so onDestroy can close the popup if the screen goes away while it shows.
	 */
	PopupWindow otpPopup;
	/**
	 * Each task field holds only the latest task of its kind and stays null until one is started;
	 * onDestroy uses them to close their progress dialogs.
	 */
	asynDataBinder_City asyntask;
	asynDataBinder_Zones objAsyn;
	asynTask_BinderStep1 asynRegistrationStep1;
	asynTask_Binder asynRegistration;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterReceiver();
        // The code popup and the SMS wait may still show when a registration finishes the screen.
        if (otpPopup != null) otpPopup.dismiss();
        dismissSmsProgress();
        // The dialogs of tasks still running go too; their own later dismiss is then a no-op.
        if (asyntask != null) asyntask.prgrsdlg.dismiss();
        if (objAsyn != null) objAsyn.prgrsdlg.dismiss();
        if (asynRegistrationStep1 != null) asynRegistrationStep1.prgrsdlg.dismiss();
        if (asynRegistration != null) asynRegistration.prgrsdlg.dismiss();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// cityid and zoneid are static and outlive a single activity instance. They are reset to
		// -1, which the form treats as "not chosen".
		cityid = -1;
		zoneid = -1;
		// Replaces the thread policy with one that permits everything, so disk or network work
		// done on the main thread draws no StrictMode penalty.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
		{
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestFeature has to come before setContentView; the framework rejects it once content
		// is set.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_registration);


        //FIND THE CITIES ON BACKGROUND
		if(ConnectionDetector.isConnectedToInternet(this)){
			asyntask = new asynDataBinder_City();
			asyntask.execute("");
		}else{
			Toast.makeText(RegistrationActivity.this,"No internet connection..!!",Toast.LENGTH_LONG).show();
		}

		this.addlistener();

		txtFirstName=(EditText)this.findViewById(R.id.txtFirstName);
		txtLastName=(EditText)this.findViewById(R.id.txtLastName);
		txtMobileNo=(EditText)this.findViewById(R.id.txtMobileNo);
		txtEmail=(EditText)this.findViewById(R.id.txtEmail);
		txtPassword=(EditText)this.findViewById(R.id.txtPassword);
		txtAddress1=(EditText)this.findViewById(R.id.txtAddress1);

		// setCompoundDrawables draws using the drawable's own bounds, so they are set to its
		// intrinsic size first; with empty bounds the marker would not show.
		Drawable dr = getResources().getDrawable(R.drawable.astrik);
		dr.setBounds(0,0,dr.getIntrinsicWidth(),dr.getIntrinsicHeight());

		//set image in to edittext
		txtFirstName.setCompoundDrawables(null,null,dr,null);
		txtLastName.setCompoundDrawables(null,null,dr,null);
		txtMobileNo.setCompoundDrawables(null,null,dr,null);
		txtEmail.setCompoundDrawables(null,null,dr,null);
		txtPassword.setCompoundDrawables(null,null,dr,null);
		txtAddress1.setCompoundDrawables(null,null,dr,null);
        //create sms receiver
        registerSMSReceiver();

	}

    /**
     * Listens for the SMS_RECEIVED broadcast; the receiver is given this activity as its listener,
     * so codes arrive in onSmsReceived.
     */
    private void registerSMSReceiver() {
        smsReceiver = new SMSBroadcastReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(smsReceiver, intentFilter);
    }

    private void unRegisterReceiver() {
        if (smsReceiver != null) {
            // Setting the field to null afterwards turns a second call into a no-op instead of
            // unregistering twice.
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }

	/**  All listeners are declare below   */

	private void addlistener(){
		// Looks the views up again into locals; the last name field gets no watcher, so its marker
		// changes only in registrationstep1.
		EditText txtFirstName=(EditText)this.findViewById(R.id.txtFirstName);
		EditText  txtLastName=(EditText)this.findViewById(R.id.txtLastName);
		EditText txtMobileNo=(EditText)this.findViewById(R.id.txtMobileNo);
		EditText  txtEmail=(EditText)this.findViewById(R.id.txtEmail);
		EditText txtPassword=(EditText)this.findViewById(R.id.txtPassword);
		EditText txtAddress1=(EditText)this.findViewById(R.id.txtAddress1);

		txtFirstName.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Every keystroke re-evaluates the marker for the field being edited.
				textboxAstikIasctive(txtFirstName);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		txtEmail.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				textboxAstikIasctive(txtEmail);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		txtMobileNo.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				textboxAstikIasctive(txtMobileNo);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		txtPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				textboxAstikIasctive(txtPassword);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		txtAddress1.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				textboxAstikIasctive(txtAddress1);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}


	/**
	 * Shows the marker when the trimmed text is empty and removes it otherwise, returning whether
	 * the field has content; the watchers ignore the result.
	 */
	public boolean textboxAstikIasctive(EditText ET){
		Boolean Isactive=false;
		Drawable dr = getResources().getDrawable(R.drawable.astrik);
		dr.setBounds(0,0,dr.getIntrinsicWidth(),dr.getIntrinsicHeight());
		// Trimming makes blank input count as empty, e.g. "   " keeps the marker and returns
		// false.
		if(ET.getText().toString().trim().length()>0){
			Isactive=true;
			ET.setCompoundDrawables(null,null,null,null);
		}else{
			ET.setCompoundDrawables(null,null,dr,null);
		}
		return Isactive;
	}

	/***
	 *  Builds the city spinner adapter.
	 * **/

	public void GetAllCities() {
		// Runs on the background thread of asynDataBinder_City; only the adapter is built here,
		// and onPostExecute puts it on the spinner.
		try {
		// Assigns the shared objdb field, replacing any instance the task created.
		objdb=new dbMenu(this);
		this.cityDataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, objdb.FetchCitiesWCF());
		this.cityDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		} catch (Exception ex) {
			// On failure cityDataAdapter keeps its old value, null on the first load, so the
			// spinner gets no entries.
			Log.d("DEBUG", "" + ex.getMessage());
		}

	}

	/***
	 *  Builds the zone spinner adapter for the given city.
	 * **/
	public void GetAllZonesByCityId(int CityId) {
		// Runs inside asynDataBinder_Zones.doInBackground; its onPostExecute installs the result.
		try {
		dbMenu objdb=new dbMenu(this);
		this.zoneDataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, objdb.AddZone(CityId));
		this.zoneDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		} catch (Exception ex) {
			// No zones of the earlier city stay to be picked.
			this.zoneDataAdapter = null;
			zoneid = -1;
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the menu stays empty.
		return true;
	}
	/***
	 * open welcome screen
	 * **/
	public void OnClickBtnRegister(View v){
		// finish removes this screen so Back does not return to the form.
		Intent intent = new Intent(RegistrationActivity.this, WelcomeActivity.class);
		startActivity(intent);
		finish();

	}

	/***
	 * open login form
	 * */
	public void OnBackClick(View v){
		// Any exception while opening the login screen is swallowed and this screen stays open.
		try{
		Intent intent = new Intent(RegistrationActivity.this, LoginActivity.class);
		startActivity(intent);
		finish();
		}catch (Exception ex) { 
		}
		
	}

	/***
	 * make customer registration on button click event. 
	 * **/
	public void OnClickRegistration( View v) {
		// Only the number lookup starts here; field validation runs afterwards from the task's
		// onPostExecute.
		if(ConnectionDetector.isConnectedToInternet(RegistrationActivity.this)){
            asynRegistrationStep1 = new asynTask_BinderStep1();
            asynRegistrationStep1.execute(txtMobileNo.getText().toString());
        }else{
			Toast.makeText(RegistrationActivity.this,"No internet connection..!!",Toast.LENGTH_LONG).show();
		}
	}

	/**
	 *
	 * Registration first step:
	 */

	private void registrationstep1() {
		// Expects mobileNoExist to have been set by asynTask_BinderStep1 just before.
		dbMenu objdb=new dbMenu(this);
		// Every failing test clears Check but carries on, so all bad fields are marked in a single
		// pass rather than stopping at the first.
		boolean Check=true;
		 txtFirstName=(EditText)this.findViewById(R.id.txtFirstName);
		 txtLastName=(EditText)this.findViewById(R.id.txtLastName);
		 txtMobileNo=(EditText)this.findViewById(R.id.txtMobileNo);
		 txtEmail=(EditText)this.findViewById(R.id.txtEmail);
		 txtPassword=(EditText)this.findViewById(R.id.txtPassword);
		 txtAddress1=(EditText)this.findViewById(R.id.txtAddress1);
		EditText txtAddress2=(EditText)this.findViewById(R.id.txtAddress2);
		EditText txtlandmark=(EditText)this.findViewById(R.id.txtlandmark);

		SharedPreferences pref = getApplication().getSharedPreferences("dbmenu", Context.MODE_PRIVATE);
		 
		Drawable dr = getResources().getDrawable(R.drawable.astrik);
		dr.setBounds(0,0,dr.getIntrinsicWidth(),dr.getIntrinsicHeight());

		if(txtFirstName.getText().toString().length()==0){
			Check=false;
			txtFirstName.setCompoundDrawables(null,null,dr,null);	
		}
		else
		{
			// The trimmed name must pass dbMenu.isAlphabetic; failure shows the marker and a
			// toast.
			if(!dbMenu.isAlphabetic(txtFirstName.getText().toString().trim())){
				txtFirstName.setCompoundDrawables(null,null,dr,null);
				Toast toast= Toast.makeText(this, "Please enter only alphabets.", Toast.LENGTH_LONG);
				toast.show();
				Check=false;
			}else{
				txtFirstName.setCompoundDrawables(null,null,null,null);
			}
		} 
		// Last name has no separate empty test; whether an empty value passes rests on
		// dbMenu.isAlphabetic.
		if(!dbMenu.isAlphabetic(txtLastName.getText().toString().trim())){
			Toast.makeText(this, "Please enter only alphabets.", Toast.LENGTH_LONG).show();
			Check=false;
			txtLastName.setCompoundDrawables(null,null,dr,null);
		}else{
			txtLastName.setCompoundDrawables(null,null,null,null);
		} 
		if(txtEmail.getText().toString().length()==0){
			Check=false;
			txtEmail.setCompoundDrawables(null,null,dr,null);
		}else{	
			if(!dbMenu.isValidEmail(txtEmail.getText().toString())) {
				txtEmail.setCompoundDrawables(null,null,dr,null);
				txtEmail.requestFocus();
				Check=false;
				Toast.makeText(this, "Email id is not valid.", Toast.LENGTH_LONG).show();
			}else{
				txtEmail.setCompoundDrawables(null,null,null,null);
			}
		}
		if(txtPassword.getText().toString().length()==0){
			Check=false;
			txtPassword.setCompoundDrawables(null,null,dr,null);
		}else if(txtPassword.getText().toString().length()<6){
			Check=false;
			txtPassword.setCompoundDrawables(null,null,dr,null);
			Toast.makeText(this, "Password length should be greater than five characters.", Toast.LENGTH_LONG).show();
		}else{
			txtPassword.setCompoundDrawables(null,null,null,null);
		} 
		if(txtAddress1.getText().toString().length()==0){
			Check=false;
			txtAddress1.setCompoundDrawables(null,null,dr,null);
		}else{
			txtAddress1.setCompoundDrawables(null,null,null,null);
		} 

		Registration obj=new Registration();
		if(cityid==-1){
			Check=false;
			Toast.makeText(this, "Select city", Toast.LENGTH_LONG).show();
		}else{
			obj.set_CityId(cityid);
		}

		if(zoneid==-1){
			Check=false;
			Toast.makeText(this, "Select zone", Toast.LENGTH_LONG).show();
		}else{
			obj.setZoneId(zoneid);
		}
		// The number must be exactly ten characters; any other length clears the field, e.g.
		// "98765" is wiped and marked.
		if(txtMobileNo.getText().toString().length()!=10){
			Toast.makeText(this, "Please enter valid mobile no. and length should be 10.", Toast.LENGTH_LONG).show();
			txtMobileNo.setText("");
			Check=false;
			txtMobileNo.setCompoundDrawables(null,null,dr,null);
		}else{
			txtMobileNo.setCompoundDrawables(null,null,null,null);
		}

		if(Check){
			// Only an unregistered number moves on to the code step.
			if(!mobileNoExist){
				txtMobileNo.setCompoundDrawables(null,null,dr,null);
				SecureRandom rnd = new SecureRandom();
				// nextInt(900000) gives 0 to 899999, so the code always has six digits: 0 gives
				// "100000", 899999 gives "999999".
				String otpCode = String.valueOf(100000 + rnd.nextInt(900000));
				SharedPreferences.Editor e = pref.edit();  
				e.putString("OTP", otpCode);
				// commit writes synchronously, so the code is stored before it is handed to
				// GenerateOtp.
				e.commit();
                showSmsProgress();
				final String mobileno = txtMobileNo.getText().toString();
				// GenerateOtp runs on a background thread and the popup opens at once without
				// waiting for it.
				AsyncTask.execute(new Runnable() {
					@Override
					public void run() {
						objdb.GenerateOtp(mobileno, otpCode);
					}
				});
				showPopup(this,txtMobileNo.getText().toString());
			}else{
				txtMobileNo.requestFocus();
				txtMobileNo.setCompoundDrawables(null,null,dr,null);
				Toast.makeText(this, "Moble number already exist, Please use another one..!!", Toast.LENGTH_LONG).show();
			}
		}else{
			Toast.makeText(this, "Marked fields are required..!!", Toast.LENGTH_LONG).show();
		} 
	}

    /**
     * Each show replaces this reference, so dismissSmsProgress reaches only the most recent wait
     * dialog.
     */
    private ProgressDialog smsProgressDialog = null;
    private void showSmsProgress()
    {
        smsProgressDialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_DARK);
        smsProgressDialog.setMessage("Please wait while we are reading the incoming OTP(One time password) via SMS.");
        smsProgressDialog.show();
    }

    private void dismissSmsProgress()
    {
        if (smsProgressDialog != null)
        {
            smsProgressDialog.dismiss();
        }
    }

    /**
     * Null until showPopup runs; onSmsReceived checks it before filling in a code.
     */
    private EditText txt_otp;
	dbMenu objdb;
	private void showPopup(final Activity context, final String mobileno) {
		// Replaces objdb with an instance built on the application context.
		objdb=new dbMenu(getApplicationContext());
		int popupWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
		int popupHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
		LinearLayout viewGroup = (LinearLayout) context
				.findViewById(R.id.popup);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.activity_otp, viewGroup);
		SecureRandom rnd = new SecureRandom();
		// The popup draws its own six-digit code; it reaches the preferences only when
		// btn_generateotp is pressed, and until then the stored code is the one from
		// registrationstep1.
		final String otpCode = String.valueOf(100000 + rnd.nextInt(900000));
		final PopupWindow popup = new PopupWindow(context);
		popup.setContentView(layout);
		popup.setWidth(popupWidth);
		popup.setHeight(popupHeight);
		popup.setFocusable(true);   // lets the code be typed when no SMS fills it
		// Touches outside the popup do not close it; only cancel, submit flows or onDestroy do.
		popup.setOutsideTouchable(false);
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// This background replaces the transparent one set just above.
		popup.setBackgroundDrawable(new BitmapDrawable()); 
		popup.showAtLocation(layout, Gravity.CENTER, 0, 0);
		otpPopup = popup;
		txt_otp = (EditText) layout.findViewById(R.id.txt_otp);
		Button btn_generateotp = (Button) layout.findViewById(R.id.btn_generateotp);
		Button btn_Submit = (Button) layout.findViewById(R.id.btn_Submit);
		Button btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);

		// Cancel only closes the popup; the stored code stays and register can start the flow
		// again.
		btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
		 
		btn_generateotp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) { 
                // Stores this popup's code over the earlier one and calls GenerateOtp directly on
                // the main thread.
                showSmsProgress();
				SharedPreferences obj =getApplication().getSharedPreferences("dbmenu", Context.MODE_PRIVATE);
				SharedPreferences.Editor e = obj.edit();
				e.putString("OTP", otpCode);
				e.commit();
				objdb.GenerateOtp(mobileno,otpCode ); 
			}
		});

		btn_Submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) { 
				context.getSharedPreferences("dbmenu", Context.MODE_PRIVATE);
				SharedPreferences pref = context.getSharedPreferences(
						"dbmenu", Context.MODE_PRIVATE);
				// Falls back to "0" when no code was ever stored.
				String OTP = pref.getString("OTP", "0");
				// Empty input only shows a toast; no registration task starts.
				if(txt_otp.getText().toString().trim().length()>0){
					// The trimmed input must equal the stored code exactly.
					if(OTP.equals(txt_otp.getText().toString().trim())){
						SharedPreferences.Editor e = pref.edit();
						e.putString("IsregisterValid", "true");
						e.commit(); 
					}else{
						SharedPreferences.Editor e = pref.edit();
						e.putString("IsregisterValid", "false");
						e.commit(); 
					}
					// The task runs on both outcomes; saveRegistration reads the flag and decides
					// whether anything is sent.
					asynRegistration = new asynTask_Binder();
					asynRegistration.execute("");
				}else{
					Toast.makeText(getApplicationContext(),"Please enter secure code which are recieve by sms.",Toast.LENGTH_LONG).show();
				} 
			}
		});

	}  
	/**
	 * Called from asynTask_Binder.onPreExecute on the main thread; it sets registration only when
	 * the code check passed, and otherwise leaves it null.
	 */
	public void saveRegistration(){
		try{
			txtFirstName=(EditText)this.findViewById(R.id.txtFirstName);
			txtLastName=(EditText)this.findViewById(R.id.txtLastName);
			txtMobileNo=(EditText)this.findViewById(R.id.txtMobileNo);
			txtEmail=(EditText)this.findViewById(R.id.txtEmail);
			txtPassword=(EditText)this.findViewById(R.id.txtPassword);
			txtAddress1=(EditText)this.findViewById(R.id.txtAddress1);
			EditText txtAddress2=(EditText)this.findViewById(R.id.txtAddress2);
			EditText txtlandmark=(EditText)this.findViewById(R.id.txtlandmark);
			 
			Registration obj=new Registration();

			// A missing city or zone only raises a toast here; the object is still built.
			if(cityid==-1){ 
				Toast.makeText(this, "Select city", Toast.LENGTH_LONG).show();
			}else{
				obj.set_CityId(cityid);
			}
			if(zoneid==-1){ 
				Toast.makeText(this, "Select zone", Toast.LENGTH_LONG).show();
			}else{
				obj.setZoneId(zoneid);
			}
			 

			getApplication().getSharedPreferences("dbmenu", Context.MODE_PRIVATE);
			SharedPreferences pref = getApplicationContext().getSharedPreferences(
					"dbmenu", Context.MODE_PRIVATE);
			// Defaults to "0" when submit never wrote a flag, which counts as failed.
			String isRegisterValid = pref.getString("IsregisterValid", "0");
			// Case and surrounding spaces are ignored, so " TRUE " passes.
			if(isRegisterValid.trim().toLowerCase().equals("true")){
				obj.set_FirstName(txtFirstName.getText().toString());
				obj.set_LastName(txtLastName.getText().toString());
				obj.set_MobileNo(txtMobileNo.getText().toString());
				obj.set_Password(txtPassword.getText().toString());	
				obj.set_Address1(txtAddress1.getText().toString());
				obj.set_Address2(txtAddress2.getText().toString());
				obj.set_Landmark(txtlandmark.getText().toString());
				obj.set_Email(txtEmail.getText().toString());
				obj.set_cityname(Cityname);
				obj.set_zonename(Zonename);

				registration = obj;
			}else{
				Toast.makeText(this, "Please enter valid secure code", Toast.LENGTH_LONG).show();
			}

		}catch(Exception ex){
			// Any failure while reading the form shows its message in a toast and leaves
			// registration null.
			Toast.makeText(this,"Network Error !!"+ex.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Called by the receiver with the extracted code; it closes the wait dialog and fills the
	 * field but does not submit, so the user still presses submit.
	 */
	@Override
	public void onSmsReceived(String otpCode)
	{
		dismissSmsProgress();
		if (txt_otp != null) {
			txt_otp.setText(otpCode);
		}
	}

	/**
	 * Checks the number off the main thread, then runs registrationstep1 back on the main thread.
	 */
	class asynTask_BinderStep1 extends AsyncTask<String, String, String> {
		ProgressDialog prgrsdlg;
		dbMenu objdb;
		Context _context;

		@Override
		protected void onPreExecute() {
			prgrsdlg = new ProgressDialog(RegistrationActivity.this);
			prgrsdlg.setTitle("Loading....");
			prgrsdlg.setMessage("Please wait !! while loading..");
			prgrsdlg.setCanceledOnTouchOutside(false);
			prgrsdlg.show();
			_context = RegistrationActivity.this;
			objdb = new dbMenu(_context);
		}

		@Override
		protected String doInBackground(String... arg0) {
			System.out.println("Binding Adapter");
			// The number is looked up here, off the main thread, and registrationstep1 reads the
			// answer. A failed lookup counts as not registered, as before, and its error is shown.
			mobileNoExist = false;
			try{
				mobileNoExist = objdb.IsmobileNoExist(arg0[0]);
			}catch(Exception ex){
				// The error string reaches onPostExecute, which still runs registrationstep1 with
				// mobileNoExist false.
				return "network erorr!!";
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			String Message=result;
			try{
                // AsyncTask runs onPostExecute after doInBackground, so mobileNoExist is final by
                // this point.
                registrationstep1();
			}catch(Exception ex){
				Message="network erorr!!";
			}
			prgrsdlg.dismiss();
			// An empty result means success and shows no toast.
			if (!Message.trim().equals(""))
				Toast.makeText(getApplicationContext(),
						Message,
						Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Sends the built Registration off the main thread and reacts to the reply.
	 */
	class asynTask_Binder extends AsyncTask<String, String, String> {
		ProgressDialog prgrsdlg;
		dbMenu objdb;
		Context _context;

		@Override
		protected void onPreExecute() {
			prgrsdlg = new ProgressDialog(RegistrationActivity.this);
			prgrsdlg.setTitle("Loading....");
			prgrsdlg.setMessage("Please wait !! while loading..");
			prgrsdlg.setCanceledOnTouchOutside(false);
			prgrsdlg.show();
			_context = RegistrationActivity.this;
			objdb = new dbMenu(_context);
			// The form is read here, on the main thread; doInBackground sends what it built.
			registration = null;
			saveRegistration();
		}

		@Override
		protected String doInBackground(String... arg0) {
			System.out.println("Binding Adapter");
			// With no registration built, no call is made and the empty result makes onPostExecute
			// show nothing.
			return registration == null ? "" : objdb.CustomerRegistration(registration);
		}

		@Override
		protected void onPostExecute(String result) {
			prgrsdlg.dismiss();
			if (!result.trim().equals("")) {
				Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
				// Locale.ENGLISH keeps upper-casing independent of the device language; a reply
				// containing "error" or "mobile" in any case keeps the user on this screen.
				if (!result.toUpperCase(Locale.ENGLISH).contains("ERROR") && !result.toUpperCase(Locale.ENGLISH).contains("MOBILE")) {
					Intent intent = new Intent(RegistrationActivity.this,LoginActivity.class);
					startActivity(intent);
					finish();
				}
			}
		}
	}

	/**
	 * Loads the city list in the background and wires both spinners' selection listeners first.
	 */
	class asynDataBinder_City extends AsyncTask<String, String, Boolean> {
		ProgressDialog prgrsdlg;
		@Override
		protected void onPreExecute() {
			//binding city start
			prgrsdlg= new ProgressDialog(RegistrationActivity.this);
			prgrsdlg.setTitle("Loading....");
			prgrsdlg.setMessage("Please wait !! while loading the info.");
			prgrsdlg.setCanceledOnTouchOutside(false);
			prgrsdlg.show();
			// Listeners are attached here, so a screen opened without a connection never reacts to
			// spinner picks.
			spinnerCity =  (Spinner) findViewById(R.id.drpCity);
			spinnerCity.setOnItemSelectedListener(new OnCitySelectedListener());

			spinnerZone =  (Spinner) findViewById(R.id.drpZone);
			spinnerZone.setOnItemSelectedListener(new OnZoneSelectedListener());
		}
		@Override
		protected Boolean doInBackground(String... params) {
			System.out.println("Binding Adapter");
			// Creates objdb only if missing; GetAllCities assigns a fresh one anyway.
			if(objdb == null) {
				objdb = new dbMenu(RegistrationActivity.this);
			}
			GetAllCities();

			return true;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			// Installs whatever GetAllCities produced, possibly null.
			spinnerCity.setAdapter(cityDataAdapter);
			prgrsdlg.dismiss(); 
		}
	}

	/**
	 * The spinner position is used as an index into City.Citieslist, so that list must be in the
	 * same order as the adapter's entries.
	 */
	public class OnCitySelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
								   long id) {
			// Position 0 never sets a city or loads zones.
			if (pos>0) {
				// Every new pick starts a fresh zone load; zoneid keeps its earlier value until a
				// zone is picked.
				objAsyn = new asynDataBinder_Zones();
				objAsyn.execute(City.Citieslist.get(pos).getCityId());
				cityid=City.Citieslist.get(pos).getCityId();
				Cityname=City.Citieslist.get(pos).getCityName();
			}
		}

		@Override
		public void onNothingSelected(AdapterView parent) {
			// Do nothing.
		}
	}


	/**
	 * Uses the position as an index into Zone.Zonelist, with no check for the first entry.
	 */
	public class OnZoneSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
								   long id) {
			// Position 0 is taken as a real zone, Zonelist.get(0).
			zoneid=Zone.Zonelist.get(pos).getZoneId(); 
			Zonename=Zone.Zonelist.get(pos).getZoneName(); 
		}

		@Override
		public void onNothingSelected(AdapterView parent) {
			// Do nothing.
		}
	}

	/**
	 * Loads the zones of one city, passed as the only parameter, and swaps the zone spinner's
	 * adapter.
	 */
	class asynDataBinder_Zones extends AsyncTask<Integer, String, Boolean> {
		ProgressDialog prgrsdlg;
		@Override
		protected void onPreExecute() {
			//binding zones start
			prgrsdlg= new ProgressDialog(RegistrationActivity.this);
			prgrsdlg.setTitle("Loading....");
			prgrsdlg.setMessage("Please wait !! while loading the info.");
			prgrsdlg.setCanceledOnTouchOutside(false);
			prgrsdlg.show(); 
		}
		@Override
		protected Boolean doInBackground(Integer... params) {
			System.out.println("Binding Adapter");
			if(objdb == null) {
				objdb = new dbMenu(RegistrationActivity.this);
			}
			GetAllZonesByCityId(params[0]);
			return true;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			// After a failed load the adapter is null, which empties the zone spinner.
			spinnerZone.setAdapter(zoneDataAdapter); 
			prgrsdlg.dismiss(); 
		}
	}
}
