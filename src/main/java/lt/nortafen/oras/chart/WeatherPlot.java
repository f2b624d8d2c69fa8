/*
 * Provides an androidplot XY chart styled for forecast data. The constructor hides the title,
 * legend, axis titles and border, zeroes margins so the graph fills the view, colours the grid and
 * labels, and applies dp-scaled text sizes. It also applies an optional typeface named by the
 * layout's FontTextView attribute, and installs HourFormat for the time axis and IntegerFormat for
 * values. Series passed to addSeries are also recorded in a list, so redraw can later detach each
 * of them from the plot.
 */
package lt.nortafen.oras.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.androidplot.Plot;
import com.androidplot.ui.SizeLayoutType;
import com.androidplot.xy.XYStepMode;
import com.androidplot.ui.YLayoutStyle;
import com.androidplot.ui.XLayoutStyle;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;
import com.androidplot.xy.XYSeriesFormatter;

import java.util.ArrayList;
import java.util.List;

import lt.nortafen.oras.R;
import lt.nortafen.oras.util.TypefaceLoader;

public class WeatherPlot extends XYPlot {
    /**
     * Screen density scale factor. Field initialisers run before the constructor body, so toPixels
     * can already use it there.
     */
    private final float density = getResources().getDisplayMetrics().density;
    /**
     * Holds every series given to addSeries, in call order and including duplicates; redraw walks
     * this list.
     */
    private List<XYSeries> series = new ArrayList<>();

    // Converts density-independent pixels to pixels
    private float toPixels(float d) {
        // With density 2.0, toPixels(10) yields 20.5; the added 0.5 stays in the float result
        // because nothing rounds it here.
        return density * d + 0.5f;
    }

    public WeatherPlot(Context context, AttributeSet attrs) {
        super(context, attrs);

        Typeface customTypeface = loadTypeface(context, attrs);

        // Pinning the graph to the top-left corner with relative width and height of 1 makes it
        // cover the whole view, which the zeroed margins below depend on.
        getGraphWidget().position(0f, XLayoutStyle.ABSOLUTE_FROM_LEFT, 0f,
                YLayoutStyle.ABSOLUTE_FROM_TOP);

        getGraphWidget().setWidth(1f, SizeLayoutType.RELATIVE);
        getGraphWidget().setHeight(1f, SizeLayoutType.RELATIVE);

        setPlotMargins(0f, 0f, 0f, 0f);
        setPlotPadding(0f, 0f, 0f, 0f);
        getGraphWidget().setMargins(0f, 0f, 0f, 0f);
        // Leaves 10dp above and below and 15dp on the right for tick labels, with no space on the
        // left.
        getGraphWidget().setPadding(toPixels(0), toPixels(10), toPixels(15), toPixels(10));
        getGraphWidget().setRangeLabelHorizontalOffset(toPixels(2));
        getGraphWidget().setDomainLabelVerticalOffset(toPixels(3));

        setBorderStyle(Plot.BorderStyle.NONE, null, null);
        setDrawDomainOriginEnabled(false);

        getRangeLabelWidget().setVisible(false);
        getDomainLabelWidget().setVisible(false);
        getLegendWidget().setVisible(false);
        getTitleWidget().setVisible(false);

        getGraphWidget().getRangeGridLinePaint().setColor(Color.rgb(108, 171, 198));

        getGraphWidget().getDomainLabelPaint().setColor(Color.WHITE);
        getGraphWidget().getDomainLabelPaint().setStrokeWidth(toPixels(2));

        getGraphWidget().getRangeLabelPaint().setColor(Color.WHITE);
        getGraphWidget().getRangeLabelPaint().setStrokeWidth(toPixels(2));

        getGraphWidget().getDomainOriginLinePaint().setColor(Color.WHITE);
        getGraphWidget().getRangeOriginLinePaint().setColor(Color.WHITE);
        getGraphWidget().getGridBackgroundPaint().setColor(getResources().getColor(R.color.main_front_background));
        getGraphWidget().getBackgroundPaint().setColor(Color.TRANSPARENT);

        setDomainValueFormat(new HourFormat());
        setRangeValueFormat(new IntegerFormat());

        getGraphWidget().setDomainLabelTickExtension(0);
        getGraphWidget().setRangeLabelTickExtension(0);

        getGraphWidget().getDomainOriginLabelPaint().setTextSize(toPixels(10));
        getGraphWidget().getDomainLabelPaint().setTextSize(toPixels(10));
        getGraphWidget().getRangeOriginLabelPaint().setTextSize(toPixels(10));
        getGraphWidget().getRangeLabelPaint().setTextSize(toPixels(10));

        // A null result leaves the paints' default typeface in place.
        if (customTypeface != null) {
            getGraphWidget().getDomainLabelPaint().setTypeface(customTypeface);
            getGraphWidget().getRangeLabelPaint().setTypeface(customTypeface);
            getGraphWidget().getDomainOriginLabelPaint().setTypeface(customTypeface);
            getGraphWidget().getRangeOriginLabelPaint().setTypeface(customTypeface);
        }

        // SUBDIVIDE treats 9 as a count of domain divisions rather than a fixed step in
        // milliseconds.
        setDomainStep(XYStepMode.SUBDIVIDE, 9.0);
    }

    @Override
    public synchronized boolean addSeries(XYSeries series, XYSeriesFormatter seriesFormatter) {
        // The series is recorded before delegating, and it stays in the list even if the
        // superclass call returns false.
        this.series.add(series);
        return super.addSeries(series, seriesFormatter);
    }

    public void redraw() {
        // Removes from the plot each series recorded by addSeries; the list itself is not cleared.
        for (XYSeries series : this.series) {
            removeSeries(series);
        }
    }

    private Typeface loadTypeface(Context context, AttributeSet attrs) {
        String typefaceName;

        // Index 0 is the first FontTextView attribute, and getString gives null when the layout
        // does not set it. Recycling happens in finally, so the array is released even if reading
        // fails.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.FontTextView, 0, 0);
        try {
            typefaceName = attributes.getString(0);
        } finally {
            attributes.recycle();
        }

        return TypefaceLoader.loadTypeface(context, typefaceName);
    }
}
