/*
 * Draws the forecast as three charts: a temperature line, wind speed and gust lines, and
 * precipitation bars, on plots taken from the inflated layout. Data can arrive before or after the
 * view exists. setData stores it and calls refresh, and refresh does nothing until onCreateView
 * has found the plots and set viewCreated; onCreateView then calls refresh itself. Each refresh
 * clears every plot and rebuilds its series, range and step from the stored forecast, so a null
 * forecast leaves all three plots empty.
 */
package lt.nortafen.oras.forecast;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidplot.xy.XYStepMode;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.BarFormatter;

import lt.nortafen.oras.R;
import lt.nortafen.oras.chart.WeatherPlot;
import lt.nortafen.oras.chart.series.DataSeries;
import lt.nortafen.oras.chart.series.PrecipitationSeries;
import lt.nortafen.oras.chart.series.TemperatureSeries;
import lt.nortafen.oras.chart.series.WindGustSeries;
import lt.nortafen.oras.chart.series.WindSpeedSeries;
import lt.nortafen.oras.model.Forecast;

public class ChartFragment extends Fragment implements ForecastView {

    private WeatherPlot temperaturePlot;
    private WeatherPlot windPlot;
    private WeatherPlot precipitationPlot;

    private Forecast data;

    private boolean viewCreated = false;

    /**
     * Screen density is read in onCreateView, and toPixels depends on it, so formatters must not
     * be built before the view is created.
     */
    private float density;

    /**
     * Converts a size in dp to pixels with a half-pixel bias; at density 2.0 a size of 2.5 becomes
     * 5.5.
     */
    private float toPixels(float val) {
        return (val * density) + 0.5f;
    }

    /**
     * Each call returns a fresh formatter, so no two series share paint objects. The line is white
     * with a one-pixel black shadow, and with the fill and vertex paints cleared only the stroke
     * is drawn.
     */
    private LineAndPointFormatter createLinePaint() {
        int color = Color.WHITE;
        int shadowColor = Color.TRANSPARENT;
        int fillColor = Color.TRANSPARENT;
        LineAndPointFormatter lineFormat = new LineAndPointFormatter(color, shadowColor, fillColor, null);
        lineFormat.getLinePaint().setStrokeWidth(toPixels(2.5f));
        lineFormat.getLinePaint().setStrokeJoin(Paint.Join.ROUND);
        lineFormat.getLinePaint().setShadowLayer(1, 1, 1, Color.BLACK);
        lineFormat.setFillPaint(null);
        lineFormat.setVertexPaint(null);
        return lineFormat;
    }

    /**
     * Bars get white for both colors passed to the formatter, and the vertex paint is cleared.
     */
    private BarFormatter createBarPaint() {
        BarFormatter format = new BarFormatter(Color.WHITE, Color.WHITE);
        format.setVertexPaint(null);
        return format;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        density = getResources().getDisplayMetrics().density;
        View view = inflater.inflate(R.layout.layout_chart, container, false);
        temperaturePlot = (WeatherPlot) view.findViewById(R.id.temperaturePlot);
        windPlot = (WeatherPlot) view.findViewById(R.id.windPlot);
        precipitationPlot = (WeatherPlot) view.findViewById(R.id.precipationPlot);
        // Set before the refresh call below, so that the call actually fills the plots.
        viewCreated = true;
        refresh();
        return view;
    }

    @Override
    public void setData(Forecast data) {
        this.data = data;
        refresh();
    }

    @Override
    public void refresh() {
        if (viewCreated) {

            // Clearing first keeps series from piling up across refreshes and leaves the plots
            // blank when data is null.
            temperaturePlot.clear();
            windPlot.clear();
            precipitationPlot.clear();

            if (data != null) {

                // update temperature
                DataSeries temperatureSeries = new TemperatureSeries(data);
                temperaturePlot.addSeries(temperatureSeries, createLinePaint());
                // The range is padded by a quarter of the span on each side. Readings from -2 to
                // 10 give a span of 12, so the top is at least 13 and the bottom at most -5. When
                // all values are equal the span is 0 and no padding is added.
                double tempDelta = temperatureSeries.getMaximum()
                        - temperatureSeries.getMinimum();
                double tempPercent = .25f;
                temperaturePlot.setRangeTopMin(temperatureSeries.getMaximum() + tempDelta
                        * tempPercent);
                temperaturePlot.setRangeBottomMax(temperatureSeries.getMinimum() - tempDelta
                        * tempPercent);
                temperaturePlot.setRangeStep(XYStepMode.SUBDIVIDE, 8);
                temperaturePlot.invalidate();

                // update wind speeds
                DataSeries windSpeedsSeries = new WindSpeedSeries(data);
                windPlot.addSeries(windSpeedsSeries, createLinePaint());
                WindGustSeries windGustSeries = new WindGustSeries(data);
                windPlot.addSeries(windGustSeries, createLinePaint());
                // Only the speed series sets the range; gust values do not enter it. The top is at
                // least 7 and the bottom at most 0, with grid steps of one unit: speeds from 2 to
                // 6 give 6 + 1 = 7, and speeds from 3 to 11 give 11 + 2 = 13.
                double windDelta = windSpeedsSeries.getMaximum()
                        - windSpeedsSeries.getMinimum();
                double windPercent = .25f;
                windPlot.setRangeTopMin(Math.max(windSpeedsSeries.getMaximum() + windDelta
                        * windPercent, 7));
                windPlot.setRangeBottomMax(0);
                windPlot.setRangeStep(XYStepMode.INCREMENT_BY_VAL, 1);
                windPlot.invalidate();

                // update precipitations
                DataSeries precipitationSeries = new PrecipitationSeries(data);
                precipitationPlot.addSeries(precipitationSeries, createBarPaint());
                // The 0.1 floor keeps a usable range when nothing falls: all-zero data gives a
                // span of 0 and a top of 0, which is raised to 0.1.
                double precipitationDelta = precipitationSeries.getMaximum()
                        - precipitationSeries.getMinimum();
                double precipitationPercent = .25f;
                precipitationPlot.setRangeTopMin(Math.max(precipitationSeries.getMaximum()
                        + precipitationDelta * precipitationPercent, .1));
                precipitationPlot.setRangeBottomMax(0);
                precipitationPlot.setRangeStep(XYStepMode.SUBDIVIDE, 8);
                precipitationPlot.invalidate();
                // Range labels on this plot are rounded to two decimals by RoundedValueFormat.
                precipitationPlot.getGraphWidget().setRangeValueFormat(new RoundedValueFormat());
            }
        }
    }

    @Override
    public void showEmpty() {
        setData(null);
    }
}
