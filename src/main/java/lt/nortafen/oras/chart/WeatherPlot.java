package lt.nortafen.oras.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.a.c.p;
import com.a.e.ab;
import com.a.e.ac;
import com.a.e.k;
import com.a.e.t;
import com.a.e.w;

import java.util.ArrayList;
import java.util.List;

import lt.nortafen.oras.R;
import lt.nortafen.oras.ResourceStyles;
import lt.nortafen.oras.util.TypefaceLoader;

public class WeatherPlot extends t {
    private final float density = getResources().getDisplayMetrics().density;
    private List<com.a.b.b> series = new ArrayList<>();

    // Converts density-independent pixels to pixels
    private float toPixels(float d) {
        return density * d + 0.5f;
    }

    public WeatherPlot(Context context, AttributeSet attrs) {
        super(context, attrs);

        Typeface customTypeface = loadTypeface(context, attrs);

        a(getGraphWidget(), 0f, k.ABSOLUTE_FROM_LEFT, 0f,
                ac.ABSOLUTE_FROM_TOP);

        getGraphWidget().a(1f, p.RELATIVE);
        getGraphWidget().b(1f, p.RELATIVE);

        a(0f, 0f, 0f, 0f);
        b(0f, 0f, 0f, 0f);
        getGraphWidget().a(0f, 0f, 0f, 0f);
        getGraphWidget().b(toPixels(0), toPixels(10), toPixels(15), toPixels(10));
        getGraphWidget().h(toPixels(2));
        getGraphWidget().i(toPixels(3));

        setDrawBorderEnabled(false);
        setDrawDomainOriginEnabled(false);

        getRangeLabelWidget().a(false);
        getDomainLabelWidget().a(false);
        getLegendWidget().a(false);
        getTitleWidget().a(false);

        getGraphWidget().g().setColor(Color.rgb(108, 171, 198));

        getGraphWidget().b().setColor(Color.WHITE);
        getGraphWidget().b().setStrokeWidth(toPixels(2));

        getGraphWidget().c().setColor(Color.WHITE);
        getGraphWidget().c().setStrokeWidth(toPixels(2));

        getGraphWidget().l().setColor(Color.WHITE);
        getGraphWidget().m().setColor(Color.WHITE);
        getGraphWidget().d().setColor(getResources().getColor(R.color.main_front_background));
        getGraphWidget().a().setColor(Color.TRANSPARENT);

        setDomainValueFormat(new HourFormat());
        setRangeValueFormat(new IntegerFormat());

        getGraphWidget().a(0);
        getGraphWidget().b(0);

        getGraphWidget().n().setTextSize(toPixels(10));
        getGraphWidget().b().setTextSize(toPixels(10));
        getGraphWidget().o().setTextSize(toPixels(10));
        getGraphWidget().c().setTextSize(toPixels(10));

        if (customTypeface != null) {
            getGraphWidget().b().setTypeface(customTypeface);
            getGraphWidget().c().setTypeface(customTypeface);
            getGraphWidget().n().setTypeface(customTypeface);
            getGraphWidget().o().setTypeface(customTypeface);
        }

        a(ab.SUBDIVIDE, 9.0);
    }

    @Override
    public synchronized boolean a(com.a.b.b series, w seriesFormatter) {
        this.series.add(series);
        return super.a(series, seriesFormatter);
    }

    public void redraw() {
        for (com.a.b.b series : this.series) {
            a(series);
        }
    }

    private Typeface loadTypeface(Context context, AttributeSet attrs) {
        String typefaceName;

        TypedArray attributes = context.obtainStyledAttributes(attrs, ResourceStyles.FontTextView, 0, 0);
        try {
            typefaceName = attributes.getString(0);
        } finally {
            attributes.recycle();
        }

        return TypefaceLoader.loadTypeface(context, typefaceName);
    }
}
