/*
 * Opens the promotions tab (index 2) and waits for its WebView to become visible. It then checks
 * that the empty-promotion message is hidden and that the page loaded the current-promotion URL.
 */
package ites.alchemist.rocmenuappdb.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import ites.alchemist.rocmenuappdb.AppTest;
import ites.alchemist.rocmenuappdb.R;
import ites.alchemist.rocmenuappdb.RealTabShadows;

@Config(shadows = {RealTabShadows.RealActivityGroup.class, RealTabShadows.RealTabActivity.class,
		RealTabShadows.RealTabHost.class, RealTabShadows.RealTabSpec.class, RealTabShadows.NoSdkSandbox.class})
public class PromotionsActivityTest extends AppTest {

	@Test
	public void tabShowsThePromotionsPage() {
		freshDb();
		TabLayoutActivity home = Robolectric.setupActivity(TabLayoutActivity.class);
		home.getTabHost().setCurrentTab(2);
		PromotionsActivity promotions = (PromotionsActivity) home.getLocalActivityManager().getCurrentActivity();
		WebView page = promotions.findViewById(R.id.wvpromotion);
		// The page becomes visible asynchronously, only once the screen decides there is something
		// to show.
		waitFor(() -> page.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, promotions.findViewById(R.id.tv_EmptyPromotionMessage).getVisibility());
		assertEquals("http://menuhost.example/promo/apppromotion/currentpromotion.html", shadowOf(page).getLastLoadedUrl());
	}
}
