/*
 * Shows one category's item grid full-screen and handles the action-bar items. onCreate clears the
 * image cache, sets up the window, and on first creation adds an ItemGridFragment whose arguments
 * copy the category id and name from the launching intent.
 */
package ites.alchemist.rocmenuappdb.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import ites.alchemist.rocmenuappdb.R;
import ites.alchemist.rocmenuappdb.util.ImageFetcher;
import ites.alchemist.rocmenuappdb.util.ImageWorker;

/**
 * Full-screen activity hosting an {@link ItemGridFragment} for the category
 * passed in the launching intent.
 */
public class ItemGridActivity extends FragmentActivity {
	/**
	 * Static; holds the last item of the inflated options menu once onCreateOptionsMenu has run,
	 * and is null before that.
	 */
	public static MenuItem menuItemViewCart;
	private ImageFetcher mImageFetcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		(new ItemGridActivityclearCache(getApplicationContext()))
				.clearCache(); // Clearing Cache...

		// Window features must be requested before setContentView, so both window calls come
		// first.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_item_grid);

		// On recreation the fragment manager restores the existing fragment, so adding another
		// here would stack a duplicate.
		if (savedInstanceState == null) {
			Bundle arguments = new Bundle();
			arguments.putString(ItemGridFragment.categoryIdArg,
			getIntent().getStringExtra(ItemGridFragment.categoryIdArg));
			arguments.putString(ItemGridFragment.categoryNameArg, getIntent()
			.getStringExtra(ItemGridFragment.categoryNameArg));
			ItemGridFragment fragment = new ItemGridFragment();
			fragment.setArguments(arguments);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.item_grid_container, fragment).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.action_bar_buttons, menu);
		menuItemViewCart = menu.getItem(menu.size() - 1);
		menuItemViewCart.setVisible(true);
		return true;
	}

	/**
	 * An ImageWorker whose processBitmap yields nothing; it is built only to reach clearCache,
	 * which its constructor already calls once.
	 */
	public class ItemGridActivityclearCache extends ImageWorker {

		public ItemGridActivityclearCache(Context context) {
			super(context);
			clearCache();
		}

		@Override
		protected Bitmap processBitmap(Object data) {
			return null;
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.action_ViewCart:
			Intent i=new Intent(this,CartActivity.class);
			
		startActivity(i);

			break;

		}

		// true is returned for every item, including ids that neither case matches.
		return true;
	}

}
