/*
 * Persists app state in two places: boolean flags in a private preferences file, and forecasts,
 * places, the current city and widget cities as Java-serialized objects in private files. Every
 * file goes through write and read, which share the class lock, so this class does not read a file
 * while it is writing it. Both log failures instead of throwing, so callers see a missing or
 * broken file as null or an empty collection. loadCityList merges the current and widget cities
 * into one list.
 */
package lt.nortafen.oras;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lt.nortafen.oras.model.City;
import lt.nortafen.oras.model.CityList;
import lt.nortafen.oras.model.Forecast;

/**
 * Keeps the app's data on the device: flags in shared preferences, forecasts, places and cities as
 * serialized files in the app's private storage.
 */
public class ForecastStorage {

	private static final String TAG = ForecastStorage.class.getSimpleName();
	private static final String PREFERENCES = "oras";
	private static final String PLACES_UPDATE_REQUIRED = "placesUpdateRequired";
	private static final String LOCATION_ENABLED = "locationEnabled";
	private static final String PLACES_FILE = "places";
	private static final String CURRENT_CITY_FILE = "currentCity";
	private static final String WIDGET_CITIES_FILE = "widgetCities";

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/**
	 * The location forecast is kept under one name, whatever place the service named for it.
	 */
	private static String forecastFile(City city) {
		// Other cities get a file named after the hex hash of the name, so their forecasts are
		// keyed by name alone, not by coordinates.
		return city.isCurrent() ? "forecast-location" : "forecast-" + Integer.toHexString(city.getName().hashCode());
	}

	private static synchronized void write(Context context, String fileName, Serializable object) {
		try {
			// openFileOutput in private mode replaces whatever the file held before.
			ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE));
			try {
				out.writeObject(object);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			Log.d(TAG, "Could not write " + fileName, e);
		}
	}

	/**
	 * Returns null when the file is missing or unreadable.
	 */
	private static synchronized Object read(Context context, String fileName) {
		// Checking existence first keeps a file that was never written from being logged as a read
		// error.
		if (!context.getFileStreamPath(fileName).exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(context.openFileInput(fileName));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.d(TAG, "Could not read " + fileName, e);
			return null;
		}
	}

	public static void saveForecast(Context context, Forecast forecast) {
		write(context, forecastFile(forecast.getCity()), forecast);
	}

	public static Forecast load(Context context, City city) {
		return (Forecast) read(context, forecastFile(city));
	}

	public static void savePlaces(Context context, List<City> places) {
		// The stored object is always an ArrayList, whatever list type the caller passed.
		write(context, PLACES_FILE, new ArrayList<City>(places));
	}

	@SuppressWarnings("unchecked")
	public static List<City> loadPlaces(Context context) {
		List<City> places = (List<City>) read(context, PLACES_FILE);
		// A missing or unreadable file yields a new empty, mutable list, so callers such as the
		// picker can sort it.
		return places != null ? places : new ArrayList<City>();
	}

	/**
	 * Places need loading until a load has succeeded.
	 */
	public static boolean isPlacesUpdateRequired(Context context) {
		// Defaults to true, so a fresh install loads the places on its first start.
		return preferences(context).getBoolean(PLACES_UPDATE_REQUIRED, true);
	}

	public static void setPlacesUpdateRequired(Context context, boolean required) {
		// commit writes synchronously, so the flag is stored before the call returns.
		preferences(context).edit().putBoolean(PLACES_UPDATE_REQUIRED, required).commit();
	}

	public static boolean isLocationEnabled(Context context) {
		// Location stays off until it is enabled in settings.
		return preferences(context).getBoolean(LOCATION_ENABLED, false);
	}

	public static void setLocationEnabled(Context context, boolean enabled) {
		preferences(context).edit().putBoolean(LOCATION_ENABLED, enabled).commit();
	}

	/**
	 * The current city is the one last picked in the app.
	 */
	public static void saveCurrentCity(Context context, City city) {
		write(context, CURRENT_CITY_FILE, city);
	}

	public static City loadCurrentCity(Context context) {
		return (City) read(context, CURRENT_CITY_FILE);
	}

	public static boolean hasCurrentCity(Context context) {
		// Reads and deserializes the whole file just to test whether it is present.
		return loadCurrentCity(context) != null;
	}

	/**
	 * Widget cities keyed by widget id.
	 */
	@SuppressWarnings("unchecked")
	public static Map<Integer, City> loadCities(Context context) {
		Map<Integer, City> cities = (Map<Integer, City>) read(context, WIDGET_CITIES_FILE);
		return cities != null ? cities : new HashMap<Integer, City>();
	}

	public static void saveWidgetCity(Context context, City city, int widgetId) {
		// The whole map is rewritten on each change; saving again with the same widget id replaces
		// that widget's city.
		HashMap<Integer, City> cities = new HashMap<Integer, City>(loadCities(context));
		cities.put(widgetId, city);
		write(context, WIDGET_CITIES_FILE, cities);
	}

	public static void removeWidget(Context context, int widgetId) {
		HashMap<Integer, City> cities = new HashMap<Integer, City>(loadCities(context));
		// Removing an unknown id still rewrites the file, unchanged.
		cities.remove(widgetId);
		write(context, WIDGET_CITIES_FILE, cities);
	}

	/**
	 * The saved cities, picked and widgets', without the location one; useLocation follows the
	 * location setting.
	 */
	public static CityList loadCityList(Context context) {
		CityList cityList = new CityList();
		cityList.setUseLocation(isLocationEnabled(context));
		List<City> saved = new ArrayList<City>(loadCities(context).values());
		// The current city goes in at index 0 so it leads the result. It is null when none has
		// been picked, and the loop skips that.
		saved.add(0, loadCurrentCity(context));
		for (City city : saved) {
			// Skips null, the current-location entry and cities already added (by contains), so a
			// city that is both picked and on a widget appears once. For example, current Kaunas
			// with widget cities Kaunas and Vilnius gives Kaunas, then Vilnius.
			if (city != null && !city.isCurrent() && !cityList.getCities().contains(city)) {
				cityList.addCity(city);
			}
		}
		return cityList;
	}
}
