package lt.nortafen.oras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lt.nortafen.oras.model.City;
import lt.nortafen.oras.model.Forecast;
import lt.nortafen.oras.net.ConnectionHolder;

@RunWith(RobolectricTestRunner.class)
public class PlacesApiClientTest {

	@ClassRule
	public static ForecastServiceRule service = new ForecastServiceRule();

	@Test
	public void loadsPlacesAndNearestForecastOverHttps() {
		List<City> places = ConnectionHolder.newClient(RuntimeEnvironment.getApplication()).loadPlaces();
		assertEquals(4, places.size());
		City near = new City();
		near.setName("x");
		near.setLatitude(54.9);
		near.setLongitude(23.95);
		Forecast forecast = ConnectionHolder.newClient(RuntimeEnvironment.getApplication()).loadForecast(near);
		assertNotNull(forecast);
		assertEquals("Kaunas", forecast.getCity().getName());
		assertEquals(30, forecast.getForecasts().size());
	}
}
