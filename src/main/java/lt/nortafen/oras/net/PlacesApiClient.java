/*
 * Calls the forecast service's places and forecast endpoints over the shared connection pool and
 * turns the JSON replies into City and Forecast objects. Each request sends an encrypted,
 * URL-encoded query through fetch, which returns the body text or null on any failure. Places fall
 * back to a bundled asset when the request fails, while a failed forecast yields null.
 */
package lt.nortafen.oras.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lt.nortafen.oras.AppConfig;
import lt.nortafen.oras.crypto.TextEncryptor;
import lt.nortafen.oras.model.City;
import lt.nortafen.oras.model.Forecast;
import lt.nortafen.oras.util.AssetUtil;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class PlacesApiClient {
	
    private final static String TAG = PlacesApiClient.class.getSimpleName();
    /**
     * Built once per process from the app version and device build fields, and sent with every
     * request.
     */
    private final static String USER_AGENT = String.format("Android (v%s) Device:%s %s Release:%s SDK:%s", AppConfig.versionName, Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE, Build.VERSION.SDK_INT);

	private ClientConnectionManager connectionManager;
	private Context context;
	/**
	 * US format keeps a dot as the decimal separator whatever the device locale, and rounds to at
	 * most three fraction digits.
	 */
	private NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
	
	public PlacesApiClient(Context context, ClientConnectionManager connectionManager) {
		this.context = context;
		this.connectionManager = connectionManager;
	}

	private String fetch(String uri, String query) {
		String response = null;
		// Each call gets a new lightweight client, but connections come from the shared pool.
		HttpClient client = newHttpClient();
		
		HttpGet httpGet = new HttpGet(uri + query);
		httpGet.setHeader("User-Agent", USER_AGENT);
        try {
            Log.d(TAG, uri + query);
            HttpResponse httpResponse = client.execute(httpGet);
            if(httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                Log.d(TAG, "Invalid server response " + httpResponse.getStatusLine());
                // Releases the connection to the pool, with or without a body to read.
                httpGet.abort();
            } else {
                InputStream inputStream = httpResponse.getEntity().getContent();
                response = readStream(inputStream);
            }
        } catch (MalformedURLException e) {
            Log.d(TAG, "-", e);
        } catch (IOException e) {
            Log.d(TAG, "-", e);
        } finally {
        	// Runs on every outcome, dropping pooled connections that have expired.
        	client.getConnectionManager().closeExpiredConnections();
        }
        return response;
	}

	private HttpClient newHttpClient() {
		HttpParams httpParams = new BasicHttpParams();
		DefaultHttpClient httpClient = new DefaultHttpClient(connectionManager, httpParams);
		return httpClient;
	}

	public List<City> loadPlaces() {
        List<City> places = null;
        try {
        	String encrypt = TextEncryptor.encrypt("");
        	String query = urlEncode(encrypt);
			String response = fetch("https://api.forecast-app.example/api/v1/places?", query);
			
			if (response == null) {
				// Any failed fetch, whether a non-200 status or an I/O error, falls back to the
				// places.json asset.
				response = AssetUtil.readAsset(context, "places.json");
			}

            JSONObject jsonObject = new JSONObject(response);
            // The reply must be an object with a places array; a missing array or malformed text
            // returns null.
            JSONArray jsonArray = jsonObject.getJSONArray("places");
            
            places = new ArrayList<City>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                // An entry that is not a JSON object stops the loop, and the cities parsed before
                // it are returned, since places is already set.
                JSONObject item = jsonArray.getJSONObject(i);
                City city = City.fromJson(item);
                places.add(city);
            }
        } catch (JSONException e) {
            Log.d(TAG, "-", e);
        }
		return places;
	}

	public Forecast loadForecast(City current) {
		Forecast forecast = null;
        try {
        	// For latitude 12.34567 and longitude 1.5 this gives coordinates=12.346,1.5.
        	String cord = String.format("coordinates=%s%s%s", numberFormat.format(current.getLatitude()), ",", numberFormat.format(current.getLongitude()));
        	
        	Log.d("Updater", "Getting forecast for "+cord);
        	
        	String encrypt = TextEncryptor.encrypt(cord);
        	String query = urlEncode(encrypt);
			String response = fetch("https://api.forecast-app.example/api/v1/forecast?", query);
			if (response != null) {
	            JSONObject jsonObject = new JSONObject(response);
	            // Only the first result is used; an empty results array throws and yields null.
	            JSONObject item = jsonObject.getJSONArray("results").getJSONObject(0);
	            forecast = Forecast.parse(item.toString());
	            // Copies the current-location flag from the requested city onto the parsed one.
	            forecast.getCity().setCurrent(current.isCurrent());
			}
        } catch (JSONException e) {
            Log.d(TAG, "-", e);
        }
        return forecast;
	}

	private static String urlEncode(String string) {
		try {
			return URLEncoder.encode(string, "utf-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run.
			throw new RuntimeException();
		}
	}

    private static String readStream(InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder stringBuilder = new StringBuilder();
        String line = null;
        // readLine strips line breaks, so a multi-line body is joined into one line, which JSON
        // parsing tolerates.
        while ((line = reader.readLine()) != null) {
        	stringBuilder.append(line);
        }
        inputStream.close();
        return stringBuilder.toString();
    }
}
