package lt.nortafen.oras;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The launcher: loads the places while they still need loading, then opens the forecast screen,
 * or the city picker when no city has been picked yet.
 */
public class StartupActivity extends Activity {

	View loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_startup);
		loadingView = findViewById(R.id.startupLoadingView);
		if (ForecastStorage.isPlacesUpdateRequired(this)) {
			new StartupLoadTask(this).execute((Void[]) null);
		} else {
			loadingView.setVisibility(View.GONE);
			onLoadFinished();
		}
	}

	void onLoadFinished() {
		Class<?> next = ForecastStorage.hasCurrentCity(this) ? ForecastActivity.class : CityPickerActivity.class;
		startActivity(new Intent(this, next));
		finish();
	}
}
