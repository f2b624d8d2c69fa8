package lt.nortafen.oras;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lt.nortafen.oras.model.Forecast;
import lt.nortafen.oras.net.ConnectionHolder;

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
		assertEquals(4, ForecastStorage.loadPlaces(app).size());
		assertEquals("Vilnius", ForecastStorage.loadPlaces(app).get(0).getName());
	}

	@Test
	public void forecastIsForPlaceNearestToCoordinates() {
		Forecast forecast = ConnectionHolder.newClient(app).loadForecast(ForecastActivityTest.city("x", 54.9, 23.95));
		assertEquals("Kaunas", forecast.getCity().getName());
		assertEquals(30, forecast.getForecasts().size());
	}
}
