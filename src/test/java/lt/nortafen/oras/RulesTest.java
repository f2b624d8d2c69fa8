/*
 * Checks small rules the app's background jobs lean on, one test per rule: the condition symbol
 * switching to night at or below the horizon, the saved-city list merging current and widget
 * cities, forecast JSON parsing, the one-hour and location-age limits, and wind directions
 * averaged across north. The tests share only the Robolectric application in app, through which
 * ForecastStorage and LocationProvider read and write. Each test sets up everything it reads
 * before calling the code under test.
 */
package lt.nortafen.oras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lt.nortafen.oras.model.City;
import lt.nortafen.oras.model.CityList;
import lt.nortafen.oras.model.Compass;
import lt.nortafen.oras.model.Condition;
import lt.nortafen.oras.model.DaySummary;
import lt.nortafen.oras.model.Forecast;
import lt.nortafen.oras.model.Observation;
import lt.nortafen.oras.net.LocationProvider;
import lt.nortafen.oras.util.DateUtil;

/** The rules the jobs rest on: day and night symbols, saved cities, parsing and freshness. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/**
	 * Robolectric's application for the running test; every ForecastStorage and LocationProvider
	 * call goes through it, so what one call saves a later call in the same test reads back.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void conditionTakesNightSetAtOrBelowHorizonAndNullForUnknownCode() {
		Observation observation = new Observation();
		observation.setConditions("giedra");
		// At 0.1 the sun is just above the horizon and the day symbol is chosen.
		observation.setSunAltitude(0.1);
		assertEquals(Condition.CLEAR, Condition.fromObservation(observation));
		// Exactly 0 already counts as night, so the switch happens at or below the horizon, not
		// only below it.
		observation.setSunAltitude(0);
		assertEquals(Condition.NIGHT_CLEAR, Condition.fromObservation(observation));
		// A code that Condition does not know makes fromObservation return null rather than a
		// fallback symbol.
		observation.setConditions("na");
		assertNull(Condition.fromObservation(observation));
	}

	@Test
	public void cityListHoldsSavedCitiesOnceWithoutLocationCity() {
		City kaunas = ForecastActivityTest.city("Kaunas", 54.8985, 23.9036);
		City vilnius = ForecastActivityTest.city("Vilnius", 54.6872, 25.2797);
		// Kaunas is saved both as the current city and for widget 1, and the location city for
		// widget 2. The expected list [Kaunas, Vilnius] shows that a city saved twice appears
		// once, in first-saved order, and that the location city is left out.
		ForecastStorage.saveCurrentCity(app, kaunas);
		ForecastStorage.saveWidgetCity(app, kaunas, 1);
		ForecastStorage.saveWidgetCity(app, City.currentCity(), 2);
		ForecastStorage.saveWidgetCity(app, vilnius, 3);
		CityList cityList = ForecastStorage.loadCityList(app);
		assertEquals(Arrays.asList(kaunas, vilnius), cityList.getCities());
		// Using the device location is a separate flag, off until setLocationEnabled sets it.
		// Saving the location city for a widget does not turn it on.
		assertFalse(cityList.isUseLocation());
		ForecastStorage.setLocationEnabled(app, true);
		assertTrue(ForecastStorage.loadCityList(app).isUseLocation());
	}

	@Test
	public void forecastParseTakesFirstEntryConditionsForUnknownStationAndFailsWhole() {
		// One hourly entry. The station below reuses it with its conditions code swapped for "na",
		// so the two sources differ only in that field.
		String entry = "{\"date\":\"2026-01-05 10:00:00 +0000\",\"temperature\":-7.2,\"wind_speed\":3,\"wind_gusts\":5,"
				+ "\"wind_direction\":90,\"pressure\":1012,\"precipitation\":0,\"conditions\":\"giedra\",\"sun_altitude\":5}";
		String station = "{\"code\":\"VLN\",\"name\":\"Vilnius\",\"location\":[54.6,25.1],\"date\":\"2026-01-05 10:00:00 +0000\","
				+ "\"conditions\":" + entry.replace("giedra", "na") + "}";
		Forecast forecast = Forecast.parse("{\"name\":\"Vilnius\",\"location\":[54.6872,25.2797],\"date\":\"2026-01-05 10:00:00 +0000\","
				+ "\"forecast\":[" + entry + "],\"closest_station\":" + station + "}");
		// The current observation carries the forecast entry's "giedra", because the station's
		// code is one Condition does not know.
		assertEquals("giedra", forecast.getCurrentObservation().getConditions());
		// Without a "forecast" array the whole parse yields null, not a Forecast with an empty
		// list.
		assertNull(Forecast.parse("{\"name\":\"Vilnius\",\"location\":[54.6872,25.2797],\"date\":\"2026-01-05 10:00:00 +0000\"}"));
	}

	@Test
	public void freshnessBoundaries() {
		Date now = new Date();
		// 3599999 ms is one millisecond under an hour and still counts; exactly 3600000 ms does
		// not, so the limit is strictly below one hour.
		assertTrue(DateUtil.isWithinAnHour(new Date(now.getTime() - 3599999L), now));
		assertFalse(DateUtil.isWithinAnHour(new Date(now.getTime() - 3600000L), now));

		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		// A network fix 31 minutes old is refused and one 29 minutes old is accepted, which puts
		// hasRecentLocation's cut-off between the two ages.
		fix.setTime(System.currentTimeMillis() - 31 * 60 * 1000L);
		shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		// Each LocationProvider is built only after its fix has been set.
		assertFalse(new LocationProvider(app).hasRecentLocation());
		fix.setTime(System.currentTimeMillis() - 29 * 60 * 1000L);
		shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		assertTrue(new LocationProvider(app).hasRecentLocation());
	}

	@Test
	public void windDirectionsAroundNorthReadAsNorth() {
		// 360 degrees gets the same label that the test treats as north.
		assertEquals("Š", Compass.labelFor(360));
		Observation west = new Observation();
		west.setWindDirection(350);
		Observation east = new Observation();
		east.setWindDirection(10);
		// 350 and 10 degrees lie 20 degrees apart across north. A plain arithmetic mean would give
		// 180, but DaySummary reports 0, so the directions are combined as angles.
		assertEquals(0, new DaySummary(west, east).getWindDirection());
	}
}
