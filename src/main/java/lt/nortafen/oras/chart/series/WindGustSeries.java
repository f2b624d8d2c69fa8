/*
 * Chart series whose y value at an index is that forecast observation's wind gusts.
 */
package lt.nortafen.oras.chart.series;

import lt.nortafen.oras.model.Forecast;

public class WindGustSeries extends DataSeries {
    public WindGustSeries(Forecast source) {
        super(source);
    }

    @Override
    public Number getY(int index) {
        return source.getForecasts().get(index).getWindGusts();
    }
}
