/*
 * Loads places off the main thread at startup, and a returned list is saved and clears the
 * update-required flag. Afterwards, success or not, the loading view is hidden and the activity's
 * onLoadFinished runs.
 */
package lt.nortafen.oras;

import android.os.AsyncTask;
import android.view.View;

import java.util.List;

import lt.nortafen.oras.model.City;
import lt.nortafen.oras.net.ConnectionHolder;

class StartupLoadTask extends AsyncTask<Void, Void, Boolean> {
		
	final StartupActivity activity;

	StartupLoadTask(StartupActivity startupActivity) {
		activity = startupActivity;
	}

	protected Boolean doInBackground(Void... params) {
		List<City> places = ConnectionHolder.newClient(activity).loadPlaces();
		if (places != null) {
			ForecastStorage.savePlaces(activity, places);
			ForecastStorage.setPlacesUpdateRequired(activity, false);
		}
		return places != null;
	}

	protected void onPostExecute(Boolean loaded) {
		activity.loadingView.setVisibility(View.GONE);
		activity.onLoadFinished();
	}
}
