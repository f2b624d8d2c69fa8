/*
 * Refreshes every placed widget. onStartCommand collects the ids of both providers and loads each
 * widget's stored city and forecast into the shared forecasts and cities fields, then redraws at
 * once when WIDGET_REDRAW_ONLY is set, waits for a location fix when a widget shows the current
 * location, or goes straight to handleLocation. handleLocation either draws the stored data or
 * starts a WidgetUpdateTask that fetches all widgets; publishForecasts then draws the widgets and
 * refreshes the current-city notification, and the service stops itself after each publish.
 */
package lt.nortafen.oras.widget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.util.Log;
import android.util.SparseArray;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import lt.nortafen.oras.ForecastStorage;
import lt.nortafen.oras.model.City;
import lt.nortafen.oras.model.Forecast;
import lt.nortafen.oras.net.ConnectionHolder;
import lt.nortafen.oras.net.LocationProvider;
import lt.nortafen.oras.net.PlacesApiClient;
import lt.nortafen.oras.notification.WeatherNotifier;
import lt.nortafen.oras.util.DateUtil;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Handles update of widgets. Awaken by {@link WidgetProvider} on it's AlarmManager call.
 */
public class WidgetUpdateService extends Service implements Observer{

    private WidgetRenderer renderer = null;
    private LocationProvider locationProvider = null;
    private WeatherNotifier notifier = null;
    /**
     * Used by WidgetUpdateTask on its background thread.
     */
    PlacesApiClient forecastSource = null;
    /**
     * Rebuilt on each start command and keyed by widget id; only widgets with a stored city get an
     * entry, whose forecast may be null.
     */
    SparseArray<Forecast> forecasts;
    /**
     * Stored city per widget id; handleLocation writes the fix's coordinates into the
     * current-location entries.
     */
    Map<Integer, City> cities;

    /**
     * Returns null, so the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        forecastSource = ConnectionHolder.newClient(this);
        locationProvider = new LocationProvider(this);
        renderer = new WidgetRenderer(this);
        notifier = new WeatherNotifier(this);
        Log.d("OrasWidget", "creating update service");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky only while widgets exist and a fetch may still follow; with no widgets or a
        // redraw-only start, the service stops itself and is not restarted.
        int res = START_STICKY;
        Log.d("OrasWidget", "starting update service");
        int[] widgetIds = getWidgetIds();
        if (widgetIds == null || widgetIds.length == 0) {
            res = START_NOT_STICKY;
            stopSelf();
        }else {
            boolean redrawOnly = false;
            // The system restarts a sticky service with a null intent, which is treated here as a
            // full update.
            if(intent != null && intent.getExtras() != null){
                redrawOnly = intent.getExtras().getBoolean("WIDGET_REDRAW_ONLY");
            }
            forecasts = new SparseArray<Forecast>();
            cities = ForecastStorage.loadCities(this);
            boolean hasCurrent = false;
            // Widgets without a stored city are skipped, so they are neither fetched nor redrawn.
            for (int id : widgetIds) {
                final City city = cities.get(id);
                if(city != null) {
                    if (city.isCurrent()) {
                        hasCurrent = true;
                    }
                    final Forecast forecast = ForecastStorage.load(this, city);
                    forecasts.append(id, forecast);
                }
            }
            // Draws stored forecasts only, with no location wait and no network.
            if(redrawOnly){
                res = START_NOT_STICKY;
                publishForecasts(forecasts);
                stopSelf();
            }else if(hasCurrent){
                if (locationProvider.hasRecentLocation()) {
                    handleLocation(locationProvider.getLocation());
                }else{
                    // update() continues with the delivered fix; until then the service keeps
                    // running.
                    locationProvider.observeLocation(this);
                }
            }else{
                // No widget shows the current location, so no fix is needed and only missing or
                // stale forecasts decide.
                handleLocation(null);
            }
        }
        return res;
    }

    /**
     * Handle finished widget update.
     */
    void publishForecasts(SparseArray<Forecast> forecasts) {
        renderer.updateWidgets(forecasts);
        // The notification forecast is read back from storage, so it reflects forecasts saved
        // earlier in this run, whether or not any widget shows the current city.
        if (ForecastStorage.hasCurrentCity(this)) {
            City current = ForecastStorage.loadCurrentCity(this);
            Forecast currentForecast = ForecastStorage.load(this, current);
            notifier.showWeather(currentForecast);
        }
    }

    /**
     * A single widget needing data sends all of them to the network; the loop still goes on, so
     * every current city takes the fix before the fetch. Data counts as stale 40 minutes after
     * fetchedAt, so a 10:00 fetch is redone from 10:40.
     */
    private void handleLocation(Location location) {
        boolean shouldUpdate = false;
        for (int i = 0; i < forecasts.size(); i++) {
            final int key = forecasts.keyAt(i);
            final Forecast forecast = forecasts.get(key);
            final City city = cities.get(key);
            // Tested before the city takes the fix's coordinates.
            final boolean cityMoved = city.isCurrent() && !city.isNear(location);
            // Without a fix, current cities keep their stored coordinates for the fetch.
            if(city.isCurrent() && (location != null)){
                city.setLatitude(location.getLatitude());
                city.setLongitude(location.getLongitude());
            }

            final boolean notActual = (forecast != null && DateUtil.minutesSince(forecast.getFetchedAt()) >= 40);
            if (forecast == null || cityMoved || notActual){
                shouldUpdate = true;
            }
        }
        if (!shouldUpdate) {
            publishForecasts(forecasts);
            stopSelf();
        }else{
            // The task refetches every widget in forecasts, not only stale ones, then publishes
            // and stops the service.
            WidgetUpdateTask task = new WidgetUpdateTask(this);
            task.execute((Void[]) null);
        }
    }

    /**
     * Small and large providers are registered separately, so their id arrays are joined; an empty
     * result stops the service.
     */
    private int[] getWidgetIds() {
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        // Get all ids
        ComponentName componentName = new ComponentName(this, WidgetProvider.class);
        int[] ids = appWidgetManager.getAppWidgetIds(componentName);
        componentName = new ComponentName(this, LargeWidgetProvider.class);
        int[] largeIds = appWidgetManager.getAppWidgetIds(componentName);
        ids = ArrayUtils.addAll(ids,largeIds);
        return ids;
    }

    /**
     * A null fix still runs handleLocation, which then leaves current cities' coordinates as
     * stored.
     */
    @Override
    public void update(Observable observable, Object data) {
        handleLocation((Location) data);
    }
}
