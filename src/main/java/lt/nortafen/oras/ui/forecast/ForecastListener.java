/*
 * Callback that receives a ForecastLoader's result, which may be null.
 */
package lt.nortafen.oras.ui.forecast;

import lt.nortafen.oras.model.Forecast;

public interface ForecastListener {
    void onForecast(Forecast forecast);
}
