/*
 * Builds and posts an ongoing status-bar notification for the current weather of one forecast, and
 * removes it again. The constructor prepares shared state once: the notification service, a
 * PendingIntent that opens StartupActivity with its parent back stack, and the Climacons typeface.
 * showWeather fills a custom RemoteViews layout from the forecast's current observation and posts
 * it under a fixed id. cancelNotification removes the notification with that same id, so the two
 * ids must stay in step.
 */
package lt.nortafen.oras.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.app.NotificationCompat;
import android.app.TaskStackBuilder;
import android.widget.RemoteViews;

import java.util.Date;

import lt.nortafen.oras.R;
import lt.nortafen.oras.StartupActivity;
import lt.nortafen.oras.model.Condition;
import lt.nortafen.oras.model.Forecast;
import lt.nortafen.oras.model.Observation;
import lt.nortafen.oras.util.DateUtil;
import lt.nortafen.oras.util.TypefaceLoader;

public class WeatherNotifier {

	private Context context;
	private NotificationManager notificationManager;
	/**
	 * Built once and reused by every showWeather call; FLAG_UPDATE_CURRENT makes a later request
	 * with request code 0 update this PendingIntent rather than create another.
	 */
	private PendingIntent contentIntent;
	/**
	 * Can be null if the font asset fails to load; createIconBitmap then draws with the default
	 * typeface.
	 */
	private Typeface typeface;

	public WeatherNotifier(Context context) {
		this.context = context;

		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Creates an Intent for the Activity
		Intent notifyIntent = new Intent(context, StartupActivity.class);
		// Creates the PendingIntent
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

		// Adds the back stack for the Intent (but not the Intent itself)
		stackBuilder.addParentStack(StartupActivity.class);

		// Adds the Intent that starts the Activity to the top of the stack
		stackBuilder.addNextIntent(notifyIntent);

		// gets a PendingIntent containing the entire back stack
		contentIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		typeface = TypefaceLoader.loadTypeface(context, "Climacons");
	}

	/**
	 * The small icon level is the temperature plus 40, so -40 selects level 0 and 25 selects level
	 * 65.
	 */
	public void showWeather(Forecast forecast) {
		// A null forecast posts nothing and leaves any earlier notification as it was.
		if (forecast != null) {
			Observation observation = forecast.getCurrentObservation();
			Condition condition = Condition.fromObservation(observation);
			RemoteViews contentView = new RemoteViews(context.getPackageName(),
					R.layout.notification_layout);
			
			contentView.setImageViewBitmap(R.id.notificationLargeIcon, 
					createIconBitmap(condition));
			
			contentView.setTextViewText(R.id.notificationCityText, forecast
					.getCity().getName());
			contentView.setTextViewText(R.id.notificationConditionText,
					context.getText(condition.getLabelRes()));
			contentView.setTextViewText(
					R.id.notificationTemperatureText,
					context.getString(R.string.temperature_format,
							observation.getTemperature()));
			contentView.setTextViewText(R.id.notificationTimeText,
					DateUtil.formatTime(new Date()));
			
			// Tints the light-gray glyph drawn by createIconBitmap white.
			contentView.setInt(R.id.notificationLargeIcon, "setColorFilter", Color.WHITE);
			
			// The small icon level carries the temperature shifted into a non-negative range
			Notification notification = new NotificationCompat.Builder(context)
					.setOngoing(true)
					.setSmallIcon(R.drawable.temp_list,
							observation.getTemperature() + 40).setContent(contentView)
					.setContentIntent(contentIntent).getNotification();
			// The same layout is assigned directly on the built object as well as through
			// setContent.
			notification.contentView = contentView;
			// 121212 is also the id cancelNotification uses; posting again with it replaces the
			// current notification instead of adding another.
			notificationManager.notify(121212, notification);
		}
	}

	public void cancelNotification() {
		notificationManager.cancel(121212);
	}

	private Bitmap createIconBitmap(Condition condition) {
		// The glyph is drawn at text size 140 with its baseline at y=100 and its left edge at
		// x=15; any part that falls outside the 128 by 128 bitmap is clipped.
		Bitmap result = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		paint.setColor(Color.LTGRAY);
		paint.setTextSize(140);
		paint.setTypeface(typeface);
		paint.setAntiAlias(true);
		canvas.drawText(condition.getSymbol(),  15, 100, paint);
		return result;
	}
}
