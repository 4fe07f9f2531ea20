/*
 * Shows the order reference id passed in the launching intent. The button handler and back both
 * return to a fresh TabLayoutActivity task.
 */
package ites.alchemist.rocmenuappdb.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import ites.alchemist.rocmenuappdb.R;

public class SuccessActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_success); 
		TextView tv_message = (TextView)findViewById(R.id.tv_message);
		// getStringExtra returns null when the extra is absent, and string concatenation prints
		// that as "null".
		tv_message.setText("Please note down your Order Reference Id: " + getIntent().getStringExtra("") +" for further communication.");
	}

	public void OnClickSuccess(View obj)
	{
		Intent intent = new Intent(SuccessActivity.this,
				TabLayoutActivity.class);
		// NEW_TASK with CLEAR_TASK discards the existing task, so back from the tabs cannot return
		// to this confirmation.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back behaves exactly like the button, so this screen is never left by returning to the
		// previous one.
		Intent intent = new Intent(SuccessActivity.this,
				TabLayoutActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}
}
