/*
 * Stand-in for the forecast service that the app asks at https://api.forecast-app.example, which
 * can't be had here. A small working replacement, not the real service: it decodes each query as
 * the app's TextEncryptor encodes it, answers the places list and the forecast of the place
 * nearest to the asked coordinates, all from the data file named on its command line.
 *
 *   java stubs/forecast-service/ForecastService.java DATA_FILE [KEYSTORE.p12] [PORT]
 *
 * The data file holds tab-separated lines: "place NAME LAT LNG", an optional "station CODE NAME
 * LAT LNG" for that place, then one "hour" line per hour: temperature, wind_speed, wind_gusts,
 * wind_direction, pressure, precipitation, conditions, sun_altitude. Hours are dated from the
 * current hour on. The keystore (password "orasstub") defaults to server.p12 beside this file,
 * whose certificate is made for api.forecast-app.example; the port defaults to 443.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ForecastService {

	static final char[] PASSWORD = "orasstub".toCharArray();
	// TextEncryptor masks the whole message with the first byte of the app's key table 0.
	static final byte MASK = 0;
	static final String[] HOUR_KEYS = { "temperature", "wind_speed", "wind_gusts", "wind_direction",
			"pressure", "precipitation", "conditions", "sun_altitude" };

	static class Place {
		String name;
		double lat;
		double lng;
		String[] station;
		List<String[]> hours = new ArrayList<>();
	}

	static List<Place> places = new ArrayList<>();

	public static void main(String[] args) throws Exception {
		Place place = null;
		for (String line : Files.readAllLines(Path.of(args[0]))) {
			String[] f = line.split("\t");
			if (f[0].equals("place")) {
				place = new Place();
				place.name = f[1];
				place.lat = Double.parseDouble(f[2]);
				place.lng = Double.parseDouble(f[3]);
				places.add(place);
			} else if (f[0].equals("station")) {
				place.station = f;
			} else if (f[0].equals("hour")) {
				place.hours.add(f);
			}
		}
		String keystore = args.length > 1 ? args[1] : Path.of(ForecastService.class.getProtectionDomain()
				.getCodeSource().getLocation().toURI()).resolveSibling("server.p12").toString();
		int port = args.length > 2 ? Integer.parseInt(args[2]) : 443;

		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(keystore)) {
			keyStore.load(in, PASSWORD);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);

		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/api/v1/places", exchange -> answer(exchange, true));
		server.createContext("/api/v1/forecast", exchange -> answer(exchange, false));
		server.start();
		System.out.println("forecast service on port " + port + " with " + places.size() + " places");
	}

	static void answer(HttpExchange exchange, boolean placesAsked) throws java.io.IOException {
		String query = decode(exchange.getRequestURI().getRawQuery());
		String body = null;
		if (query != null && placesAsked) {
			body = placesJson();
		} else if (query != null && query.startsWith("coordinates=")) {
			String[] c = query.substring("coordinates=".length()).split(",");
			try {
				body = forecastJson(nearest(Double.parseDouble(c[0]), Double.parseDouble(c[1])));
			} catch (RuntimeException e) {
				body = null;
			}
		}
		System.out.println(exchange.getRequestURI().getPath() + " " + query + " -> " + (body != null ? 200 : 400));
		byte[] bytes = (body != null ? body : "{\"error\":\"bad query\"}").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(body != null ? 200 : 400, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/**
	 * Undoes TextEncryptor: Base64, the single-byte mask, then the 16-byte key in front of the text.
	 * Returns the text after the date and "|", or null when the query can't be decoded.
	 */
	static String decode(String rawQuery) {
		try {
			byte[] data = Base64.getMimeDecoder().decode(URLDecoder.decode(rawQuery, StandardCharsets.UTF_8));
			if (data.length < 16) {
				return null;
			}
			byte[] text = new byte[data.length - 16];
			for (int i = 0; i < text.length; i++) {
				text[i] = (byte) (data[i + 16] ^ MASK ^ data[i % 16] ^ MASK);
			}
			String decoded = new String(text, StandardCharsets.UTF_8);
			int bar = decoded.indexOf('|');
			return bar < 0 ? null : decoded.substring(bar + 1);
		} catch (RuntimeException e) {
			return null;
		}
	}

	static Place nearest(double lat, double lng) {
		Place best = null;
		double bestDistance = Double.MAX_VALUE;
		for (Place place : places) {
			double dLat = Math.toRadians(place.lat - lat);
			double dLng = Math.toRadians(place.lng - lng) * Math.cos(Math.toRadians(lat));
			double distance = dLat * dLat + dLng * dLng;
			if (distance < bestDistance) {
				best = place;
				bestDistance = distance;
			}
		}
		return best;
	}

	static String placesJson() {
		StringBuilder json = new StringBuilder("{\"places\":[");
		for (Place place : places) {
			json.append(json.charAt(json.length() - 1) == '[' ? "" : ",");
			json.append("{\"name\":").append(quote(place.name)).append(",\"location\":[")
					.append(place.lat).append(',').append(place.lng).append("]}");
		}
		return json.append("]}").toString();
	}

	static String forecastJson(Place place) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		long hour = System.currentTimeMillis() / 3600000L * 3600000L;
		String now = quote(format.format(new Date(hour)) + " +0000");
		StringBuilder json = new StringBuilder("{\"results\":[{\"name\":").append(quote(place.name))
				.append(",\"location\":[").append(place.lat).append(',').append(place.lng)
				.append("],\"date\":").append(now).append(",\"forecast\":[");
		for (int i = 0; i < place.hours.size(); i++) {
			json.append(i > 0 ? "," : "").append(observation(place.hours.get(i),
					quote(format.format(new Date(hour + i * 3600000L)) + " +0000")));
		}
		json.append("]");
		if (place.station != null) {
			String[] s = place.station;
			json.append(",\"closest_station\":{\"code\":").append(quote(s[1])).append(",\"name\":")
					.append(quote(s[2])).append(",\"location\":[").append(s[3]).append(',').append(s[4])
					.append("],\"date\":").append(now).append(",\"conditions\":")
					.append(observation(place.hours.get(0), now)).append('}');
		}
		return json.append("}]}").toString();
	}

	static String observation(String[] hour, String date) {
		StringBuilder json = new StringBuilder("{\"date\":").append(date);
		for (int k = 0; k < HOUR_KEYS.length; k++) {
			String value = hour[k + 1];
			json.append(",\"").append(HOUR_KEYS[k]).append("\":")
					.append(HOUR_KEYS[k].equals("conditions") ? quote(value) : value);
		}
		return json.append('}').toString();
	}

	static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
