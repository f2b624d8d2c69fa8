/*
 * Chart series whose y value at an index is that forecast observation's precipitation.
 */
package lt.nortafen.oras.chart.series;

import lt.nortafen.oras.model.Forecast;

public class PrecipitationSeries extends DataSeries {
    public PrecipitationSeries(Forecast source) {
        super(source);
    }

    @Override
    public Number getY(int index) {
        return source.getForecasts().get(index).getPrecipitation();
    }
}
