/*
 * Loads one city's forecast off the main thread for a ForecastLoader. A stored forecast that
 * DateUtil.isWithinAnHour accepts is used unless refresh is forced; otherwise the network is tried
 * and a new result saved, with a stored forecast holding a current observation as the fallback.
 * Completion and cancellation both report through loader.deliverForecast.
 */
package lt.nortafen.oras.ui.forecast;

import android.os.AsyncTask;

import java.util.Date;

import lt.nortafen.oras.ForecastStorage;
import lt.nortafen.oras.model.City;
import lt.nortafen.oras.model.Forecast;
import lt.nortafen.oras.net.ConnectionHolder;
import lt.nortafen.oras.util.DateUtil;

class ForecastTask extends AsyncTask<Void, Void, Forecast>{

    final ForecastLoader loader;
    private boolean forceRefresh;
    private City city;

    ForecastTask(ForecastLoader loader, boolean forceRefresh, City city) {
        this.loader = loader;
        this.forceRefresh = forceRefresh;
        this.city = city;
    }

    @Override
    protected Forecast doInBackground(Void... params) {
        return fetchForecast(params);
    }

    /**
     * Returns null only when the network returns nothing and no stored forecast with a current
     * observation exists; a forced refresh that fails still falls back to the stored copy.
     */
    protected Forecast fetchForecast(Void... params) {
        final Forecast storedForecast = ForecastStorage.load(loader.context, city);
        if(!forceRefresh && storedForecast != null
                && DateUtil.isWithinAnHour(storedForecast.getDate(), new Date())) {
            applyDelay();
            return storedForecast;
        }

        final Forecast newForecast = ConnectionHolder.newClient(loader.context).loadForecast(city);
        if(newForecast != null){
            ForecastStorage.saveForecast(loader.context, newForecast);
            return newForecast;
        }

        if(storedForecast != null && storedForecast.getCurrentObservation() !=null){
            return storedForecast; // Fall back to the stored forecast
        }

        return null;
    }

    @Override
    protected void onPostExecute(Forecast result) {
        dispatchResult(result);
    }

    protected void dispatchResult(Forecast result) {
        loader.deliverForecast(result);
    }

    @Override
    protected void onCancelled() {
        loader.deliverForecast(null);
    }

    /**
     * Only reached on a cache hit, so network loads are never delayed.
     */
    private void applyDelay() {
        if(loader.withDelay){
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
            }
        }
    }
}
