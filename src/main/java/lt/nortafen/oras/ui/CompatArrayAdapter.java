/*
 * ArrayAdapter whose addAll works on every API level.
 */
package lt.nortafen.oras.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.widget.ArrayAdapter;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class CompatArrayAdapter extends ArrayAdapter {

	public CompatArrayAdapter(Context context, int textViewResourceId,
			List objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	@SuppressLint("NewApi")
	public void addAll(Collection items) {
		// ArrayAdapter.addAll exists only from Honeycomb on; older devices add items one by one,
		// so each add may notify observers separately.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			super.addAll(items);
		} else {
			Iterator iterator = items.iterator();
			while (iterator.hasNext()) {
				add(iterator.next());
			}
		}
	}
}
