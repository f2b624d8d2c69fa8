/*
 * Robolectric tests of the forecast screen against the forecast service that the class rule runs
 * on port 443. Most tests store a current city and build ForecastActivity through setup, so
 * onResume starts the loader. They wait for background work and then compare the views with the
 * forecast the loader saved in ForecastStorage. Further tests cover the picker's current-location
 * entry, reuse of a recent stored forecast (counted through the service's request log) and a
 * recreated screen.
 */
package lt.nortafen.oras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import lt.nortafen.oras.chart.WeatherPlot;
import lt.nortafen.oras.model.City;
import lt.nortafen.oras.model.Compass;
import lt.nortafen.oras.model.Condition;
import lt.nortafen.oras.model.Forecast;
import lt.nortafen.oras.model.Observation;
import lt.nortafen.oras.net.ConnectionHolder;
import lt.nortafen.oras.util.DateUtil;

@RunWith(RobolectricTestRunner.class)
public class ForecastActivityTest {

	/**
	 * One service process serves the whole class; its log also feeds requests().
	 */
	@ClassRule
	public static ForecastServiceRule service = new ForecastServiceRule();

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Public and static because PlacesApiClientTest builds its query city with it.
	 */
	public static City city(String name, double latitude, double longitude) {
		City city = new City();
		city.setName(name);
		city.setLatitude(latitude);
		city.setLongitude(longitude);
		return city;
	}

	private ForecastActivity open(City city) {
		ForecastStorage.saveCurrentCity(app, city);
		// setup runs create through resume, so the loader has already started.
		ForecastActivity activity = Robolectric.buildActivity(ForecastActivity.class).setup().get();
		// Waits until the loader's task and the result it posts have run, so the views and the
		// stored forecast are final.
		AppTestSupport.finishBackgroundWork();
		return activity;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void overviewShowsCurrentObservationAndFourSummaries() {
		City vilnius = city("Vilnius", 54.6872, 25.2797);
		ForecastActivity activity = open(vilnius);
		// The forecast the loader saved is the reference the views are checked against.
		Forecast forecast = ForecastStorage.load(app, vilnius);
		Observation now = forecast.getCurrentObservation();
		// Requires the current observation to be the closest station's reading.
		assertEquals(forecast.getClosestStation(), now);
		Condition condition = Condition.fromObservation(now);
		assertEquals(String.valueOf(now.getTemperature()), text(activity.getWindow().getDecorView(), R.id.overviewTemperatureTextView));
		assertEquals(condition.getSymbol(), text(activity.getWindow().getDecorView(), R.id.overviewElementIcon));
		assertEquals(app.getString(condition.getLabelRes()).toUpperCase(), text(activity.getWindow().getDecorView(), R.id.overviewCurrentConditionTextView));
		// Wind speed is shown truncated to an integer, so 4.7 shows as 4, while gusts keep their
		// full value.
		assertEquals(Integer.toString((int) now.getWindSpeed()), text(activity.getWindow().getDecorView(), R.id.overviewWindTextView));
		assertEquals(String.valueOf(now.getWindGusts()), text(activity.getWindow().getDecorView(), R.id.overviewWindGustTextView));
		assertEquals(Compass.labelFor(now.getWindDirection()), text(activity.getWindow().getDecorView(), R.id.overviewWindDirectionTextView));
		// Only the day label from its second character on must end the text, so a prefix and a
		// differently cased first letter are allowed.
		assertTrue(text(activity.getWindow().getDecorView(), R.id.overviewDateTextView).endsWith(DateUtil.formatDayLabel(now.getDate()).substring(1)));
		for (int id : new int[] { R.id.morningOverviewElement, R.id.dayOverviewElement, R.id.eveningOverviewElement, R.id.nightOverviewElement }) {
			View element = activity.findViewById(id);
			// Each of the four day-part summaries must show its maximum as, for example, -3°/ and
			// its minimum as 5°.
			assertTrue(text(element, R.id.temperatureElementMaxValueTextView).matches("-?\\d+°/"));
			assertTrue(text(element, R.id.temperatureElementMinValueTextView).matches("-?\\d+°"));
		}
	}

	@Test
	public void detailsListHasDayHeaderAtEachNewDayAndSlideButtonsSwitchPages() {
		City kaunas = city("Kaunas", 54.8985, 23.9036);
		ForecastActivity activity = open(kaunas);
		List<Observation> observations = ForecastStorage.load(app, kaunas).getForecasts();
		ListAdapter rows = ((ListView) activity.findViewById(R.id.layoutDetailsListView)).getAdapter();
		int headers = 0;
		// Headers are the String rows; every other row is an Observation.
		for (int position = 0; position < rows.getCount(); position++) {
			Object row = rows.getItem(position);
			if (row instanceof String) {
				headers++;
				// A header is followed by an observation, and its text is that observation's day
				// label in upper case.
				Observation next = (Observation) rows.getItem(position + 1);
				assertEquals(DateUtil.formatDayLabel(next.getDate()).toUpperCase(), row);
				// Only the first header may fall in the middle of a day; every later one starts at
				// hour 0.
				assertTrue(position == 0 || DateUtil.getHourOfDay(next.getDate()) == 0);
			}
		}
		// Every observation appears exactly once, plus the headers.
		assertEquals(observations.size() + headers, rows.getCount());
		// The forecast must span at least two days.
		assertTrue(headers >= 2);

		ViewPager pager = (ViewPager) activity.findViewById(R.id.forecastPager);
		// The slide buttons move the pager one page, from overview to details and back.
		activity.findViewById(R.id.overviewSlideRightImageButton).performClick();
		assertEquals(1, pager.getCurrentItem());
		activity.findViewById(R.id.detailsSlideLeftImageView).performClick();
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void chartPlotsHoldSeriesWithComputedRanges() {
		City klaipeda = city("Klaipėda", 55.7033, 21.1443);
		ForecastActivity activity = open(klaipeda);
		List<Observation> observations = ForecastStorage.load(app, klaipeda).getForecasts();
		// The minimums start at MAX_VALUE and the temperature maximum at -MAX_VALUE, so the first
		// observation sets them. maxWind starts at 0 and stays there if no speed is positive.
		double minTemperature = Double.MAX_VALUE, maxTemperature = -Double.MAX_VALUE, maxWind = 0, minWind = Double.MAX_VALUE;
		for (Observation observation : observations) {
			minTemperature = Math.min(minTemperature, observation.getTemperature());
			maxTemperature = Math.max(maxTemperature, observation.getTemperature());
			minWind = Math.min(minWind, observation.getWindSpeed());
			maxWind = Math.max(maxWind, observation.getWindSpeed());
		}
		WeatherPlot temperature = (WeatherPlot) activity.findViewById(R.id.temperaturePlot);
		WeatherPlot wind = (WeatherPlot) activity.findViewById(R.id.windPlot);
		WeatherPlot precipitation = (WeatherPlot) activity.findViewById(R.id.precipationPlot);
		// The wind plot holds two series, the other plots one each.
		assertEquals(1, temperature.getSeriesSet().size());
		assertEquals(2, wind.getSeriesSet().size());
		assertEquals(1, precipitation.getSeriesSet().size());
		double spread = maxTemperature - minTemperature;
		// The temperature range is padded by a quarter of the spread on each side. With min -2 and
		// max 6 the spread is 8, giving top 8 and bottom -4.
		assertEquals(maxTemperature + spread * .25f, temperature.getRangeTopMin().doubleValue(), 1e-9);
		assertEquals(minTemperature - spread * .25f, temperature.getRangeBottomMax().doubleValue(), 1e-9);
		// The wind top is padded the same way but is at least 7, and the bottom is fixed at 0.
		// With min 1 and max 5 the padded top is 6, which is raised to 7.
		assertEquals(Math.max(maxWind + (maxWind - minWind) * .25f, 7), wind.getRangeTopMin().doubleValue(), 1e-9);
		assertEquals(0, wind.getRangeBottomMax().doubleValue(), 0);
		// The precipitation top must be at least .1.
		assertTrue(precipitation.getRangeTopMin().doubleValue() >= .1);
	}

	@Test
	public void currentLocationShowsForecastForDeviceFix() {
		// Location is on and one place is stored, so the picker lists the current-location entry,
		// the divider and Kaunas.
		ForecastStorage.setLocationEnabled(app, true);
		ForecastStorage.savePlaces(app, java.util.Arrays.asList(city("Kaunas", 54.8985, 23.9036)));
		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(55.93);
		fix.setLongitude(23.31);
		fix.setTime(System.currentTimeMillis());
		// The device fix lies near Šiauliai, which the final assertion expects the loaded forecast
		// to name.
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		// A fresh forecast stored where the device was before it moved.
		City left = City.currentCity();
		left.setLatitude(54.8985);
		left.setLongitude(23.9036);
		// forecastFile ignores the name for the current-location city, so this is saved under the
		// single location file. The test passes only if this forecast for the old position is
		// replaced by one for the fix.
		ForecastStorage.saveForecast(app, ConnectionHolder.newClient(app).loadForecast(left));

		CityPickerActivity picker = Robolectric.buildActivity(CityPickerActivity.class).setup().get();
		ListView places = (ListView) picker.findViewById(R.id.cityPickerListView);
		// Index 0 is the current-location entry, placed before the sorted places.
		assertEquals(City.currentCity(), places.getAdapter().getItem(0));
		places.performItemClick(null, 0, 0);
		// Starts the forecast screen from the intent that the picker's click produced.
		ForecastActivity activity = Robolectric.buildActivity(ForecastActivity.class,
				shadowOf(picker).getNextStartedActivity()).setup().get();
		AppTestSupport.finishBackgroundWork();

		// Reads the same location file that the earlier save used.
		Forecast forecast = ForecastStorage.load(app, City.currentCity());
		assertEquals("Šiauliai", forecast.getCity().getName());
		assertEquals(String.valueOf(forecast.getCurrentObservation().getTemperature()),
				text(activity.getWindow().getDecorView(), R.id.overviewTemperatureTextView));
	}

	@Test
	public void storedForecastUnderAnHourIsReusedWithoutAskingService() throws Exception {
		City vilnius = city("Vilnius", 54.6872, 25.2797);
		open(vilnius);
		// Counts the forecast requests in the service log after the first open.
		long asked = service.requests("/api/v1/forecast");
		ForecastActivity again = open(vilnius);
		// The second open, right after the first, must add no request and must still show the
		// stored temperature.
		assertEquals(asked, service.requests("/api/v1/forecast"));
		assertEquals(String.valueOf(ForecastStorage.load(app, vilnius).getCurrentObservation().getTemperature()),
				text(again.getWindow().getDecorView(), R.id.overviewTemperatureTextView));
	}

	@Test
	public void recreatedScreenShowsLoadedForecast() {
		City vilnius = city("Vilnius", 54.6872, 25.2797);
		ForecastStorage.saveCurrentCity(app, vilnius);
		ActivityController<ForecastActivity> controller = Robolectric.buildActivity(ForecastActivity.class).setup();
		AppTestSupport.finishBackgroundWork();
		// Recreation makes the fragment manager restore the pages, so the temperature check shows
		// that the data reached the restored fragments.
		controller.recreate();
		AppTestSupport.finishBackgroundWork();
		assertEquals(String.valueOf(ForecastStorage.load(app, vilnius).getCurrentObservation().getTemperature()),
				text(controller.get().getWindow().getDecorView(), R.id.overviewTemperatureTextView));
	}
}
