package lt.nortafen.oras.chart.series;

import com.a.b.b;

import lt.nortafen.oras.model.Forecast;

public abstract class DataSeries implements b {
    protected final Forecast source;
    private final double min;
    private final double max;

    public DataSeries(Forecast source) {
        this.source = source;

        double[] array = new double[source.getForecasts().size()];
        for (int i = 0; i < array.length; ++i) {
            array[i] = b(i).doubleValue();
        }
        min = org.a.a.a.b.a.a(array);
        max = org.a.a.a.b.a.b(array);
    }

    public double getMinimum() {
        return min;
    }

    public double getMaximum() {
        return max;
    }

    @Override
    public String a() {
        return "";
    }

    @Override
    public int b() {
        return source.getForecasts().size();
    }

    @Override
    public Number a(int index) {
        return source.getForecasts().get(index).getDate().getTime();
    }
}
