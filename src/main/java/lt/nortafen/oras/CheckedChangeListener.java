/*
 * Stores the location switch state, then stops location updates or registers the activity's
 * observer for them.
 */
package lt.nortafen.oras;

import android.widget.CompoundButton;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	
	final SettingsActivity activity;

	CheckedChangeListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		ForecastStorage.setLocationEnabled(activity, isChecked);
		// A switch turned on with no observer yet still stops updates.
		if (!isChecked || activity.locationObserver == null) {
			activity.locationProvider.stopUpdates();
		} else {
			activity.locationProvider.observeLocation(activity.locationObserver);
		}
	}

}
