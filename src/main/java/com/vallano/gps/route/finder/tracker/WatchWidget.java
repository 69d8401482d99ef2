/*
 * Home-screen widget whose icon opens LocationTrackerHome when tapped.
 */
package com.vallano.gps.route.finder.tracker;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class WatchWidget extends AppWidgetProvider {

    /**
     * Builds one RemoteViews and applies it through the ComponentName, so every instance of this
     * widget is updated and wId is not used. The intent carries the action "callActivity" and is
     * wrapped in a PendingIntent with request code 0.
     */
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] wId) {
        RemoteViews widget = new RemoteViews(context.getPackageName(),
                R.layout.widget_lay);
        Intent intentLay = new Intent(context, LocationTrackerHome.class);
        intentLay.setAction("callActivity");
        widget.setOnClickPendingIntent(R.id.iconwid, PendingIntent
                .getActivity(context, 0, intentLay, 0));
        appWidgetManager.updateAppWidget(
                new ComponentName(context, WatchWidget.class), widget);
    }

}
