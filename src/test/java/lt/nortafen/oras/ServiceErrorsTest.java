/*
 * Runs a local HTTPS server on loopback port 443 and checks how the client from ConnectionHolder
 * copes when that server shows a certificate the app refuses, or answers with no body or with an
 * error status. serve() builds the server from a PKCS12 keystore, with one fixed status and body
 * per test. stop() shuts the server after each test so the next test can bind the same port. In
 * each failing case the places list still comes back with 12 entries. A failed forecast load
 * leaves ForecastLoader to deliver the stored forecast.
 */
package lt.nortafen.oras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lt.nortafen.oras.model.Forecast;
import lt.nortafen.oras.net.ConnectionHolder;
import lt.nortafen.oras.ui.forecast.ForecastLoader;

/** A server on the service's address that the app must not trust, or that answers an error. */
@RunWith(RobolectricTestRunner.class)
public class ServiceErrorsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by serve(). Each test calls serve() first, so stop() always has a server to stop.
	 */
	private HttpsServer server;

	private void serve(String keystore, int status, String body) throws Exception {
		char[] password = "orasstub".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		// Keystore paths are resolved against ForecastServiceRule.BASE, not against the working
		// directory.
		try (FileInputStream in = new FileInputStream(new File(ForecastServiceRule.BASE, keystore))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		// Only key managers are given: the server proves its own identity and asks nothing of the
		// client.
		ssl.init(keys.getKeyManagers(), null, null);
		// Binding port 443 again while a server still holds it would fail, which is why stop()
		// runs after every test.
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		// Every path gets the same status and body, so places and forecast requests see the same
		// answer.
		server.createContext("/", exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void serverWhoseCertificateTheStoresDoNotHoldIsRefused() throws Exception {
		serve("src/test/resources/untrusted.p12", 200, "{\"places\":[{\"name\":\"Niekur\",\"location\":[0,0]}]}");
		// The server offers a single place. A count of 12 shows that the client dropped that
		// answer and used its fallback list.
		assertEquals(12, ConnectionHolder.newClient(app).loadPlaces().size());
	}

	@Test
	public void answerWithoutBodyFallsBackToBundledPlaces() throws Exception {
		serve("stubs/forecast-service/server.p12", 204, "");
		// A 204 with an empty body also ends in the 12-entry list.
		assertEquals(12, ConnectionHolder.newClient(app).loadPlaces().size());
	}

	@Test
	public void errorAnswerFallsBackToBundledPlacesAndStoredForecast() throws Exception {
		serve("stubs/forecast-service/server.p12", 503, "{\"places\":[]}");
		// A 503 whose body is a well-formed but empty places array is treated as a failure too,
		// not as an empty result.
		assertEquals(12, ConnectionHolder.newClient(app).loadPlaces().size());

		Forecast old = Forecast.parse("{\"name\":\"Vilnius\",\"location\":[54.6872,25.2797],\"date\":\"2026-01-05 10:00:00 +0000\","
				+ "\"forecast\":[{\"date\":\"2026-01-05 10:00:00 +0000\",\"temperature\":-7.2,\"wind_speed\":3,\"wind_gusts\":5,"
				+ "\"wind_direction\":90,\"pressure\":1012,\"precipitation\":0,\"conditions\":\"giedra\",\"sun_altitude\":5}]}");
		// Loading the forecast straight from the failing server gives null.
		assertNull(ConnectionHolder.newClient(app).loadForecast(old.getCity()));
		// The forecast is saved only after that call, which shows the loader's result comes from
		// storage and not from the server.
		ForecastStorage.saveForecast(app, old);
		final Forecast[] loaded = new Forecast[1];
		// The listener writes into a one-slot array because a lambda can only capture effectively
		// final locals.
		new ForecastLoader(app).setListener(forecast -> loaded[0] = forecast).load(old.getCity(), false);
		AppTestSupport.finishBackgroundWork();
		// A date matching the saved forecast means the stored copy was delivered.
		assertEquals(old.getDate(), loaded[0].getDate());
	}
}
