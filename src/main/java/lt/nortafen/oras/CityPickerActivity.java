/*
 * Builds the picker list from the stored places sorted with CityNameComparator. When location is
 * on, the list starts with the current-location entry and a null row that serves as a divider.
 * Typing re-filters the adapter on each change. A tap on a real entry hides the keyboard, saves
 * that city as current and replaces this screen with the forecast screen.
 */
package lt.nortafen.oras;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lt.nortafen.oras.model.City;
import lt.nortafen.oras.util.CityNameComparator;
import lt.nortafen.oras.util.KeyboardUtil;

/**
 * Lists the stored places in Lithuanian order, filtered by the search field. With location on, the
 * current-location entry and a divider come first.
 */
public class CityPickerActivity extends Activity {

	LocationListAdapter adapter;
	EditText searchField;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_city_picker);

		List<City> places = ForecastStorage.loadPlaces(this);
		Collections.sort(places, new CityNameComparator());
		// Raw list because it mixes City entries with the null divider; with location on, the
		// places start at index 2.
		List items = new ArrayList();
		if (ForecastStorage.isLocationEnabled(this)) {
			items.add(City.currentCity());
			items.add(null);
		}
		items.addAll(places);
		adapter = new LocationListAdapter(this, items);

		ListView listView = (ListView) findViewById(R.id.cityPickerListView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The divider row returns null here, so taps on it do nothing.
				City city = (City) adapter.getItem(position);
				if (city != null) {
					// searchField is assigned further down, but this only runs on a tap, after
					// onCreate has finished.
					KeyboardUtil.hideKeyboard(CityPickerActivity.this, searchField);
					onCitySelected(city);
				}
			}
		});

		searchField = (EditText) findViewById(R.id.cityPickerSearchField);
		searchField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The adapter's filter runs asynchronously, so the list updates some time after
				// the keystroke.
				adapter.getFilter().filter(s);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Opens the soft keyboard for the search field as the screen appears.
		KeyboardUtil.toggleKeyboard(this, InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY, searchField);
	}

	/**
	 * Saves the pick as the current city and shows its forecast.
	 */
	protected void onCitySelected(City city) {
		ForecastStorage.saveCurrentCity(this, city);
		startActivity(new Intent(this, ForecastActivity.class));
		// finish keeps the picker off the back stack, so Back from the forecast screen does not
		// return here.
		finish();
	}
}
