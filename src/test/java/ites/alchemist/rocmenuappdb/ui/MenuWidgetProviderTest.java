/*
 * Places a MenuWidgetProvider widget through the shadow AppWidgetManager, reads the label it sets
 * and clicks its button. The started SplashActivity is read from the Application, because the
 * widget's click does not come from an activity.
 */
package ites.alchemist.rocmenuappdb.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import ites.alchemist.rocmenuappdb.AppTest;
import ites.alchemist.rocmenuappdb.AppWidgetManagerByComponentShadow;
import ites.alchemist.rocmenuappdb.R;
import ites.alchemist.rocmenuappdb.providers.MenuWidgetProvider;

/**
 * Swaps in AppWidgetManagerByComponentShadow for every test in this class.
 */
@Config(shadows = AppWidgetManagerByComponentShadow.class)
public class MenuWidgetProviderTest extends AppTest {

	@Test
	public void placedWidgetShowsRocAndItsButtonOpensTheApp() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
		// createWidget allocates a widget id and runs the provider for it; getViewFor returns the
		// inflated view of the RemoteViews the provider set.
		View widget = widgets.getViewFor(widgets.createWidget(MenuWidgetProvider.class, R.layout.widget_layout));
		assertEquals(":: ROC ::", ((TextView) widget.findViewById(R.id.tv_WidgetTableInfo)).getText().toString());
		widget.findViewById(R.id.imgbtn_Widget).performClick();
		assertEquals(SplashActivity.class.getName(),
				shadowOf((Application) app()).getNextStartedActivity().getComponent().getClassName());
	}
}
