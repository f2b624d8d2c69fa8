/*
 * Chart series whose y value at an index is that forecast observation's wind speed.
 */
package lt.nortafen.oras.chart.series;

import lt.nortafen.oras.model.Forecast;

public class WindSpeedSeries extends DataSeries {
    public WindSpeedSeries(Forecast source) {
        super(source);
    }

    @Override
    public Number getY(int index) {
        return source.getForecasts().get(index).getWindSpeed();
    }
}
