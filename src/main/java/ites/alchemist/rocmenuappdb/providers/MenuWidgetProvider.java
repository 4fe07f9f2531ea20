/*
 * Builds the home-screen widget and makes a tap on its image button open SplashActivity. onUpdate
 * and onEnabled each inflate widget_layout, attach a PendingIntent for SplashActivity to
 * imgbtn_Widget, and push the views to the provider's ComponentName. Only onUpdate also sets the
 * label text. Any exception is printed to standard output rather than rethrown.
 */
package ites.alchemist.rocmenuappdb.providers;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import ites.alchemist.rocmenuappdb.R;
import ites.alchemist.rocmenuappdb.ui.SplashActivity;

public class MenuWidgetProvider extends AppWidgetProvider {

	/**
	 * Each callback overwrites these fields with fresh values, so nothing carries over between
	 * calls.
	 */
	AppWidgetManager appWidgetManager;
	ComponentName thisWidget;
	Thread threadWidget;
	RemoteViews remoteViews;
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,int[] appWidgetIds) {
		try{
			this.appWidgetManager=appWidgetManager;
			// Updating by ComponentName, not by the appWidgetIds passed in, pushes the same views
			// to every placed instance of this widget.
			thisWidget = new ComponentName(context, MenuWidgetProvider.class);
		    remoteViews = new RemoteViews(context.getPackageName(),R.layout.widget_layout);    
		    remoteViews.setTextViewText(R.id.tv_WidgetTableInfo, ":: ROC ::");
		 
		    Intent i = new Intent(context,SplashActivity.class);
			// Request code 0 and no flags, so each call hands out a PendingIntent for the same
			// SplashActivity intent.
			PendingIntent pndIntent = PendingIntent.getActivity(context, 0, i, 0);	
			remoteViews.setOnClickPendingIntent(R.id.imgbtn_Widget, pndIntent);
		   
		    appWidgetManager.updateAppWidget(thisWidget, remoteViews);
		  } catch (Exception ex) {
			    System.out.println("Widgettttt : "+ex.getMessage());
			 }
	}

	@Override
	public void onEnabled(Context context) {
		try{
			// onEnabled receives no AppWidgetManager, so it fetches one from the context.
			appWidgetManager=AppWidgetManager.getInstance(context);
			// Names the same component as onUpdate does, built here from the package name and the
			// class name string.
			thisWidget = new ComponentName(context.getPackageName(), MenuWidgetProvider.class.getName());
		    remoteViews = new RemoteViews(context.getPackageName(),R.layout.widget_layout);    
		    Intent i = new Intent(context,SplashActivity.class);
			PendingIntent pndIntent = PendingIntent.getActivity(context, 0, i, 0);	
			remoteViews.setOnClickPendingIntent(R.id.imgbtn_Widget, pndIntent);
			appWidgetManager.updateAppWidget(thisWidget, remoteViews);
		  } catch (Exception ex) {
			    System.out.println("Widgettttt : "+ex.getMessage());
			 }
	}

}
