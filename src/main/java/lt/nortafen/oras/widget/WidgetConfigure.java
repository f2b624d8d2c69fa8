/*
 * Activity that configures a new widget: the user picks a city, it is saved under the widget id,
 * and a forced forecast load runs behind a progress dialog. When the loader reports back, the
 * activity returns RESULT_OK with the id, draws just that widget and finishes.
 */
package lt.nortafen.oras.widget;

import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import com.google.analytics.tracking.android.EasyTracker;

import lt.nortafen.oras.CityPickerActivity;
import lt.nortafen.oras.ForecastStorage;
import lt.nortafen.oras.R;
import lt.nortafen.oras.model.City;
import lt.nortafen.oras.model.Forecast;
import lt.nortafen.oras.ui.forecast.ForecastListener;
import lt.nortafen.oras.ui.forecast.ForecastLoader;

public class WidgetConfigure extends CityPickerActivity implements ForecastListener{
    private ProgressDialog progressDialog = null;
    private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	private WidgetRenderer renderer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Set before anything else so leaving without picking a city reports the configuration as
        // cancelled.
        setResult(RESULT_CANCELED);
		widgetId = getWidgetId();
		renderer = new WidgetRenderer(this);
	}

    /**
     * Gives INVALID_APPWIDGET_ID when the intent has no extras or no id entry.
     */
    private int getWidgetId() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            return extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        return AppWidgetManager.INVALID_APPWIDGET_ID;
    }

    /**
     * A null forecast is still stored in the array; WidgetRenderer skips it, so nothing is drawn
     * for this widget.
     */
    private void finishWithResult(Forecast forecast, int result, int widgetId) {
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(result, resultValue);
        SparseArray<Forecast> forecasts = new SparseArray<Forecast>();
        forecasts.append(widgetId, forecast);
		renderer.updateWidgets(forecasts);
        finish();
    }

    @Override
    protected void onCitySelected(City city) {
        EasyTracker.getTracker().sendEvent( "widget-city-selected", "city-menu", city.getName(), 0L);
        ForecastStorage.saveWidgetCity(this, city, widgetId);

        progressDialog = ProgressDialog.show(this, getString(R.string.wait),
                getString(R.string.getting_forecast), true);
        // Forced, so a cached forecast is never reused here.
        new ForecastLoader(this)
                .setListener(this)
                .load(city,true);
    }

    /**
     * Also called with null after a load that found nothing or was cancelled, which still ends
     * with RESULT_OK.
     */
    @Override
    public void onForecast(Forecast forecast) {
        progressDialog.dismiss();
        finishWithResult(forecast, RESULT_OK, widgetId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EasyTracker.getTracker().sendView("/select-location-widget");
    }
}
