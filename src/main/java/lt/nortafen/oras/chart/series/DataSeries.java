/*
 * Base for chart series built from a Forecast. X is each entry's date in epoch milliseconds,
 * matching HourFormat, while subclasses supply Y. The constructor reads every Y once to cache the
 * minimum and maximum.
 */
package lt.nortafen.oras.chart.series;

import com.androidplot.xy.XYSeries;

import lt.nortafen.oras.model.Forecast;

public abstract class DataSeries implements XYSeries {
    protected final Forecast source;
    private final double min;
    private final double max;

    public DataSeries(Forecast source) {
        // Must be assigned before the loop, because getY runs from this constructor before
        // subclass fields are set, so a subclass getY can rely only on source.
        this.source = source;

        double[] array = new double[source.getForecasts().size()];
        for (int i = 0; i < array.length; ++i) {
            array[i] = getY(i).doubleValue();
        }
        // An empty forecast list gives an empty array, which NumberUtils rejects with
        // IllegalArgumentException.
        min = org.apache.commons.lang3.math.NumberUtils.min(array);
        max = org.apache.commons.lang3.math.NumberUtils.max(array);
    }

    public double getMinimum() {
        return min;
    }

    public double getMaximum() {
        return max;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public int size() {
        return source.getForecasts().size();
    }

    @Override
    public Number getX(int index) {
        return source.getForecasts().get(index).getDate().getTime();
    }
}
