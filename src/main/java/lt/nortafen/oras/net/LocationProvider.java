/*
 * Tracks the device location and broadcasts it to java.util.Observer instances. observeLocation
 * registers an observer and starts coarse, low-power updates from the best enabled provider, and
 * each new fix is stored and pushed to every observer. Until the first fix, getLocation falls back
 * to the newest last-known location of any provider, and stopUpdates detaches from the system
 * without dropping observers.
 */
package lt.nortafen.oras.net;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import lt.nortafen.oras.R;

public class LocationProvider extends Observable implements LocationListener {

    private Context context;
    private Location location = null;
	private LocationManager locationManager;
	/**
	 * Set once updates have been requested, even when no provider was found, so the request or
	 * toast happens once per manager until updates are stopped.
	 */
	private Boolean updatesRequested = false;
    
    public LocationProvider(Context context) {
    	this.context = context;
    	Log.i("LocationProvider", "constructor ");
	}
    
	private void requestUpdates() {
    	Log.i("LocationProvider", "initUpdateRequester ");
    	LocationManager lm = getLocationManager();
    	// Seeds the stored location from cached fixes so getLocation and hasRecentLocation have a
    	// value before the first update.
    	if (this.location == null) {
        	this.location = findLastKnownLocation();
    	}
    	if (!updatesRequested) {
	    	Criteria c = new Criteria();
	    	c.setAccuracy(Criteria.ACCURACY_COARSE);
	    	c.setPowerRequirement(Criteria.POWER_LOW);
			String provider = lm.getBestProvider(c, true);
			// getBestProvider with enabledOnly true may return null; in that case or with a
			// disabled provider a toast reports no location and no updates are requested.
			if (provider == null || !lm.isProviderEnabled(provider)) {
				Toast.makeText(context, R.string.no_location, Toast.LENGTH_LONG).show();
			} else {
		        // Zero minimum time and distance ask for every update the provider delivers.
		        lm.requestLocationUpdates(provider, 0, 0, this);
			}
			updatesRequested = true;
    	}
    }
	
	public void stopUpdates() {
		LocationManager lm = getLocationManager();
		// Only the listener is removed; observers stay registered. The next observeLocation
		// requests updates again.
		lm.removeUpdates(this);
		updatesRequested = false;
	}
	
	public LocationManager getLocationManager() {
		if (locationManager == null) {
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// A new manager has no listener registered, so the flag starts over.
			updatesRequested = false;
		}
		return locationManager;
	}
    
    @Override
    public void onLocationChanged(Location location) {
        updateLocation(location);
    }
	
    public synchronized void setBestLocation(Location location) {
		Log.d("LocationProvider", "onBestLocationChanged: " + location);
		this.location = location;
		// Observable only notifies after setChanged, so this call must come first.
		setChanged();
		notifyObservers(location);
    }
    
    private void updateLocation(Location location) {
        // Any non-null fix replaces the stored one; null is ignored.
        if (location != null && this.location == null) {
			setBestLocation(location);
		} else if (location != null) {
	    	setBestLocation(location);
		}
    }

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
	
	public boolean hasRecentLocation() {
		boolean recentLocation = false;
		Location loc = getLocation();
		if (loc == null) {
			Log.d("LocationProvider", "Last know location is null "+loc);
		} else {
	    	// Math.abs also counts a fix stamped in the future as recent; a fix ten minutes old
	    	// gives 600000 ms, within the limit.
	    	long diff = Math.abs(new Date().getTime() - loc.getTime());
	    	Log.d("LocationProvider", "Last location time difference "+diff);
	    	// 30 minutes
	    	if (diff <= 1800000L) {
	    		recentLocation = true;
	    	}
		}
		return recentLocation;
	}

	private Location findLastKnownLocation() {
		LocationManager lm = getLocationManager();
		List<String> matchingProviders = lm.getAllProviders();
		Location bestLocation = null;
		for (String provider : matchingProviders) {
			Location location = lm.getLastKnownLocation(provider);
			if (location != null) {
				// Keeps the fix with the latest timestamp across every provider, leaving null when
				// none has one.
				if (bestLocation == null || bestLocation.getTime() < location.getTime()) {
					bestLocation = location;
				}
			}
		}
		return bestLocation;
	}

	public void observeLocation(Observer observer) {
		addObserver(observer);
		requestUpdates();
	}

	public synchronized Location getLocation() {
		if (location == null) {
			location = findLastKnownLocation();
		}
		return location;
	}

}
