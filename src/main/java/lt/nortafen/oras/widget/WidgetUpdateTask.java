package lt.nortafen.oras.widget;

import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseArray;

import java.util.Map;

import lt.nortafen.oras.ForecastStorage;
import lt.nortafen.oras.model.City;
import lt.nortafen.oras.model.Forecast;

/**
 * Refetches every widget's forecast once WidgetUpdateService has found at least one that needs it.
 */
class WidgetUpdateTask extends AsyncTask<Void, Void, Void> {
    final WidgetUpdateService service;
    /**
     * The maps of the start command that began this task; a later start command gives the service
     * new ones while this task still runs.
     */
    final SparseArray<Forecast> forecasts;
    final Map<Integer, City> cities;

    WidgetUpdateTask(WidgetUpdateService service) {
        this.service = service;
        forecasts = service.forecasts;
        cities = service.cities;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return updateForecasts(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        finishUpdate(result);
    }

    protected Void updateForecasts(Void... params) {
        for (int i = 0; i < forecasts.size(); i++) {
            int widgetId = forecasts.keyAt(i);
            City city = cities.get(widgetId);
            Log.d("OrasWidget", "Trying to fetch update for " + city);
            Forecast newForecast = service.forecastSource.loadForecast(city);
            // When the fetch fails, the previous forecast is kept, which may itself be null.
            if (newForecast == null) {
                newForecast = forecasts.get(widgetId);
            } else {
                ForecastStorage.saveForecast(service, newForecast);
            }
            // The key already exists, so this replaces the value; keys and their order stay the
            // same, and keyAt(i) stays valid.
            forecasts.append(widgetId, newForecast);
        }
        return null;
    }

    /**
     * Runs on the main thread and ends the update cycle started by the alarm.
     */
    protected void finishUpdate(Void result) {
        service.publishForecasts(forecasts);
        service.stopSelf();
    }
}
