/*
 * Reads a text asset into one string.
 */
package lt.nortafen.oras.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class AssetUtil {

	public static String readAsset(Context context, String fileName) {
		StringBuilder buf = new StringBuilder();
		AssetManager assets = context.getAssets();
		try {
			LineNumberReader in = new LineNumberReader(
					new InputStreamReader(assets.open(fileName)));

			String str = null;
			// readLine drops line terminators and nothing is added back, so lines a and b come out
			// as ab.
			while ((str = in.readLine()) != null) {
				buf.append(str);
			}
			in.close();
		} 
		catch (IOException e) {
			// On failure the error is logged and whatever was read so far is returned, which is an
			// empty string if the asset couldn't be opened.
			Log.d("AssetUtil", "", e);
		}
		return buf.toString();
	}

}
