package lt.nortafen.oras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lt.nortafen.oras.model.City;

@RunWith(RobolectricTestRunner.class)
public class ForecastActivityTest {

	@ClassRule
	public static ForecastServiceRule service = new ForecastServiceRule();

	@Test
	public void showsPickedCityForecastOnThreePages() {
		City vilnius = new City();
		vilnius.setName("Vilnius");
		vilnius.setLatitude(54.6872);
		vilnius.setLongitude(25.2797);
		ForecastStorage.saveCurrentCity(org.robolectric.RuntimeEnvironment.getApplication(), vilnius);
		ForecastActivity activity = Robolectric.buildActivity(ForecastActivity.class).setup().get();
		AppTestSupport.finishBackgroundWork();
		TextView temperature = (TextView) activity.findViewById(R.id.overviewTemperatureTextView);
		System.out.println("T=" + temperature.getText());
		ListView list = (ListView) activity.findViewById(R.id.layoutDetailsListView);
		System.out.println("rows=" + list.getAdapter().getCount());
		assertTrue(list.getAdapter().getCount() > 30);
	}
}
