/*
 * Click handler that closes the settings screen by finishing its activity.
 */
package lt.nortafen.oras;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

	final SettingsActivity activity;

	FinishClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
