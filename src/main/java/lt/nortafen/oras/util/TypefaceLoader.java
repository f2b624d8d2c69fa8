/*
 * Loads font files from assets by name and caches the resulting Typeface objects. It also holds
 * two small JSONArray readers.
 */
package lt.nortafen.oras.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class TypefaceLoader {

	/**
	 * Weak keys: an entry can be dropped once its name string is no longer strongly referenced
	 * elsewhere, after which the font is read from assets again.
	 */
	public static final Map typefaceCache = new WeakHashMap();
	
	/**
	 * Returns element 0, and readSecondDouble element 1; each throws JSONException if that index
	 * is missing or not numeric.
	 */
	public static double readFirstDouble(JSONArray a) throws JSONException {
		return a.getDouble(0);
	}
	
	public static double readSecondDouble(JSONArray a) throws JSONException {
		return a.getDouble(1);
	}
	
	public static Typeface loadTypeface(Context context, String typefaceName) {
		Typeface typeface = null;
		if (typefaceName != null) {
			typeface = (Typeface) typefaceCache.get(typefaceName);
			if (typeface == null) {
				try {
					// The asset file name is the typeface name plus .otf.
					typeface = Typeface.createFromAsset(context.getAssets(), typefaceName + ".otf");
					typefaceCache.put(typefaceName, typeface);
				} catch (Exception e) {
					// Failures are not cached, so this call returns null and the next call tries
					// the asset again.
					Log.e(TypefaceLoader.class.getName(), "Could not get typeface (" + typefaceName + "): " + e.getMessage());
				}
			}
		}
		return typeface;
	}
}
