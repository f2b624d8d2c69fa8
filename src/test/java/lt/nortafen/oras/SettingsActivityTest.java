/*
 * Drives SettingsActivity's location row through three clicks. It checks that each click flips the
 * switch and the stored flag together, and that location updates are requested while the switch is
 * on and dropped while it is off. It also checks that the done button closes the screen. The
 * network provider is enabled first, so the first click has a provider to listen to.
 */
package lt.nortafen.oras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Test
	public void rowClickTogglesSwitchSavedFlagAndLocationUpdates() {
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		ShadowLocationManager locations = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		assertFalse(activity.locationSwitch.isChecked());

		activity.findViewById(R.id.settingsLocationRow).performClick();
		assertTrue(activity.locationSwitch.isChecked());
		assertTrue(ForecastStorage.isLocationEnabled(activity));
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(54.6872);
		fix.setLongitude(25.2797);
		// The simulated fix reaches the activity's listener. The row text then shows the
		// coordinates as latitude, a comma and longitude.
		locations.simulateLocation(fix);
		AppTestSupport.finishBackgroundWork();
		assertEquals("54.6872, 25.2797", ((TextView) activity.findViewById(R.id.settingsLocationText)).getText().toString());

		activity.findViewById(R.id.settingsLocationRow).performClick();
		assertFalse(activity.locationSwitch.isChecked());
		assertFalse(ForecastStorage.isLocationEnabled(activity));
		// Switching off must leave no update listener registered; the third click registers one
		// again.
		assertTrue(locations.getLocationUpdateListeners().isEmpty());
		activity.findViewById(R.id.settingsLocationRow).performClick();
		assertFalse(locations.getLocationUpdateListeners().isEmpty());

		activity.findViewById(R.id.settingsDoneButton).performClick();
		assertTrue(activity.isFinishing());
	}
}
