/*
 * Builds one RemoteViews layout whose two buttons launch WidgetLauncherActivity with TARGET 1 or
 * 2, and pushes it to every widget id passed to onUpdate.
 */
package com.calnevio.gpch.android.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.calnevio.gpch.android.R;

public class WidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        Intent activity1Intent = new Intent(context, WidgetLauncherActivity.class);
        activity1Intent.putExtra("TARGET", 1);
        // NEW_TASK is required to start an activity from a non-activity context; CLEAR_TASK clears
        // the existing task before the launcher starts.
        activity1Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Distinct request codes 1 and 2 keep the two PendingIntents apart, since intents
        // differing only in extras would otherwise match and share one PendingIntent.
        PendingIntent pendingIntent1 = PendingIntent.getActivity(context, 1, activity1Intent, 0);
        Intent activity2Intent = new Intent(context, WidgetLauncherActivity.class);
        activity2Intent.putExtra("TARGET", 2);
        activity2Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent2 = PendingIntent.getActivity(context, 2, activity2Intent, 0);
        RemoteViews rv = new RemoteViews(context.getPackageName(),
                R.layout.appwidget);
        rv.setOnClickPendingIntent(R.id.actionButton1, pendingIntent1);
        rv.setOnClickPendingIntent(R.id.actionButton2, pendingIntent2);
        // Applies the same views to every widget placed on the home screen
        appWidgetManager.updateAppWidget(appWidgetIds, rv);
    }
}
