/*
 * Refreshes stored forecasts off the main thread. It first loads the device location's forecast,
 * when the city list has location use on and the receiver holds a location. It then loads each
 * stored city, saving every forecast that loads.
 */
package lt.nortafen.oras.receiver;

import android.content.Context;
import android.os.AsyncTask;

import lt.nortafen.oras.ForecastStorage;
import lt.nortafen.oras.model.CityList;
import lt.nortafen.oras.model.City;
import lt.nortafen.oras.model.Forecast;
import lt.nortafen.oras.net.ConnectionHolder;
import lt.nortafen.oras.net.PlacesApiClient;

class LocationUpdateTask extends AsyncTask<Void, Void, Void> {

  /**
   * Read only for lastLocation, which onReceive sets before it starts this task.
   */
  final OrasUpdateReceiver receiver;
  Context context;

  public LocationUpdateTask(OrasUpdateReceiver receiver, Context context) {
    this.receiver = receiver;
    this.context = context;
  }

  @Override
  protected Void doInBackground(Void... params) {
    // Load the stored cities
    CityList cityList = ForecastStorage.loadCityList(context);
    PlacesApiClient placesApiClient = ConnectionHolder.newClient(context);

    // The location city is a fresh City.currentCity() with the coordinates copied in, then loaded
    // and saved like any stored city.
    if (cityList.isUseLocation() && receiver.lastLocation != null) {
      City currentCity = City.currentCity();
      currentCity.setLatitude(receiver.lastLocation.getLatitude());
      currentCity.setLongitude(receiver.lastLocation.getLongitude());
      Forecast forecast = placesApiClient.loadForecast(currentCity);
      if (forecast != null) {
        ForecastStorage.saveForecast(context, forecast);
      }
    }

    // loop through all the cities, get new data and save it
    Forecast forecast;
    // A failed city is skipped and the loop goes on.
    for (City city : cityList.getCities()) {
      forecast = placesApiClient.loadForecast(city);
      if (forecast != null) {
        ForecastStorage.saveForecast(context, forecast);
      }
    }

    // No result is passed on; all output goes through ForecastStorage.
    return null;
  }
}
