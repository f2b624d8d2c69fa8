/*
 * Click handler that flips the settings location switch on or off.
 */
package lt.nortafen.oras;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
	
	final SettingsActivity activity;

	ToggleClickListener(SettingsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.locationSwitch.toggle();
	}
}
