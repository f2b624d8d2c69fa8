/*
 * Runs WidgetUpdateService and WidgetProvider against two bound widgets, id 1 small and id 2
 * large, both set to Klaipėda before every test. Stored forecasts are given a fetch time 39 or 40
 * minutes back to check the refetch boundary. That boundary is seen through the forecast's fetch
 * time and the rule's request count. Other tests cover the location widget following a moved
 * device, widget deletion and disabling with the alarm, and the notification built in redraw-only
 * mode. Each service run is create() then startCommand(0, 1).
 */
package lt.nortafen.oras.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Date;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import lt.nortafen.oras.AppTestSupport;
import lt.nortafen.oras.ForecastActivityTest;
import lt.nortafen.oras.ForecastServiceRule;
import lt.nortafen.oras.ForecastStorage;
import lt.nortafen.oras.R;
import lt.nortafen.oras.StartupActivity;
import lt.nortafen.oras.model.City;
import lt.nortafen.oras.model.Forecast;
import lt.nortafen.oras.net.ConnectionHolder;

@RunWith(RobolectricTestRunner.class)
public class WidgetUpdateServiceTest {

	@ClassRule
	public static ForecastServiceRule service = new ForecastServiceRule();

	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
	/**
	 * Set in addWidgets(), which runs before each test.
	 */
	private City klaipeda;

	@Before
	public void addWidgets() {
		klaipeda = ForecastActivityTest.city("Klaipėda", 55.7033, 21.1443);
		Class<?>[] providers = { WidgetProvider.class, LargeWidgetProvider.class };
		for (int id = 1; id <= 2; id++) {
			AppWidgetProviderInfo info = new AppWidgetProviderInfo();
			info.provider = new ComponentName(app, providers[id - 1]);
			widgets.addBoundWidget(id, info);
			// Both widget ids save the same city, so one stored forecast serves both.
			ForecastStorage.saveWidgetCity(app, klaipeda, id);
		}
	}

	@Test
	public void alarmRunRefetchesStaleForecastRedrawsBothKindsAndStops() {
		// Fetched from the service first, then aged 40 minutes by hand so it counts as stale.
		Forecast stale = ConnectionHolder.newClient(app).loadForecast(klaipeda);
		stale.setFetchedAt(new Date(System.currentTimeMillis() - 40 * 60 * 1000L));
		ForecastStorage.saveForecast(app, stale);

		ServiceController<WidgetUpdateService> controller = Robolectric.buildService(WidgetUpdateService.class);
		// No start flags, start id 1.
		controller.create().startCommand(0, 1);
		AppTestSupport.finishBackgroundWork();

		Forecast fresh = ForecastStorage.load(app, klaipeda);
		// A fetch time later than the aged copy's shows the service fetched again and saved the
		// result.
		assertTrue(fresh.getFetchedAt().after(stale.getFetchedAt()));
		assertNull(widgets.getViewFor(1).findViewById(R.id.stripe));
		assertNotNull(widgets.getViewFor(2).findViewById(R.id.stripe));
		// The service stops itself once its work is done.
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());
	}

	@Test
	public void forecastFetchedUnderFortyMinutesAgoIsRedrawnWithoutFetching() throws Exception {
		Forecast recent = ConnectionHolder.newClient(app).loadForecast(klaipeda);
		// 39 minutes is just inside the limit; with the 40-minute test this puts the boundary
		// between the two ages.
		recent.setFetchedAt(new Date(System.currentTimeMillis() - 39 * 60 * 1000L));
		ForecastStorage.saveForecast(app, recent);
		// The request count on the forecast path before the run; an unchanged count afterwards
		// shows no fetch was made.
		long asked = service.requests("/api/v1/forecast");

		ServiceController<WidgetUpdateService> controller = Robolectric.buildService(WidgetUpdateService.class);
		controller.create().startCommand(0, 1);
		AppTestSupport.finishBackgroundWork();

		assertEquals(asked, service.requests("/api/v1/forecast"));
		// An unchanged fetch time shows the stored copy was not replaced, yet the widget was still
		// drawn.
		assertEquals(recent.getFetchedAt(), ForecastStorage.load(app, klaipeda).getFetchedAt());
		assertNotNull(widgets.getViewFor(2).findViewById(R.id.stripe));
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());
	}

	@Test
	public void currentLocationWidgetIsRefetchedWhereTheDeviceMoved() {
		// Widget 2 now shows the location city while widget 1 keeps Klaipėda.
		ForecastStorage.saveWidgetCity(app, City.currentCity(), 2);
		// A location city placed at Kaunas's coordinates; the forecast saved for it below records
		// where the device was before.
		City left = City.currentCity();
		left.setLatitude(54.8985);
		left.setLongitude(23.9036);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(55.93);
		fix.setLongitude(23.31);
		// A fix dated now at 55.93, 23.31, well away from Kaunas, is the device's new position.
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		// First with every stored forecast fresh, then with the earlier widget's one stale.
		for (long minutes : new long[] { 0, 40 }) {
			// At age 0 only the move can cause a refetch; at age 40 Klaipėda is due as well, and
			// the location widget must still follow the move.
			Forecast earlier = ConnectionHolder.newClient(app).loadForecast(klaipeda);
			earlier.setFetchedAt(new Date(System.currentTimeMillis() - minutes * 60 * 1000L));
			ForecastStorage.saveForecast(app, earlier);
			// The location forecast is saved freshly fetched in both rounds, so only the changed
			// position can make it stale.
			ForecastStorage.saveForecast(app, ConnectionHolder.newClient(app).loadForecast(left));
			Robolectric.buildService(WidgetUpdateService.class).create().startCommand(0, 1);
			AppTestSupport.finishBackgroundWork();
			// The location entry now holds the forecast named Šiauliai, the one answered for the
			// new fix.
			assertEquals("Šiauliai", ForecastStorage.load(app, City.currentCity()).getCity().getName());
		}
	}

	@Test
	public void deletedWidgetCityIsRemovedAndDisablingCancelsAlarm() {
		WidgetProvider provider = new WidgetProvider();
		// An update broadcast for widget 1 schedules an alarm.
		provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { 1 }));
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());

		// Deleting widget 1 removes only its saved city; widget 2 keeps Klaipėda.
		new WidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 1));
		assertFalse(ForecastStorage.loadCities(app).containsKey(1));
		assertEquals(klaipeda, ForecastStorage.loadCities(app).get(2));

		// Disabling, which is sent when the last widget of this provider goes, cancels the alarm.
		new WidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
	}

	@Test
	public void notificationShowsCurrentCityWeatherAndOpensApp() {
		ForecastStorage.saveCurrentCity(app, klaipeda);
		ForecastStorage.saveForecast(app, ConnectionHolder.newClient(app).loadForecast(klaipeda));

		// No background work is finished before the notification is read, so it must be posted
		// during startCommand itself.
		Robolectric.buildService(WidgetUpdateService.class, new Intent().putExtra("WIDGET_REDRAW_ONLY", true))
				.create().startCommand(0, 1);

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up by the id it is posted under.
		Notification notification = shadowOf(manager).getNotification(121212);
		// The RemoteViews are inflated into a throwaway parent so that their text views can be
		// read.
		View view = notification.contentView.apply(app, new FrameLayout(app));
		assertEquals("Klaipėda", ((TextView) view.findViewById(R.id.notificationCityText)).getText().toString());
		Forecast forecast = ForecastStorage.load(app, klaipeda);
		// The expected texts come from the same stored forecast: the temperature followed by a
		// degree sign, and the label of its Condition.
		int temperature = forecast.getCurrentObservation().getTemperature();
		assertEquals(temperature + "°", ((TextView) view.findViewById(R.id.notificationTemperatureText)).getText().toString());
		assertEquals(app.getString(lt.nortafen.oras.model.Condition.fromObservation(forecast.getCurrentObservation()).getLabelRes()),
				((TextView) view.findViewById(R.id.notificationConditionText)).getText().toString());
		// Tapping the notification opens StartupActivity.
		Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(StartupActivity.class.getName(), opened.getComponent().getClassName());
	}
}
