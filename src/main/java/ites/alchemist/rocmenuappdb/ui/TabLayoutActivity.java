/*
 * Shows a four-tab home screen under a custom action bar with exit, login and navigation buttons.
 * Each tab is backed by its own activity: categories, outlet locator, promotions and nearby
 * outlets. onCreate must set the window flags and request the action bar before setContentView. It
 * then inflates and wires the custom bar, builds the tabs and only then runs the inherited
 * navigation setup. onResume reads "LoginStatus" from the "dbmenu" preferences to show either the
 * login or the navigation button, and it returns to the first tab. The exit button and the
 * back-press dialog both finish the activity; the exit button also marks the user logged out and
 * clears the cart.
 */
package ites.alchemist.rocmenuappdb.ui;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;

import ites.alchemist.rocmenuappdb.R;
import ites.alchemist.rocmenuappdb.dbproviders.dbMenu;
import ites.alchemist.rocmenuappdb.providers.NavigationRightSideDrawerListActivityClass;

public class TabLayoutActivity extends NavigationRightSideDrawerListActivityClass{

	 private TabHost mTabHost;
	 ImageButton imgbtn_Login, imgbtn_Navigation;
	 NavigationRightSideDrawerListActivityClass objNav;
	 Intent intent;
	 Context context;
	 static SharedPreferences objShrdPref;
	 private String[] mNavTitles;
	 Spinner spnr_Actionbar;
	 
    @Override
    protected void onCreate(Bundle savedInstanceState) {

	    super.onCreate(savedInstanceState);
        
		// Hides the status bar so the tabs and custom action bar fill the whole screen.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Android only accepts requestFeature before content is set, so this call has to stay
		// above setContentView.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

		setContentView(R.layout.activity_tab_layout);
		context=this;
		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);

		LayoutInflater mInflater = LayoutInflater.from(this);

		View mCustomView = mInflater.inflate(R.layout.actionbar, null);
		
		// mDrawerList comes from the superclass and may not exist yet, hence the null check before
		// hiding it.
		if(mDrawerList!=null)
		{
			mDrawerList.setVisibility(View.GONE);
		}
		
		ImageButton imgbtn_ActionExit = (ImageButton) mCustomView.findViewById(R.id.imgbtn_ActionExit);
		imgbtn_ActionExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores the string "false", which is the exact value onResume compares against.
				// commit writes synchronously, so the logged-out state is saved before the cart is
				// cleared and the activity finishes.
				SharedPreferences shrdPrefObj= getSharedPreferences("dbmenu", Context.MODE_PRIVATE);
				SharedPreferences.Editor e = shrdPrefObj.edit();
				e.putString("LoginStatus", "false");
				e.commit();
				dbMenu objdbmenu = new dbMenu(getApplicationContext());
				objdbmenu.clearCartItems();
				finish();
			}
		});
		
		imgbtn_Login = (ImageButton) mCustomView.findViewById(R.id.imgbtn_Login);
		imgbtn_Navigation = (ImageButton) mCustomView.findViewById(R.id.imgbtn_Navigation);
				        
		imgbtn_Login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reuses the shared intent field, which setUpTabs also overwrites while building
				// tabs.
				intent = new Intent(TabLayoutActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		});
		
		imgbtn_Navigation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("Open");
				openNavDrawer();
			}
		});
		
		 mNavTitles = getResources().getStringArray(R.array.nav_drawer_items);
			
		// Setting DISPLAY_SHOW_CUSTOM as the only display option replaces the earlier home/title
		// flags and shows just the inflated bar.
		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		
		
		// Tabs are built before the inherited navigation setup, so that setup runs against a fully
		// populated tab host.
		setUpTabs();
		super.setUpNavigation(savedInstanceState);
    }

    public void OnClickCallUs(View v)
    {
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:18005550100"));
        startActivity(callIntent);
    }
    
    @Override
    protected void onResume() {
    	
    	// The key is missing until a login or exit writes it, and it defaults to "false" so the
    	// login button shows. Any stored value other than exactly "false" counts as logged in and
    	// shows the navigation button.
    	SharedPreferences obj= getSharedPreferences("dbmenu", Context.MODE_PRIVATE);
    	System.out.println("SharedPrefffffffffff.... "+obj.getBoolean("dbUpdateStatus", false));
    	
	     if(obj.getString("LoginStatus", "false").equals("false"))
	     {
	    	 imgbtn_Login.setVisibility(View.VISIBLE);
	    	 imgbtn_Navigation.setVisibility(View.GONE);
	     }
	     else
	     {
	    	 imgbtn_Login.setVisibility(View.GONE);
	    	 imgbtn_Navigation.setVisibility(View.VISIBLE);
	     }
    	super.onResume();
    	// Runs after super.onResume, so each return to this screen lands on the first tab.
    	mTabHost.setCurrentTab(0);
    }
    
    @SuppressWarnings("deprecation")
	private void setUpTabs() {
      
	mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        TabWidget mTabWidget = getTabWidget();
    
		// setup must run before any addTab call.
		mTabHost.setup(); //initialize the tabhost

		Resources resource = getResources();
		
		intent = new Intent(this, MainCategories.class);
		// The indicator label is empty, so the tab's look comes only from the selector drawable
		// set below.
		TabSpec spec = mTabHost.newTabSpec("menu").setIndicator("").setContent(intent);

		mTabHost.addTab(spec);
		
		// getChildTabViewAt indexes follow addTab order (0 to 3); reordering or inserting a tab
		// means updating these indexes and their drawables together.
		View view = mTabWidget.getChildTabViewAt(0);
		view.setBackgroundDrawable(resource.getDrawable(R.drawable.tab_menu_selector));
		
		intent = new Intent(this, OutletLocatorActivity.class);
		spec = mTabHost.newTabSpec("OutletLocator").setIndicator("").setContent(intent);
		
		mTabHost.addTab(spec);
		
		view = mTabWidget.getChildTabViewAt(1);
		view.setBackgroundDrawable(resource.getDrawable(R.drawable.tab_locateus_selector));
		
		intent = new Intent(this, PromotionsActivity.class);
		spec = mTabHost.newTabSpec("Promotions").setIndicator("").setContent(intent);
		mTabHost.addTab(spec);
		
		view = mTabWidget.getChildTabViewAt(2);
		view.setBackgroundDrawable(resource.getDrawable(R.drawable.tab_promotions_selector));
		
		
		intent = new Intent(this, NearbyOutletActivity.class);
		// Only the nearby-outlet tab's intent carries FLAG_ACTIVITY_CLEAR_TOP; the other three
		// tabs use plain intents.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		spec = mTabHost.newTabSpec("NearbyOutlet").setIndicator("").setContent(intent);
		mTabHost.addTab(spec);
		
		view = mTabWidget.getChildTabViewAt(3);
		view.setBackgroundDrawable(resource.getDrawable(R.drawable.tab_nearbyoutlet_selector));
		
		mTabHost.setCurrentTab(0);
	
   }
    @Override
    //alert message box for exit
    public void onBackPressed() {
        // Back press asks for confirmation. YES dismisses the dialog and finishes, while NO only
        // dismisses it, leaving the activity open.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exit Alert");
        builder.setMessage("Are you sure you want to quit the application?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
        		dialog.dismiss();
        		finish();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            	dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

	@Override
	public boolean  onTouchEvent(MotionEvent event) {
		// Only logs touches and moves; the event is handed to the superclass unchanged.
		System.out.println("Touch event");
		if(event.getAction()==MotionEvent.ACTION_MOVE)
		{
			System.out.println("Moving");
		}
		
		return super.onTouchEvent(event);
	}
    


}
