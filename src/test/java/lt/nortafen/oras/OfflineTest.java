/*
 * Robolectric tests with no forecast service running, covering the first launch, the city picker
 * and the forecast screen's empty state. startFirstTime drives StartupActivity on fresh storage
 * and waits for its load task. It then checks that startup chose the picker because no city is
 * saved, and builds the picker from that intent.
 */
package lt.nortafen.oras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lt.nortafen.oras.model.City;

/** The app with no forecast service reachable. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private CityPickerActivity startFirstTime() {
		// Fresh storage makes isPlacesUpdateRequired true, so the load task runs.
		StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
		AppTestSupport.finishBackgroundWork();
		Intent next = shadowOf(activity).getNextStartedActivity();
		// No current city is saved yet, so startup must route to the picker.
		assertEquals(CityPickerActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(CityPickerActivity.class, next).setup().get();
	}

	private static List<String> names(ListAdapter adapter) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((City) adapter.getItem(i)).getName());
		}
		return names;
	}

	@Test
	public void firstRunLoadsBundledPlacesAndOpensPicker() {
		startFirstTime();
		// Even without the service, the load leaves 12 places and clears the update flag.
		assertEquals(12, ForecastStorage.loadPlaces(app).size());
		assertFalse(ForecastStorage.isPlacesUpdateRequired(app));
	}

	@Test
	public void pickerListsPlacesInLithuanianOrderFiltersByWordStartAndSavesPick() {
		CityPickerActivity picker = startFirstTime();
		InputMethodManager keyboard = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The picker opens the soft keyboard when it starts.
		assertTrue(shadowOf(keyboard).isSoftInputVisible());
		final ListView list = (ListView) picker.findViewById(R.id.cityPickerListView);
		// Lithuanian order puts Š after S, so Skuodas precedes Šiauliai and Šilutė, and Utena
		// follows them.
		assertEquals(Arrays.asList("Alytus", "Druskininkai", "Kaunas", "Klaipėda", "Marijampolė", "Palanga",
				"Panevėžys", "Skuodas", "Šiauliai", "Šilutė", "Utena", "Vilnius"), names(list.getAdapter()));

		// Each entry holds a query and, when one match is expected, its name: one row for a named
		// match, none otherwise, all 12 for the empty query. "ilu" occurs inside Šilutė but not at
		// a word start, so it matches nothing. "sia" and "ŠIA" both reach Šiauliai despite the
		// case and the diacritic.
		String[][] queries = { { "ilu" }, { "sia", "Šiauliai" }, { "ŠIA", "Šiauliai" }, { "", "Alytus" } };
		for (final String[] query : queries) {
			picker.searchField.setText(query[0]);
			// Filtering is asynchronous, so the test waits for the count instead of checking right
			// away.
			AppTestSupport.waitFor(() -> list.getAdapter().getCount() == (query[0].isEmpty() ? 12 : query.length - 1));
			if (query.length > 1) {
				assertEquals(query[1], ((City) list.getAdapter().getItem(0)).getName());
			}
		}

		picker.searchField.setText("sia");
		AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		// Tapping an entry hides the keyboard, saves the pick and starts the forecast screen.
		assertFalse(shadowOf(keyboard).isSoftInputVisible());
		assertEquals("Šiauliai", ForecastStorage.loadCurrentCity(app).getName());
		assertEquals(ForecastActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void forecastScreenShowsEmptyStateWhenNothingLoads() {
		// The city has only a name and no service runs, so no forecast can load and the pages keep
		// their empty state.
		City vilnius = new City();
		vilnius.setName("Vilnius");
		ForecastStorage.saveCurrentCity(app, vilnius);
		ForecastActivity activity = Robolectric.buildActivity(ForecastActivity.class).setup().get();
		AppTestSupport.finishBackgroundWork();
		// The empty state shows a question mark for the temperature, the updating label, no detail
		// rows and no chart series.
		assertEquals("?", ((TextView) activity.findViewById(R.id.overviewTemperatureTextView)).getText().toString());
		assertEquals("ATNAUJINAMI DUOMENYS", ((TextView) activity.findViewById(R.id.overviewCurrentConditionTextView)).getText().toString());
		assertEquals("?°/", ((TextView) activity.findViewById(R.id.temperatureElementMaxValueTextView)).getText().toString());
		assertEquals(0, ((ListView) activity.findViewById(R.id.layoutDetailsListView)).getAdapter().getCount());
		assertEquals(0, ((lt.nortafen.oras.chart.WeatherPlot) activity.findViewById(R.id.temperaturePlot)).getSeriesSet().size());
	}
}
