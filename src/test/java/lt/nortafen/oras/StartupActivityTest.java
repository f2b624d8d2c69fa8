package lt.nortafen.oras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

	@Test
	public void firstRunLoadsBundledPlacesAndOpensPicker() {
		StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
		AppTestSupport.finishBackgroundWork();
		assertEquals(12, ForecastStorage.loadPlaces(activity).size());
		assertFalse(ForecastStorage.isPlacesUpdateRequired(activity));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CityPickerActivity.class.getName(), next.getComponent().getClassName());
	}
}
