package lt.nortafen.oras;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import lt.nortafen.oras.net.LocationProvider;

/**
 * The location setting: the switch starts from the saved flag, a click on its row toggles it, and
 * the fix received while it is on is shown below it.
 */
public class SettingsActivity extends Activity {

	CompoundButton locationSwitch;
	LocationProvider locationProvider;
	Observer locationObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_settings);

		final TextView locationText = (TextView) findViewById(R.id.settingsLocationText);
		locationProvider = new LocationProvider(this);
		locationObserver = new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				Location location = (Location) data;
				locationText.setText(String.format(Locale.US, "%.4f, %.4f", location.getLatitude(), location.getLongitude()));
			}
		};

		locationSwitch = (CompoundButton) findViewById(R.id.settingsLocationSwitch);
		locationSwitch.setChecked(ForecastStorage.isLocationEnabled(this));
		locationSwitch.setOnCheckedChangeListener(new CheckedChangeListener(this));
		findViewById(R.id.settingsLocationRow).setOnClickListener(new ToggleClickListener(this));
		findViewById(R.id.settingsDoneButton).setOnClickListener(new FinishClickListener(this));
	}
}
