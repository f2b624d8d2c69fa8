/*
 * Receives widget lifecycle broadcasts for the small widget and, through LargeWidgetProvider, the
 * large one. Enabling or updating schedules a repeating alarm that starts WidgetUpdateService at
 * once and then every 20 minutes; deleting widgets calls ForecastStorage.removeWidget for each id,
 * and disabling cancels the alarm kept in updateIntent.
 */
package lt.nortafen.oras.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import lt.nortafen.oras.ForecastStorage;

public class WidgetProvider extends AppWidgetProvider {

    /**
     * Static and held in memory only, so onDisabled can cancel just an alarm scheduled by this
     * process.
     */
    private static PendingIntent updateIntent = null;
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Log.d("OrasWidget","receiving on update");
		scheduleUpdates(context);
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context,appWidgetIds);

        for(int id:appWidgetIds){
            ForecastStorage.removeWidget(context, id);
        }
    }

    @Override
    public void onDisabled(Context context) {
        Log.d("OrasWidget", "disabling widget");
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if(updateIntent != null) {
            Log.d("OrasWidget", "killing alarm service");
            alarmManager.cancel(updateIntent);
        }
    }

    @Override
	public void onEnabled(Context context) {
        scheduleUpdates(context);
	}

    /**
     * FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for this intent, so an older alarm can
     * no longer start the service; ELAPSED_REALTIME alarms do not wake a sleeping device.
     */
    private void scheduleUpdates(Context context) {
        Intent intent = new Intent(context, WidgetUpdateService.class);
        Log.d("OrasWidget", "Creating alarm service");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // Repeat every 20 minutes
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(),
                1200000L, pendingIntent);
        updateIntent = pendingIntent;
    }
}
