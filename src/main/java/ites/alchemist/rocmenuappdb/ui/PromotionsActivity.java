/*
 * Shows a promotions web page in a WebView when the device reports an internet connection, and a
 * toast otherwise. onCreate starts asynTask_Binder, whose onPostExecute calls rocpromotions on the
 * UI thread. rocpromotions shows the WebView, hides the empty-message text, installs
 * MyWebViewClient and loads the page through openURL. If any of those steps throws, the visibility
 * is reversed so the empty message shows instead.
 */
package ites.alchemist.rocmenuappdb.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import ites.alchemist.rocmenuappdb.R;
import ites.alchemist.rocmenuappdb.dbproviders.dbMenu;
import ites.alchemist.rocmenuappdb.providers.ConnectionDetector;

public class PromotionsActivity extends Activity {
	/**
	 * Assigned in rocpromotions and read by openURL, so openURL must only run after rocpromotions
	 * has looked the view up.
	 */
	WebView browser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promotions);
		
		if (ConnectionDetector.isConnectedToInternet(this))
		{
			asynTask_Binder asynPromotions = new asynTask_Binder();
			asynPromotions.execute("");
		}
		else
		{
			Toast.makeText(this, "No internet connection..!!", Toast.LENGTH_LONG).show();
		}
	}
	
	
	private void rocpromotions() {
		TextView txtvw = (TextView) findViewById(R.id.tv_EmptyPromotionMessage);
		browser = (WebView) findViewById(R.id.wvpromotion);
		// Visibility is flipped before loading, so a throw from the client setup or openURL lands
		// in the catch, which undoes it and shows the empty message.
		try {
			browser.setVisibility(View.VISIBLE);
			txtvw.setVisibility(View.GONE);
			browser.setWebViewClient(new MyWebViewClient());
			openURL();
		} catch (Exception E) {
			browser.setVisibility(View.GONE);
			txtvw.setVisibility(View.VISIBLE);
		}

	}

	private void openURL() {
		browser.getSettings().setLoadsImagesAutomatically(true);
		browser.getSettings().setJavaScriptEnabled(true);
		browser.loadUrl("http://menuhost.example/promo/apppromotion/currentpromotion.html");
		browser.requestFocus();
	}

	// Keeps link navigation inside the WebView
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
		}
	   }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_promotions, menu);
		return true;
	}
	
	class asynTask_Binder extends AsyncTask<String, String, String> {

	
		Context _context;
		ProgressDialog prgrsdlg;
		dbMenu objdb;
		@Override
		protected void onPreExecute() {
			// The dialog is built on the UI thread here and dismissed only after rocpromotions
			// returns, so it stays up during the WebView setup.
			prgrsdlg = new ProgressDialog(PromotionsActivity.this);
			prgrsdlg.setTitle("Loading....");
			prgrsdlg.setMessage("Please wait !! while loading promotions..");
			prgrsdlg.setCanceledOnTouchOutside(false);
			prgrsdlg.show();
			_context = PromotionsActivity.this;
			objdb = new dbMenu(_context);
		}

	
		@Override
		protected String doInBackground(String... params) {
			 System.out.println("Binding Adapter");
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// An exception from rocpromotions shows its message as a toast. The dismiss follows
			// the try, so the dialog closes on both outcomes.
			try {
				rocpromotions();
			} catch (Exception E) {
				Toast.makeText(getApplicationContext(),
						E.getMessage().toString(), Toast.LENGTH_LONG).show();
			}
			prgrsdlg.dismiss();
			}
	}


	@Override
	public void onBackPressed() {
		this.getParent().onBackPressed();
	}

}
