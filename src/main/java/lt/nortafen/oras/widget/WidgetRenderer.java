/*
 * Draws forecasts into home-screen widgets by rendering ordinary views offscreen and sending
 * bitmaps of them through RemoteViews. For each widget id, updateWidgets chooses the large or
 * small path by provider class; the path inflates a source layout, binds weather data to it,
 * measures and lays it out at a fixed pixel size, then captures chosen child views into bitmaps
 * set on matching ids of a bitmap-only RemoteViews layout. Binding must precede measure and
 * layout, and layout must precede capture, because each bitmap takes the view's laid-out size.
 * bindIconBitmaps applies the same capture to a live ImageView tree.
 */
package lt.nortafen.oras.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import lt.nortafen.oras.R;
import lt.nortafen.oras.model.Condition;
import lt.nortafen.oras.model.DaySummary;
import lt.nortafen.oras.model.Forecast;
import lt.nortafen.oras.model.Observation;
import lt.nortafen.oras.ui.OverviewViewHolder;
import lt.nortafen.oras.ui.RotatedImage;

public class WidgetRenderer {
	/**
	 * WidgetConfigure and WidgetUpdateService pass themselves; used for resources, inflation and
	 * the AppWidgetManager.
	 */
	private Context context;

    public WidgetRenderer(Context context){
		this.context = context;
	}

	/**
	 * Keys are widget ids; each drawn widget gets a whole new RemoteViews, which replaces what it
	 * showed before.
	 */
	public void updateWidgets(SparseArray<Forecast> forecasts) {
        final AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        for(int i=0;i<forecasts.size();i++) {
			final int id = forecasts.keyAt(i);
            final Forecast forecast = forecasts.get(id);
            // A widget without a forecast keeps its previous content this pass; the others are
            // still drawn.
            if (forecast == null) {
                Log.d("OrasWidget", "Forecast is null for widget id " + id);
				continue;
			}
			Log.d("OrasWidget","Forecast for city " + forecast.getCity().getName());
            final AppWidgetProviderInfo info = widgetManager.getAppWidgetInfo(id);
            RemoteViews view = null;
            // The provider recorded for the id decides: LargeWidgetProvider gets the overview
            // layout, any other provider the small one.
            if (LargeWidgetProvider.class.getName().equals(info.provider.getClassName())) {
                view = buildLargeViews(id, forecast);
            } else {
                view = buildSmallViews(forecast);
            }
            widgetManager.updateAppWidget(id, view);
        }
	}

    /**
     * The width is the cell span needed for widget_min_width, e.g. 250 px with 80-px cells and
     * 10-px gaps rounds up to 4 cells, 4*80 + 3*10 = 350 px.
     */
    private RemoteViews buildSmallViews(Forecast forecast) {
        LayoutInflater inflater = LayoutInflater.from(context);
		final Resources res = context.getResources();
		final int[] minSize = computeWidgetSize(context, res.getDimensionPixelSize(R.dimen.widget_min_width), 0);
		// computeWidgetSize got a height of 0, giving 0 cells and minus one gap in pixels, so the
		// height is replaced by the fixed small maximum.
		minSize[1] = res.getDimensionPixelOffset(R.dimen.widget_small_max_height);
		// Inflated without a parent, so it is never attached to a window and exists only to be
		// drawn.
		final ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.widget_layout_source_small, null, false);
        // EXACTLY makes the root take this size whatever its layout params say.
        final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(minSize[0], View.MeasureSpec.EXACTLY);
        final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(minSize[1], View.MeasureSpec.EXACTLY);
        // Bound before measuring, so text lengths count when children are sized.
        bindCurrentWeather(layout, forecast, true);
        layout.measure(widthMeasureSpec, heightMeasureSpec);
        // layout() gives every child the width and height captureView reads; without it those are
        // 0 and Bitmap.createBitmap throws.
        layout.layout(0, 0, minSize[0], minSize[1]);
        Log.d("OrasWidget", String.format("layout: (%d; %d)", minSize[0], minSize[1]));
        // This layout's image views carry the same ids as the source views, which bindBitmaps
        // relies on.
        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.widget_layout_small_w_bitmaps);
        bindBitmaps(forecast, views, layout);
		return views;
	}

    private RemoteViews buildLargeViews(int id, Forecast forecast) {
        LayoutInflater inflater = LayoutInflater.from(context);
		final Resources res = context.getResources();
		// Full display width in pixels rather than a cell span, and the fixed large height.
		final int[] minSize = new int[]{
                res.getDisplayMetrics().widthPixels,
                res.getDimensionPixelSize(R.dimen.widget_large_max_height)};
        final ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.widget_layout_source_large, null, false);
		final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(minSize[0], View.MeasureSpec.EXACTLY);
        final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(minSize[1], View.MeasureSpec.EXACTLY);
        bindCurrentWeather(layout, forecast, true);
        // The overview is bound before measure as well, so its four columns get real sizes.
        bindOverview(layout, forecast);
        layout.measure(widthMeasureSpec, heightMeasureSpec);
        layout.layout(0, 0, minSize[0], minSize[1]);
        Log.d("OrasWidget", String.format("layout: (%d; %d)", minSize[0], minSize[1]));
        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.widget_layout_large_w_bitmaps);
        bindBitmaps(forecast, views, layout);
		// The stripe and the four period columns exist only in the large layouts.
		bindOverviewViews(views, layout);
		return views;
	}

	/**
	 * Fills the source views from the current observation; the condition is resolved twice, once
	 * for its label string and once for its symbol text.
	 */
	public void bindCurrentWeather(final View realView, Forecast forecast, final boolean animated) {
		Resources res = context.getResources();
		Observation observation = forecast.getCurrentObservation();

		final String condition = res.getString(
				Condition.fromObservation(observation).getLabelRes());
		((TextView) realView.findViewById(R.id.condition)).setText(condition);

		final String location = forecast.getCity().getName();
		((TextView) realView.findViewById(R.id.location)).setText(location);

		// The cast truncates, so 4.9 shows as 4; the wind arrow that follows gets the direction
		// plus 180, e.g. 90 becomes 270.
		final String windSpeed = context.getString(R.string.wind_speed_format,
				(int) observation.getWindSpeed());
		((TextView) realView.findViewById(R.id.wind_speed)).setText(windSpeed);

		((RotatedImage) realView.findViewById(R.id.wind_direction)).setAngle(observation
				.getWindDirection() + 180);

		String temp = context.getString(R.string.temperature_format, observation.getTemperature());
		((TextView) realView.findViewById(R.id.current_temperature)).setText(temp);

		((TextView) realView.findViewById(R.id.current_weather)).setText(Condition.fromObservation(
				observation).getSymbol());
	}
	
	/**
	 * Passes the bounds 0-6, 6-12, 12-18 and 18-24 of getForecasts() to DaySummary.ofRange, one
	 * range per column from morning to night; each holder looks up its views under that column id
	 * in rootView.
	 */
	public void bindOverview(final ViewGroup rootView, Forecast forecast) {
		final OverviewViewHolder morningHolder = new OverviewViewHolder(
				context, rootView, R.id.widget_overview_morning);
		final OverviewViewHolder dayHolder = new OverviewViewHolder(
				context, rootView, R.id.widget_overview_day);
		final OverviewViewHolder eveningHolder = new OverviewViewHolder(
				context, rootView, R.id.widget_overview_evening);
		final OverviewViewHolder nightHolder = new OverviewViewHolder(
				context, rootView, R.id.widget_overview_night);
		
		morningHolder.bind(DaySummary.ofRange(forecast.getForecasts(), 0, 6));
		dayHolder.bind(DaySummary.ofRange(forecast.getForecasts(), 6, 12));
		eveningHolder.bind(DaySummary.ofRange(forecast.getForecasts(), 12, 18));
		nightHolder.bind(DaySummary.ofRange(forecast.getForecasts(), 18, 24));
	}

    /**
     * Copies five rendered views as bitmaps onto the same ids in views; current_weather gets the
     * condition's icon resource instead of a capture. rootView must already be laid out.
     */
    public void bindBitmaps(Forecast forecast, RemoteViews views, final View rootView) {
		Bitmap locationBitmap = captureView(rootView, R.id.location);
		Bitmap conditionBitmap = captureView(rootView, R.id.condition);
		Bitmap windDirectionBitmap = captureView(rootView, R.id.wind_direction);
		Bitmap windSpeedBitmap = captureView(rootView, R.id.wind_speed);
		Bitmap temperatureBitmap = captureView(rootView, R.id.current_temperature);

		views.setImageViewBitmap(R.id.location, locationBitmap);
		views.setImageViewBitmap(R.id.condition, conditionBitmap);
		views.setImageViewBitmap(R.id.wind_direction, windDirectionBitmap);
		views.setImageViewBitmap(R.id.wind_speed, windSpeedBitmap);
		views.setImageViewBitmap(R.id.current_temperature, temperatureBitmap);
		
		views.setImageViewResource(R.id.current_weather, Condition.fromObservation(
				forecast.getCurrentObservation()).getIconRes());
	}

	/**
	 * Same capture as bindBitmaps but into a live tree: root needs ImageViews with these six ids,
	 * and current_weather is captured from view rather than set from an icon resource.
	 */
	public static void bindIconBitmaps(ViewGroup root, final View view) {
		Bitmap locationBitmap = captureView(view, R.id.location);
		Bitmap conditionBitmap = captureView(view, R.id.condition);
		Bitmap windDirectionBitmap = captureView(view, R.id.wind_direction);
		Bitmap windSpeedBitmap = captureView(view, R.id.wind_speed);
		Bitmap temperatureBitmap = captureView(view, R.id.current_temperature);
		Bitmap weatherBitmap = captureView(view, R.id.current_weather);
		
		((ImageView) root.findViewById(R.id.location)).setImageBitmap(locationBitmap);
		((ImageView) root.findViewById(R.id.condition)).setImageBitmap(conditionBitmap);
		((ImageView) root.findViewById(R.id.wind_direction)).setImageBitmap(windDirectionBitmap);
	    ((ImageView) root.findViewById(R.id.wind_speed)).setImageBitmap(windSpeedBitmap);
	    ((ImageView) root.findViewById(R.id.current_temperature)).setImageBitmap(temperatureBitmap);
		((ImageView) root.findViewById(R.id.current_weather)).setImageBitmap(weatherBitmap);
	}

	/**
	 * Every source column reuses the same child ids, so each lookup is scoped to that column's
	 * ViewGroup, while the target layout has a separate id per period, e.g.
	 * widget_overview_icon_day.
	 */
	public void bindOverviewViews(RemoteViews views, final View layout) {
		// The stripe is captured from the whole layout, not from a column.
		views.setImageViewBitmap(R.id.stripe, captureView(layout, R.id.stripe));
		final ViewGroup morningLayout = (ViewGroup) layout.findViewById(R.id.widget_overview_morning);
		Bitmap labelBitmap = captureView(morningLayout, R.id.overviewElementLabel);
		Bitmap iconBitmap = captureView(morningLayout, R.id.overviewElementIcon);
		Bitmap minMaxBitmap = captureView(morningLayout, R.id.widget_overview_min_max_container);
		views.setImageViewBitmap(R.id.widget_overview_top_label_morning, labelBitmap);
		views.setImageViewBitmap(R.id.widget_overview_icon_morning, iconBitmap);
		views.setImageViewBitmap(R.id.widget_overview_min_max_container_morning, minMaxBitmap);
		
		ViewGroup dayLayout = (ViewGroup) layout.findViewById(R.id.widget_overview_day);
		labelBitmap = captureView(dayLayout, R.id.overviewElementLabel);
		iconBitmap = captureView(dayLayout, R.id.overviewElementIcon);
		minMaxBitmap = captureView(dayLayout, R.id.widget_overview_min_max_container);
		views.setImageViewBitmap(R.id.widget_overview_top_label_day, labelBitmap);
		views.setImageViewBitmap(R.id.widget_overview_icon_day, iconBitmap);
	    views.setImageViewBitmap(R.id.widget_overview_min_max_container_day, minMaxBitmap);
	    
	    ViewGroup eveningLayout = (ViewGroup) layout.findViewById(R.id.widget_overview_evening);
	    labelBitmap = captureView(eveningLayout, R.id.overviewElementLabel);
	    iconBitmap = captureView(eveningLayout, R.id.overviewElementIcon);
	    minMaxBitmap = captureView(eveningLayout, R.id.widget_overview_min_max_container);
	    views.setImageViewBitmap(R.id.widget_overview_top_label_evening, labelBitmap);
	    views.setImageViewBitmap(R.id.widget_overview_icon_evening, iconBitmap);
	    views.setImageViewBitmap(R.id.widget_overview_min_max_container_evening, minMaxBitmap);
	    
	    ViewGroup nightLayout = (ViewGroup) layout.findViewById(R.id.widget_overview_night);
	    labelBitmap = captureView(nightLayout, R.id.overviewElementLabel);
	    iconBitmap = captureView(nightLayout, R.id.overviewElementIcon);
	    minMaxBitmap = captureView(nightLayout, R.id.widget_overview_min_max_container);
	    views.setImageViewBitmap(R.id.widget_overview_top_label_night, labelBitmap);
	    views.setImageViewBitmap(R.id.widget_overview_icon_night, iconBitmap);
	    views.setImageViewBitmap(R.id.widget_overview_min_max_container_night, minMaxBitmap);

	}

	/**
	 * Draws the view and its children at its own origin into a new ARGB_8888 bitmap of its
	 * laid-out size, four bytes a pixel, so 200×40 px takes 32,000 bytes.
	 */
	private static Bitmap captureView(final View layout, int id) {
		final View view = layout.findViewById(id);
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

    /**
     * Rounds each minimum up to whole workspace cells and returns the pixels that span covers,
     * cells plus the gaps between them: minWidth 150 with 80-px cells and 10-px gaps gives 2 cells
     * and 170 px. A minimum of 0 gives 0 cells and minus one gap.
     */
    public static int[] computeWidgetSize(Context context, int minWidth, int minHeight) {
        final Resources resources = context.getResources();
        int cellWidth = resources.getDimensionPixelSize(R.dimen.workspace_cell_width);
        int cellHeight = resources.getDimensionPixelSize(R.dimen.workspace_cell_height);
        int widthGap = resources.getDimensionPixelSize(R.dimen.workspace_width_gap);
        int heightGap = resources.getDimensionPixelSize(R.dimen.workspace_height_gap);

        // Integer ceiling: one more cell whenever the division leaves a remainder, e.g. 160/80
        // stays 2 while 161/80 becomes 3.
        int widthSpan = minWidth / cellWidth + (minWidth % cellWidth > 0 ? 1 : 0);
        int heightSpan = minHeight / cellHeight + (minHeight % cellHeight > 0 ? 1 : 0);
        return new int[]{
                cellWidth * widthSpan + (widthSpan - 1) * widthGap,
                cellHeight * heightSpan + (heightSpan - 1) * heightGap};
    }
}
