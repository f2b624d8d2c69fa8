/*
 * Loads a forecast for one city on a background task and hands it to a listener. A
 * current-location city first needs coordinates: a recent fix from LocationProvider is used at
 * once, otherwise the loader observes the provider and continues in update(). Other cities fetch
 * directly. The single task field is cleared on delivery, and isRunning and cancel read it.
 */
package lt.nortafen.oras.ui.forecast;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import java.util.Observable;
import java.util.Observer;

import lt.nortafen.oras.model.City;
import lt.nortafen.oras.model.Forecast;
import lt.nortafen.oras.net.LocationProvider;

public class ForecastLoader implements Observer{
    private LocationProvider locationProvider;
    private ForecastTask task;
    private City city;
    private boolean forceRefresh;
    private ForecastListener listener;
    /**
     * Read by ForecastTask on its background thread; when set, a cache hit sleeps one second
     * before returning.
     */
    boolean withDelay = false;
    Context context;

    public ForecastLoader(Context context) {
        this.context = context;
        locationProvider = new LocationProvider(context);
    }

    public ForecastLoader setListener(ForecastListener listener){
        this.listener = listener;
        return this;
    }

    public ForecastLoader setWithDelay(boolean withDelay) {
        this.withDelay = withDelay;
        return this;
    }

    @Override
    public void update(Observable observable, Object data) {
        final Location location = (Location) data;
        if(location != null){
            applyLocation(location);
        }
    }

    /**
     * Stores city and forceRefresh first, because applyLocation may run later from update() and
     * reads them.
     */
    public ForecastLoader load(City city, boolean forceRefresh){
        this.city = city;
        this.forceRefresh = forceRefresh;
        if(city.isCurrent()){
            if(!locationProvider.hasRecentLocation()){
                locationProvider.observeLocation(this);
            }else{
                applyLocation(locationProvider.getLocation());
            }
        }else{
            fetch(forceRefresh);
        }
        return this;
    }

    private void applyLocation(Location location) {
        // A current city that moved forces a network fetch even when the stored forecast is under
        // an hour old; the check must come before the city takes the new coordinates.
        boolean cityMoved = !city.isNear(location);
        city.setLatitude(location.getLatitude());
        city.setLongitude(location.getLongitude());
        fetch(cityMoved || forceRefresh);
    }

    /**
     * Each call replaces task; an earlier task is not cancelled and still delivers its own result.
     */
    private void fetch(boolean forced) {
        task = new ForecastTask(this, forced, city);
        task.execute((Void[]) null);
    }

    /**
     * Runs on the main thread after completion or, with null, after cancellation; clearing task
     * makes isRunning false.
     */
    void deliverForecast(Forecast forecast) {
        locationProvider.stopUpdates();
        this.task = null;
        if (listener!= null){
            listener.onForecast(forecast);
        }
    }

    public void cancel() {
        locationProvider.stopUpdates();
        if(isRunning()){
            task.cancel(true);
        }
    }

    /**
     * False before any fetch, after delivery and once the task reaches FINISHED.
     */
    public boolean isRunning() {
        return task != null && task.getStatus() != AsyncTask.Status.FINISHED;
    }
}
