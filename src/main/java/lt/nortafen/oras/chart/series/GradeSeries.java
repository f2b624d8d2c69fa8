package lt.nortafen.oras.chart.series;

import lt.nortafen.oras.model.Forecast;

public class GradeSeries extends DataSeries {
    public GradeSeries(Forecast source) {
        super(source);
    }

    @Override
    public Number getY(int index) {
        return source.getForecasts().get(index).getPrecipitation();
    }
}
