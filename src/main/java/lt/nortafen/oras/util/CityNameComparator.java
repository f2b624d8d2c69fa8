/*
 * Orders City objects by name using Lithuanian collation rules.
 */
package lt.nortafen.oras.util;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import lt.nortafen.oras.model.City;

public class CityNameComparator implements Comparator {

	public static final Collator collator = Collator.getInstance(new Locale(
			"lt", "LT"));

	@Override
	public int compare(Object a, Object b) {
		// Raw Comparator: both arguments must be City instances or the cast throws
		// ClassCastException.
		return compareByName((City) a, (City) b);
	}

	public int compareByName(City a, City b) {
		return collator.compare(a.getName(), b.getName());
	}
}
