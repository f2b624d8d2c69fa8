/*
 * Walks the app's start path under Robolectric. StartupActivity's next intent opens
 * CityPickerActivity, and a click on the first place yields the intent for ForecastActivity. Each
 * of the forecast pager's first three pages is then drawn into a PNG file. Each activity is built
 * from the intent the previous one started, and background work is finished before views are read.
 * The run ends by checking that the picked place became the stored current city.
 */
package lt.nortafen.oras;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import lt.nortafen.oras.model.City;

/**
 * Starts the app under Robolectric as a user would, against the forecast-service stand-in: the
 * launcher loads the places, the first place is picked, and each forecast page is saved as a
 * screenshot under target/screenshots. Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp {

	/**
	 * A class-wide rule, set up once before the test and torn down after it.
	 */
	@ClassRule
	public static ForecastServiceRule service = new ForecastServiceRule();

	@Test
	public void start() throws Exception {
		Activity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
		// Background work is finished first, so the startup screen's load has completed before its
		// next started activity is read.
		AppTestSupport.finishBackgroundWork();
		Intent next = shadowOf(startup).getNextStartedActivity();
		CityPickerActivity picker = Robolectric.buildActivity(CityPickerActivity.class, next).setup().get();
		ListView places = (ListView) picker.findViewById(R.id.cityPickerListView);
		City city = (City) places.getAdapter().getItem(0);
		System.out.println("Picked " + city.getName());
		places.performItemClick(null, 0, 0);
		next = shadowOf(picker).getNextStartedActivity();
		ForecastActivity forecast = Robolectric.buildActivity(ForecastActivity.class, next).setup().get();
		AppTestSupport.finishBackgroundWork();
		ViewPager pager = (ViewPager) forecast.findViewById(R.id.forecastPager);
		File folder = new File(ForecastServiceRule.BASE, "target/screenshots");
		folder.mkdirs();
		// Pages 0 to 2. setCurrentItem without smooth scrolling switches at once, so the drawn
		// frame shows the chosen page.
		for (int page = 0; page < 3; page++) {
			pager.setCurrentItem(page, false);
			AppTestSupport.finishBackgroundWork();
			View root = forecast.getWindow().getDecorView();
			// The decor view's size follows the w360dp-h640dp-hdpi qualifier, and native graphics
			// mode makes draw() paint real pixels into the bitmap.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File file = new File(folder, "page-" + page + ".png");
			try (FileOutputStream out = new FileOutputStream(file)) {
				// PNG is lossless, so the quality value of 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Saved " + file);
		}
		assertEquals(city, ForecastStorage.loadCurrentCity(forecast));
	}
}
