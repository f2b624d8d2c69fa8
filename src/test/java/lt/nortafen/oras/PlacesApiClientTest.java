/*
 * Tests network loading against the forecast service that the class rule starts. It covers startup
 * saving the service's places, and a coordinate query answered with the nearest place. It also
 * checks that TrustedSocketFactory rejects a TLS session whose requested host name does not match
 * the server certificate.
 */
package lt.nortafen.oras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.SSLException;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lt.nortafen.oras.model.Forecast;
import lt.nortafen.oras.net.ConnectionHolder;
import lt.nortafen.oras.net.TrustedSocketFactory;

/** Places and forecasts over HTTPS from the forecast-service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlacesApiClientTest {

	@ClassRule
	public static ForecastServiceRule service = new ForecastServiceRule();

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void startupLoadsPlacesFromService() {
		Robolectric.buildActivity(StartupActivity.class).setup();
		AppTestSupport.finishBackgroundWork();
		// The service supplies 4 places, with Vilnius first in stored order.
		assertEquals(4, ForecastStorage.loadPlaces(app).size());
		assertEquals("Vilnius", ForecastStorage.loadPlaces(app).get(0).getName());
	}

	@Test
	public void forecastIsForPlaceNearestToCoordinates() {
		// 54.9, 23.95 lies next to Kaunas at 54.8985, 23.9036, so the service names Kaunas and
		// returns 30 observations.
		Forecast forecast = ConnectionHolder.newClient(app).loadForecast(ForecastActivityTest.city("x", 54.9, 23.95));
		assertEquals("Kaunas", forecast.getCity().getName());
		assertEquals(30, forecast.getForecasts().size());
	}

	@Test
	public void layeredConnectionChecksServiceNameAgainstCertificate() throws Exception {
		KeyStore store = KeyStore.getInstance("BKS");
		// Trusts the certificates in the app's BKS keystore resource, opened with the password
		// from string resources.
		store.load(app.getResources().openRawResource(R.raw.mystore), app.getString(R.string.mystore_password).toCharArray());
		TrustedSocketFactory factory = new TrustedSocketFactory(store);
		InetAddress address = InetAddress.getByName("api.forecast-app.example");
		// Layers TLS over an already connected plain socket; the host name the certificate covers
		// completes the handshake.
		factory.createSocket(new Socket(address, 443), "api.forecast-app.example", 443, true).close();
		try {
			// The same server requested under another host name must fail with SSLException.
			factory.createSocket(new Socket(address, 443), "localhost", 443, true).close();
			fail("a certificate for another name was accepted");
		} catch (SSLException expected) {
		}
	}
}
