/*
 * On each broadcast, takes the network provider's last known location if that provider is enabled,
 * then starts a LocationUpdateTask that reads it.
 */
package lt.nortafen.oras.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

public class OrasUpdateReceiver extends BroadcastReceiver {

	/**
	 * Left unchanged when the provider is disabled, and can be null because getLastKnownLocation
	 * may return null.
	 */
	Location lastLocation;

	@Override
	public void onReceive(Context context, Intent intent) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			lastLocation = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}

		new LocationUpdateTask(this, context).execute((Void[]) null);
	}

}
