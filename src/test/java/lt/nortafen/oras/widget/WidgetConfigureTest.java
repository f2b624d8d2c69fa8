/*
 * Opens WidgetConfigure the way a new widget's configure intent would and checks the result it
 * returns. configure() binds a widget id to a provider class in the shadow AppWidgetManager, then
 * starts the activity with that id in the intent. Picking a place should draw the small and large
 * widget kinds with different layouts, return RESULT_OK with the widget id, and save the city
 * under that id. Leaving before a pick should return RESULT_CANCELED.
 */
package lt.nortafen.oras.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import lt.nortafen.oras.AppTestSupport;
import lt.nortafen.oras.ForecastActivityTest;
import lt.nortafen.oras.ForecastServiceRule;
import lt.nortafen.oras.ForecastStorage;
import lt.nortafen.oras.R;
import lt.nortafen.oras.model.City;

@RunWith(RobolectricTestRunner.class)
public class WidgetConfigureTest {

	@ClassRule
	public static ForecastServiceRule service = new ForecastServiceRule();

	private WidgetConfigure configure(Class<?> provider, int widgetId) {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = new ComponentName(RuntimeEnvironment.getApplication(), provider);
		// Binding the id first lets getViewFor(id) later return the views drawn for that widget.
		widgets.addBoundWidget(widgetId, info);
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		return Robolectric.buildActivity(WidgetConfigure.class, intent).setup().get();
	}

	@Test
	public void pickingCityDrawsEachWidgetKindInItsOwnLayout() {
		City kaunas = ForecastActivityTest.city("Kaunas", 54.8985, 23.9036);
		// Kaunas is the only saved place, so row 0 of the picker list is Kaunas.
		ForecastStorage.savePlaces(RuntimeEnvironment.getApplication(), Arrays.asList(kaunas));
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		// Id 1 gets the small provider and id 2 the large one, by index id - 1.
		Class<?>[] providers = { WidgetProvider.class, LargeWidgetProvider.class };
		for (int id = 1; id <= 2; id++) {
			WidgetConfigure activity = configure(providers[id - 1], id);
			((ListView) activity.findViewById(R.id.cityPickerListView)).performItemClick(null, 0, 0);
			AppTestSupport.finishBackgroundWork();
			assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
			assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		}
		// Only the large layout holds the stripe view, so its presence tells which layout each
		// widget got.
		assertNull(widgets.getViewFor(1).findViewById(R.id.stripe));
		assertNotNull(widgets.getViewFor(2).findViewById(R.id.stripe));
		// The picked city is saved keyed by widget id 2.
		assertEquals(kaunas, ForecastStorage.loadCities(RuntimeEnvironment.getApplication()).get(2));
	}

	@Test
	public void leavingBeforePickCancels() {
		WidgetConfigure activity = configure(WidgetProvider.class, 7);
		// Going back before any row is clicked.
		activity.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}
}
