/*
 * Shows the current city's forecast on three pager pages, each of them a ForecastView. Every
 * resume first blanks all pages with onForecast(null). It then starts a ForecastLoader for the
 * stored current city with this activity as listener, and onForecast pushes the result into every
 * page. The loader is cancelled on pause, so each resume/pause pair owns one loader.
 */
package lt.nortafen.oras;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import lt.nortafen.oras.forecast.ChartFragment;
import lt.nortafen.oras.forecast.DetailsFragment;
import lt.nortafen.oras.forecast.ForecastView;
import lt.nortafen.oras.forecast.OverviewFragment;
import lt.nortafen.oras.model.Forecast;
import lt.nortafen.oras.ui.forecast.ForecastListener;
import lt.nortafen.oras.ui.forecast.ForecastLoader;

/**
 * The forecast screen: the current city's forecast on three pages (overview 0, details 1, chart
 * 2), each empty until the forecast arrives.
 */
public class ForecastActivity extends FragmentActivity implements ForecastListener {

	/** The pages that the pager shows: after a recreation, the ones the fragment manager restored. */
	final Fragment[] pages = { new OverviewFragment(), new DetailsFragment(), new ChartFragment() };
	/**
	 * Replaced on each resume and cancelled on pause; onPause relies on onResume having set it.
	 */
	ForecastLoader loader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_forecast);
		ViewPager pager = (ViewPager) findViewById(R.id.forecastPager);
		// A limit of 2 with three pages keeps every page attached, so each one is still there when
		// onForecast reaches it.
		pager.setOffscreenPageLimit(pages.length - 1);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return pages[position];
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// After a recreation the fragment manager hands back its restored fragments
				// instead of the ones the field created. Storing them here keeps onForecast
				// writing to the pages actually on screen.
				return pages[position] = (Fragment) super.instantiateItem(container, position);
			}

			@Override
			public int getCount() {
				return pages.length;
			}
		});
		findViewById(R.id.forecastCityButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ForecastActivity.this, CityPickerActivity.class));
			}
		});
		findViewById(R.id.forecastSettingsButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ForecastActivity.this, SettingsActivity.class));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shows the empty state until the loader calls back.
		onForecast(null);
		loader = new ForecastLoader(this).setListener(this).load(ForecastStorage.loadCurrentCity(this), false);
	}

	@Override
	protected void onPause() {
		loader.cancel();
		super.onPause();
	}

	@Override
	public void onForecast(Forecast forecast) {
		for (Fragment page : pages) {
			// null means there is no data, so each page shows its empty state instead of receiving
			// a forecast.
			if (forecast == null) {
				((ForecastView) page).showEmpty();
			} else {
				((ForecastView) page).setData(forecast);
			}
		}
	}
}
