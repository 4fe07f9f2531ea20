/*
 * Shows the user's street address and the nearest outlet with its route distance. On creation and
 * on each refresh, getGPSLocation reads a GPS fix and reverse-geocodes it. When online, it starts
 * an AsyncTask that loads outlet rows from dbMenu, picks the one with the smallest great-circle
 * distance via distancekm, reads that outlet's name, address and phone, and asks the Google Maps
 * directions service for the road distance. The task writes its results into activity fields
 * (outletname, adress, contactno, actdistance, minlat, minlon), which onPostExecute then puts into
 * the views. Alert dialogs cover a missing fix, disabled location and no internet, and each Cancel
 * button opens TabLayoutActivity and finishes.
 */
package ites.alchemist.rocmenuappdb.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ites.alchemist.rocmenuappdb.R;
import ites.alchemist.rocmenuappdb.dbproviders.dbMenu;
import ites.alchemist.rocmenuappdb.providers.ConnectionDetector;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NearbyOutletActivity extends Activity 
{		
	TextView userlocation,nearbyoutletaddr,kilometer;
	/**
	 * mindistance holds the smallest distance in km seen so far in the current scan; distance
	 * holds the row being examined.
	 */
	double distance,mindistance=0.0;
	ImageButton callnow;
	/**
	 * Boxed so they can hold null; minlat and minlon are the chosen outlet's coordinates and
	 * become the directions destination.
	 */
	Double userlat,userlon,minlon=null,minlat;
	/**
	 * counter stays 0 until the first outlet row of a scan has seeded the minimum; outletid is the
	 * _id of the nearest outlet found.
	 */
	int outletid=0,counter=0;
	/**
	 * Static, so one cursor is shared by every instance of this activity; doInBackground reassigns
	 * it and onDestroy closes it.
	 */
	static Cursor mcursor_outletdetail;
	String contactno,yourlocation,outletname,adress;
	dbMenu objdb_outletdetail;
	GPSTrackerService gps;
	Geocoder coder;
	List<Address> useraddress;
	ImageView animImageView,refreshlocation;
	AnimationDrawable frameAnimation,refreshanimation;
	String usercity,actdistance=null;
	HttpResponse response=null;
	String gpiurl;
	/**
	 * Tag names looked up in the directions XML; CalculateRouteDistance returns the value for the
	 * first entry only.
	 */
	String tag[]={"text"}; 
	/**
	 * Each dialog's Cancel button starts this before finishing, so the user lands on the tab
	 * screen.
	 */
	Intent startmain;
	@SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestFeature must be called before setContentView adds content, otherwise the window
        // throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_nearby);
        
		gps=new GPSTrackerService(NearbyOutletActivity.this);
		coder=new Geocoder(this); // to get Addres by location(latitude,longitude)
		
		//fetching xml views to java object
		userlocation=(TextView)findViewById(R.id.userlocation);
		nearbyoutletaddr=(TextView)findViewById(R.id.nearbyoutlet);
		kilometer=(TextView)findViewById(R.id.distance);
		callnow=(ImageButton)findViewById(R.id.callusbutton);
		
		refreshlocation=(ImageView)findViewById(R.id.refreshbutton);
		animImageView = (ImageView) findViewById(R.id.distanceline);// progress indicators via images
  		animImageView.setBackgroundResource(R.drawable.loading_progress);// set frame animation as background
  		refreshlocation.setBackgroundResource(R.drawable.refresh_progress);
  		
		// The cast holds because the background was just set to a frame-animation drawable; the
		// reference is kept so the task can start and stop it.
		frameAnimation = (AnimationDrawable) animImageView.getBackground(); // animation loads resources from drawable
		refreshanimation=(AnimationDrawable) refreshlocation.getBackground();
		startmain=new Intent(NearbyOutletActivity.this,TabLayoutActivity.class);

		// Runs the first lookup at once; it shows a dialog instead if location or internet is
		// missing.
		getGPSLocation();

		callnow.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				// ACTION_DIAL fills the dialer with the number without placing the call; contactno
				// is set only by a finished lookup.
				Intent callIntent = new Intent(Intent.ACTION_DIAL); // opens keypad
				callIntent.setData(Uri.parse("tel:"+contactno));
				startActivity(callIntent);
			}
		});
		refreshlocation.setOnClickListener(new OnClickListener(){// reloads the location	
			@Override
			public void onClick(View v) 
			{
				userlocation =(TextView)findViewById(R.id.userlocation);
				userlocation.setText("User Location:");
				nearbyoutletaddr=(TextView)findViewById(R.id.nearbyoutlet);
				nearbyoutletaddr.setText("Nearby Outlet:");
				kilometer=(TextView)findViewById(R.id.distance);
				kilometer.setText("Kilometer");
				// Views and backgrounds are reset because onPostExecute replaces the distance
				// line's background with a static image, so frameAnimation must be taken again
				// from a fresh animation drawable.
				animImageView = (ImageView) findViewById(R.id.distanceline);// progress indicators via images
				animImageView.setBackgroundResource(R.drawable.loading_progress);// set frame animation as background
				refreshlocation.setBackgroundResource(R.drawable.refresh_progress);
				frameAnimation = (AnimationDrawable) animImageView.getBackground(); // animation loads resources from drawable
				refreshanimation=(AnimationDrawable) refreshlocation.getBackground();
				counter=0; // the search takes its first row again
				getGPSLocation();
			}
		});
	}
	/**
	 * Returns the text before the first comma: "Pune, MH" gives "Pune", a string with no comma
	 * comes back whole, and an empty or comma-only string gives null.
	 */
	private String GetUserCity(String location)
	{
		 String delimiter = ",";
		 String city=null;
		 StringTokenizer st = new StringTokenizer(location,delimiter);
		 if(st.hasMoreTokens())
		 {
			 city=st.nextToken();
		 }
		    return city;
	}
	
	/**
	 * Haversine great-circle distance in km on a sphere of radius 6371. Example: (0,0) to (1,0)
	 * gives dLat 0.017453 rad, a ≈ 7.615e-5, c ≈ 0.017453, so about 111.19 km.
	 */
	private Double distancekm(double lat1,double lng1,double lat2,double lng2) 
	{
	   
	    int earthRadius = 6371; // in kilometers
	    double dLat = deg2rad(lat2-lat1);
	    double dLng = deg2rad(lng2-lng1);
	    double a = (Math.sin(dLat/2) * Math.sin(dLat/2)) + (Math.sin(dLng/2) * Math.sin(dLng/2)
	               * Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)));
	    // Both atan2 arguments are non-negative, so c stays within 0..π and the result within
	    // 0..about 20015 km.
	    double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
	    return earthRadius * c;
	}
	private double deg2rad(double degree)
	{
	    // 180 degrees gives π and 90 gives π/2.
	    return degree * (Math.PI/180);
	}
	//----------------------------------------------//
	 private String CalculateRouteDistance(String url) 
	 {
		   try
		   {
		    HttpClient httpClient = new DefaultHttpClient();
		    HttpContext localContext = new BasicHttpContext();
		    HttpPost httpPost = new HttpPost(url);
		    response = httpClient.execute(httpPost,localContext);
		    InputStream is=response.getEntity().getContent();
		    DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		    Document doc = builder.parse(is);
		    httpClient.getConnectionManager().shutdown(); // the reply is read: release the connection
		    if(doc!=null)
		    {
		    	 ArrayList<String> output = new ArrayList<String>();
			     for (String s: tag)
			     {
			    	 NodeList nl = doc.getElementsByTagName(s);
			    	 if(nl.getLength() > 0) 
			    	 {
			    		 // The last matching element in document order is taken, not the first.
			    		 Node node = nl.item(nl.getLength() - 1);
			    		 output.add(node.getTextContent());
			    	 }
			    	 else
			    	 {
			    		 output.add(" - ");
			    	 }
			     }
			     // Only the first tag's value is returned; with tag holding just "text", that is
			     // the single entry.
			     actdistance=String.format("%s", output.get(0));
			     return actdistance;
		    }
		   }
		   catch(Exception e)
		   {
			   e.printStackTrace();
			   actdistance=e.getMessage();
		   }
		return null;
	 }
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		try
		{
			// Before any finished lookup the static cursor is null; the empty catch absorbs the
			// resulting exception.
			mcursor_outletdetail.close();
			stopManagingCursor(mcursor_outletdetail);
		}
		catch(Exception e){}
	}
/**
     * Function to show settings alert dialog
     * 
*/
	public void showSettingsAlert()
	{
		 // Shown when gps.canGetLocation() is false. Settings opens the system location screen and
		 // leaves this activity open, so after returning, the user presses refresh to look up
		 // again.
		 AlertDialog.Builder alertDialog = new AlertDialog.Builder(NearbyOutletActivity.this);
	        // Setting Dialog Title
	        alertDialog.setTitle("GPS Settings");

	        // Setting Dialog Message
	        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");

	        // On pressing Settings button
	        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog,int which) 
	            {		
	            	new dbMenu(getApplicationContext());
	                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	                startActivity(intent);
	            }
	        });
	        
	        // on pressing cancel button
	        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) 
	            {
	            	startActivity(startmain);
	            	finish();
	            	
	            }
	        });
	        alertDialog.show();
	}
	/** Function to show internet settings alert dialog **/
	public void showWifiAlert()
	{
		 // Shown when geocoding succeeded but ConnectionDetector reports no connection. Unlike the
		 // location dialogs, Settings here also finishes this activity.
		 AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(NearbyOutletActivity.this);
	        // Setting Dialog Title
		 alertDialog1.setTitle("Internet Connection");
	        // Setting Dialog Message
		 alertDialog1.setMessage("No Internet Connection. Enable Data Settings");
	        // On pressing Settings button
		 alertDialog1.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog,int which) 
	            {		
	            	new dbMenu(getApplicationContext());
	            	Intent  intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
	                startActivity(intent);
	                finish();
	            }
	        });
	        
	        // on pressing cancel button
		 alertDialog1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) 
	            {
	            	startActivity(startmain);
	            	finish();
	            }
	        });
		 alertDialog1.show();
	}
	public void showDisableGpsAlert()
	{
		 // Shown when location is available in principle but gps.getLocation() returned null.
		 AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(NearbyOutletActivity.this);
	        // Setting Dialog Title
		 alertDialog1.setTitle("GPS Enabled");
	        // Setting Dialog Message
		 alertDialog1.setMessage("GPS Service Not Available. Disable GPS and Try with another mode");
	        // On pressing Settings button
		 alertDialog1.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog,int which) 
	            {		
	            	new dbMenu(getApplicationContext());
	                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	                startActivity(intent);
	            }
	        });
	        
	        // on pressing cancel button
		 alertDialog1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) 
	            {
	            	startActivity(startmain);
	            	finish();
	            	
	            }
	        });
		 alertDialog1.show();
	}
	
	/**
	 * Runs the outlet search off the main thread. Its params are ignored; results travel through
	 * the activity fields, which onPostExecute reads on the main thread.
	 */
	private class asynDataBinder_nearbyoutlet extends AsyncTask<String,String,String>
	{ 
		 @Override
		 protected void onPreExecute() 
		 {
			  super.onPreExecute();
			  // Posting defers the start to the view's message queue, after the current layout
			  // pass, so both animations run while the task works.
			  animImageView.post(new Runnable() 
			  {
				  @Override
				  public void run() 
				  {
					  frameAnimation.start(); 
					  refreshanimation.start();

				  }
			  });
		 }
		@Override
		protected String doInBackground(String... params) 
		{
			objdb_outletdetail=new dbMenu(getApplicationContext());
			// This Boolean gates both steps below; false skips the database reads and returns
			// null, which shows the error toast.
			Boolean returnSts=objdb_outletdetail.FetchStateCityOutletdetailsToDB();
			
			if(returnSts)
			{
				if(mcursor_outletdetail!=null) mcursor_outletdetail.close(); // the last lookup's outlet row
				mcursor_outletdetail=objdb_outletdetail.getlatlongListByUserLocation(userlat,userlon);
				if (mcursor_outletdetail.moveToFirst()) 
				{
					 while (!mcursor_outletdetail.isAfterLast())
					 {	
						 // Coordinates are stored as text and parsed to double for each row.
						 Double latitude=Double.parseDouble(mcursor_outletdetail.getString(mcursor_outletdetail
								 .getColumnIndex("Latitude")));
						Double longitude=Double.parseDouble(mcursor_outletdetail.getString(mcursor_outletdetail
								.getColumnIndex("Longitude")));
						Integer.parseInt(mcursor_outletdetail.getString(mcursor_outletdetail
								.getColumnIndex("_id")));
						
						distance = distancekm(userlat, userlon, latitude, longitude); // using gps distance km.
							
							// A row replaces the current best only when it is strictly closer, so
							// on a tie the earlier row is kept. Because mindistance starts at 0.0
							// and distances are never negative, this test alone never picks a row,
							// so the counter block below seeds the minimum with the first row.
							// Example: distances 5, 3 and 7 km give 5 from the seed, then 3, and 7
							// is ignored, so outletid is the second row's _id.
							if(distance<mindistance)
							{
								mindistance=distance;
								outletid=Integer.parseInt(mcursor_outletdetail.getString(mcursor_outletdetail
										.getColumnIndex("_id")));
								minlat=Double.parseDouble(mcursor_outletdetail.getString(mcursor_outletdetail
										.getColumnIndex("Latitude")));
								minlon=Double.parseDouble(mcursor_outletdetail.getString(mcursor_outletdetail
										.getColumnIndex("Longitude")));
							}
							if(counter==0)
							{
								mindistance=distance;
								outletid=Integer.parseInt(mcursor_outletdetail.getString(mcursor_outletdetail
										.getColumnIndex("_id")));
								minlat=Double.parseDouble(mcursor_outletdetail.getString(mcursor_outletdetail
										.getColumnIndex("Latitude")));
								minlon=Double.parseDouble(mcursor_outletdetail.getString(mcursor_outletdetail
										.getColumnIndex("Longitude")));
								counter++;
							}
						mcursor_outletdetail.moveToNext();
					 }
				}
				// The scan cursor is closed before the same static field is reused for the detail
				// query.
				mcursor_outletdetail.close();
			}
			if (returnSts) 
			{
				// Looks up the nearest outlet's details by the outletid chosen above; if no row
				// comes back, the task returns null.
				mcursor_outletdetail=objdb_outletdetail.getOutletNameById(outletid);
				if (mcursor_outletdetail.moveToFirst()) 
				{
					outletname=mcursor_outletdetail.getString(mcursor_outletdetail
							.getColumnIndex("OutletName"));
					adress=mcursor_outletdetail.getString(mcursor_outletdetail
							.getColumnIndex("Address"));
					contactno=mcursor_outletdetail.getString(mcursor_outletdetail
							.getColumnIndex("ContactNo"));
					// The origin is the user's fix and the destination is the nearest outlet, both
					// as "lat,lon"; units=metric asks the service for kilometres.
					gpiurl="http://maps.google.com/maps/api/"
							+ "directions/xml?origin=" + userlat + "," + userlon
							+ "&destination=" + minlat+ ","+ minlon + "&sensor=false&units=metric";
					actdistance=CalculateRouteDistance(gpiurl);
					return actdistance;
				}
			}
			return null;
		}
		 @Override
		protected void onPostExecute(String result) 
		{
			// A null result comes from a failed database fetch, an empty details lookup, or a
			// failed or unparsable directions request.
			if(result==null)
			{
				Log.d("DEBUG","Error while fetching data, Please try later.");
				Toast.makeText(NearbyOutletActivity.this,"Error while fetching data, Please try later.",Toast.LENGTH_LONG).show();
				frameAnimation.stop();
				refreshanimation.stop();
			}
			else
			{
				nearbyoutletaddr.setText("Nearby Outlet: \n"+outletname+"\n"+adress+"\n"+contactno);
				// Shows actdistance, which here holds the same value as result.
				kilometer.setText(actdistance);
				kilometer.setTypeface(null, Typeface.BOLD);
				// Replaces the loading animation with a static image, which is why the refresh
				// handler reinstalls the animated background.
				animImageView.setBackgroundResource(R.drawable.load5);
				frameAnimation.stop();
				refreshanimation.stop();
			}
		}
	}
	 @Override
	 public void onBackPressed() 
	 {
		 // When the activity has a parent, the back press goes to that parent; without one nothing
		 // happens and this screen stays open.
		 if (getParent() != null) 
		 {
		 	//go to Previous Screen..!!
		 	getParent().onBackPressed();
		 }
	 }
	
	/**
	 * Checks that location can be read, reverse-geocodes the fix to one address, and stores the
	 * coordinates and starts the async search only when it has both a fix and an address and the
	 * device is online. Called from onCreate and from the refresh button.
	 */
	public void getGPSLocation()
	{
		// check if GPS enabled		
		if(gps.canGetLocation())
		{   	
			if(gps.getLocation()!=null) // get location
			{
				try 
				{
					// getFromLocation returns at most one result here; on IOException useraddress
					// keeps its previous value.
					useraddress=coder.getFromLocation(gps.getLatitude(),gps.getLongitude(),1);
				}
				catch (IOException e) { e.printStackTrace(); }
				if(useraddress != null && useraddress.size()!=0)
				{
					// The coordinates are stored only after a successful geocode, so the task
					// never starts with userlat or userlon unset.
					userlat = gps.getLatitude();
					userlon = gps.getLongitude();
					usercity=useraddress.get(0).getLocality();
					// Joins the first three address lines with commas; the same text goes to the
					// screen on the next line.
					yourlocation=useraddress.get(0).getAddressLine(0)+","+useraddress.get(0).getAddressLine(1)+" , "+useraddress.get(0).getAddressLine(2);
					userlocation.setText("My Location: \n"+useraddress.get(0).getAddressLine(0)+","+useraddress.get(0).getAddressLine(1)+" , "+useraddress.get(0).getAddressLine(2));
					if(ConnectionDetector.isConnectedToInternet(this)) // check internet connectivity available
		    		{
		    			asynDataBinder_nearbyoutlet asynadp = new asynDataBinder_nearbyoutlet();
		    			asynadp.execute("");
		    		}
		    		else
		    		{
		    			showWifiAlert();
		    			Toast.makeText(this, "No internet connection..!!", Toast.LENGTH_LONG).show();
		    		}
				}
				else
				{
					// An empty or missing geocoder result shows the same message as a missing
					// connection, and no search starts.
					Toast.makeText(this,"No internet connection..!!",Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				System.out.println("Location Is null");
				showDisableGpsAlert();
				// Clears the location text while the dialog is shown.
				userlocation.setText(null);
			}
		}
		else
		{
			showSettingsAlert();
		}
	}
}
