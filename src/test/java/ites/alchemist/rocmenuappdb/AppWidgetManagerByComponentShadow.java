/*
 * Lets tests see widget updates sent per provider: the provider-wide call is answered by the
 * parent shadow's per-id call.
 */
package ites.alchemist.rocmenuappdb;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Robolectric 4.18.1's ShadowAppWidgetManager shadows updateAppWidget(int[] / int, RemoteViews) but not
 * updateAppWidget(ComponentName, RemoteViews), whose real code goes to the (absent) IAppWidgetService and
 * changes nothing. This routes it to the widget ids of that provider.
 */
@Implements(AppWidgetManager.class)
public class AppWidgetManagerByComponentShadow extends ShadowAppWidgetManager {
    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        // Every id the shadow reports for that provider gets the same views.
        updateAppWidget(getAppWidgetIds(provider), views);
    }
}
