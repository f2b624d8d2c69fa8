package lt.nortafen.oras.widget;

import android.os.AsyncTask;
import android.util.Log;

import lt.nortafen.oras.ForecastStorage;
import lt.nortafen.oras.model.City;
import lt.nortafen.oras.model.Forecast;

/**
 * Refetches every widget's forecast once WidgetUpdateService has found at least one that needs it.
 */
class WidgetUpdateTask extends AsyncTask<Void, Void, Void> {
    final WidgetUpdateService service;

    WidgetUpdateTask(WidgetUpdateService service) {
        this.service = service;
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
        for (int id = 0; id < service.forecasts.size(); id++) {
            int widgetId = service.forecasts.keyAt(id);
            City cityId = service.cities.get(widgetId);
            Log.d("OrasWidget", "Trying to fetch update for " + cityId);
            Forecast newForecast = service.forecastSource.loadForecast(cityId);
            // When the fetch fails, the previous forecast is kept, which may itself be null.
            if (newForecast == null) {
                newForecast = service.forecasts.get(widgetId);
            } else {
                ForecastStorage.saveForecast(service, newForecast);
            }
            // The key already exists, so this replaces the value; keys and their order stay the
            // same, and keyAt(id) stays valid.
            service.forecasts.append(widgetId, newForecast);
        }
        return null;
    }

    /**
     * Runs on the main thread and ends the update cycle started by the alarm.
     */
    protected void finishUpdate(Void result) {
        service.publishForecasts(service.forecasts);
        service.stopSelf();
    }
}
