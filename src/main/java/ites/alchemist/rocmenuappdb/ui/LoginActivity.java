/*
 * Signs a user in through dbMenu and sends them on to address selection. When a remembered
 * username exists in the private "dbmenu" preferences, the form is filled from it. The Remember Me
 * switch writes or clears the saved credentials each time it is toggled. UserLogin checks
 * connectivity, and asynTask_Binder then runs chkLogin off the UI thread and hands the result to
 * roclogin. roclogin rejects empty fields, records LoginStatus and the credential keys in one
 * preferences commit, and on success opens ChooseAddressActivity and closes this screen.
 */
package ites.alchemist.rocmenuappdb.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import ites.alchemist.rocmenuappdb.R;
import ites.alchemist.rocmenuappdb.dbproviders.dbMenu;
import ites.alchemist.rocmenuappdb.providers.ConnectionDetector;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends Activity {
    String CustomerName="",Password="";
    Switch switch_RememberMe;
    dbMenu objdb;
    TextView _usrname,_Password;
    SharedPreferences shrdPrefObj;
    String TEMP_FILE_NAME="StoreLoginExcess";
    public static List<String> LoginExcesslist = new ArrayList<>();
    asynTask_Binder asynLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relaxes the main-thread StrictMode policy to permit everything, so disk or network work
        // done on the UI thread is not flagged or blocked on newer platform versions.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestFeature must come before setContentView, because the platform throws once content
        // has been added; these two lines cannot be reordered.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        objdb = new dbMenu(this);

        _usrname = (TextView)findViewById(R.id.mobileno) ;
        _Password = (TextView)findViewById(R.id.pinnoo);
        switch_RememberMe = (Switch)findViewById(R.id.switch_RememberMe);
        shrdPrefObj = getSharedPreferences("dbmenu", Context.MODE_PRIVATE);
        System.out.println("SharedPrefffffffffff.... "+shrdPrefObj.getBoolean("dbUpdateStatus", false));
        // The form is filled only when a non-empty username was saved; the password is restored
        // with it and the switch is turned on to match.
        if(!shrdPrefObj.getString("loginRememberMeUname","").equals("")) {
            _usrname.setText(shrdPrefObj.getString("loginRememberMeUname", "").toString());
            _Password.setText(shrdPrefObj.getString("loginRememberMePwd", "").toString());
            // The switch is checked before the listener below is attached, so restoring its state
            // here does not fire the listener and rewrite the stored values.
            switch_RememberMe.setChecked(true);
        }
        // Turning the switch off drops both remembered keys; turning it on saves whatever is
        // currently typed in the fields, even before any login has succeeded.
        switch_RememberMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isChecked && shrdPrefObj.contains("loginRememberMeUname")) {
                    shrdPrefObj.edit().remove("loginRememberMeUname").commit();
                    shrdPrefObj.edit().remove("loginRememberMePwd").commit();
                    shrdPrefObj.edit().commit();
                }
                else {
                    SharedPreferences.Editor e = shrdPrefObj.edit();
                    e.putString("loginRememberMeUname", _usrname.getText().toString());
                    e.putString("loginRememberMePwd", _Password.getText().toString());
                    e.commit();
                }
                }
        });
    }

    @Override
    protected void onDestroy() {
        // The dialog of a login still running goes with this window, so onPostExecute's later
        // dismiss is a no-op.
        if (asynLogin != null)
            asynLogin.prgrsdlg.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Bound from the layout as a click handler. The field text is read on the UI thread and passed
     * as task parameters, with index 0 the username and index 1 the password.
     */
    public void UserLogin(View view){
        // With no connection no task is created, so asynLogin keeps its previous value, which is
        // null if no login was ever started.
        if(ConnectionDetector.isConnectedToInternet(this)) {
            asynLogin = new asynTask_Binder();
            asynLogin.execute(_usrname.getText().toString(), _Password.getText().toString());
        }
        else{
            Toast.makeText(this,"No internet connection..!!",Toast.LENGTH_LONG).show();//show err msg
        }
    }
    /**
     * Runs on the UI thread from onPostExecute. The result from chkLogin is overridden to false
     * when either field is empty: for example, true from chkLogin with an empty password still
     * ends in "You are not authorized" and LoginStatus "false".
     */
    private void roclogin(Boolean IsAuthenticate){
        Context context=getApplicationContext();
        try {
            Drawable dr = getResources().getDrawable(R.drawable.exclmarkicon);
            // setCompoundDrawables draws nothing useful without bounds, so the icon is sized to
            // its intrinsic dimensions first.
            dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
            if (_usrname.getText().toString().length() == 0) {
                IsAuthenticate = false;
                _usrname.setCompoundDrawables(null, null, dr, null);
            } else
                _usrname.setError(null);

            if (_Password.getText().toString().length() == 0) {
                IsAuthenticate = false;
                _Password.setCompoundDrawables(null, null, dr, null);
            } else
                _Password.setError(null);

            // One editor collects the changes for both outcomes and is committed once after the
            // branch, so LoginStatus is written in either case.
            SharedPreferences.Editor e = shrdPrefObj.edit();
            if (IsAuthenticate) {
                e.putString("LoginStatus", "true");
                // Remembered credentials are updated only on a successful login; a failed attempt
                // leaves them as they were.
                if (switch_RememberMe.isChecked()) {
                        e.putString("loginRememberMeUname", _usrname.getText().toString());
                        e.putString("loginRememberMePwd", _Password.getText().toString());
                    }
                else
                    {
                    e.remove("loginRememberMeUname");
                    e.remove("loginRememberMePwd");
                    }
                e.putString("loginChangePwd", _Password.getText().toString());
                e.putString("loginChangeUname", _usrname.getText().toString());
                Toast.makeText(getApplicationContext(), "Confirm Your Address", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(this, ChooseAddressActivity.class);
                intent.putExtra("AddressCallingSrc", "afterlogin");
                startActivity(intent);
                // Finishing removes the login screen from the back stack, so Back from address
                // selection does not return here.
                finish();
            }

                else {
                    e.putString("LoginStatus", "false");
                    Toast.makeText(context, "You are not authorized", Toast.LENGTH_SHORT).show();
                }
            e.commit();

            }
        catch (Exception ex){
            Toast.makeText(context,"An error occurred."+ex.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    public void OnBackClick(View view)   {
        finish();
    }

    /**
     * Like ForgotPassword below, this finishes the login screen so Back from the next screen does
     * not return to it; any exception here is silently ignored.
     */
    public void OnRegister(View view)   {
        try{
        Intent intent = new Intent(this, RegistrationActivity.class);
        startActivity(intent);
        finish();
        }catch (Exception ex){}
    }
    public void ForgotPassword(View view) {
            try {
                Intent intentforgotpwd = new Intent(getApplicationContext(),ForgotPasswordActivity.class);
                startActivity(intentforgotpwd);
                finish();
            }catch(Exception ex){
                Log.d("DEBUG","Error while open an activity - "+ex.getMessage());
            }
    }
    /**
     * Its dialog and its own dbMenu are created in onPreExecute on the UI thread, before
     * doInBackground runs.
     */
    class asynTask_Binder extends AsyncTask<String,String,Boolean>{
        ProgressDialog prgrsdlg ;
        Context _context;
        dbMenu objdb;

        @Override
        protected  void onPreExecute(){
            prgrsdlg = new ProgressDialog(LoginActivity.this);
            prgrsdlg.setTitle("Logging...");
            prgrsdlg.setMessage("Please wait !! while login..");
            // Only touches outside the dialog are blocked; it stays up until onPostExecute or
            // onDestroy dismisses it.
            prgrsdlg.setCanceledOnTouchOutside(false);
            prgrsdlg.show();
            _context=LoginActivity.this;
            objdb=new dbMenu(_context);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            System.out.println("Binding Adapter");
            // Runs on a worker thread; the returned value is delivered to onPostExecute on the UI
            // thread.
            return objdb.chkLogin(params[0].toString(),params[1].toString());
        }

        @Override
        protected void onPostExecute(Boolean IsAuthenticate){
            try {
                roclogin(IsAuthenticate);
            }
            catch (Exception e){
                Toast.makeText(getApplicationContext(),e.getMessage().toString(),Toast.LENGTH_LONG).show();
            }
            // Reached even if roclogin threw, because the catch above swallows the exception, so
            // the dialog is always dismissed here.
            prgrsdlg.dismiss();
        }

    }
}
