/*
 * Common contract through which each forecast screen receives data and redraws.
 */
package lt.nortafen.oras.forecast;

import lt.nortafen.oras.model.Forecast;

public interface ForecastView {

    void refresh();

    void showEmpty();

    void setData(Forecast forecast);
}
