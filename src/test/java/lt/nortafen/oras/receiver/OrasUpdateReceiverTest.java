/*
 * Sends the connectivity-change broadcast and checks that it leaves stored forecasts for both
 * kinds of city: the saved current city Kaunas and, because location is enabled, the device
 * location. The network fix at 55.70, 21.15 is stored under the City.currentCity() key, and its
 * forecast comes back named Klaipėda.
 */
package lt.nortafen.oras.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lt.nortafen.oras.AppTestSupport;
import lt.nortafen.oras.ForecastActivityTest;
import lt.nortafen.oras.ForecastServiceRule;
import lt.nortafen.oras.ForecastStorage;
import lt.nortafen.oras.model.City;

@RunWith(RobolectricTestRunner.class)
public class OrasUpdateReceiverTest {

	@ClassRule
	public static ForecastServiceRule service = new ForecastServiceRule();

	@Test
	public void broadcastStoresForecastsForLocationAndSavedCities() {
		Application app = RuntimeEnvironment.getApplication();
		City kaunas = ForecastActivityTest.city("Kaunas", 54.8985, 23.9036);
		ForecastStorage.saveCurrentCity(app, kaunas);
		ForecastStorage.setLocationEnabled(app, true);
		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(55.70);
		fix.setLongitude(21.15);
		// The provider is enabled and given a last known fix before the broadcast is sent.
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppTestSupport.finishBackgroundWork();

		// Each city has its own stored entry; the location one is read back through the
		// currentCity() key.
		assertEquals("Kaunas", ForecastStorage.load(app, kaunas).getCity().getName());
		assertEquals("Klaipėda", ForecastStorage.load(app, City.currentCity()).getCity().getName());
	}
}
