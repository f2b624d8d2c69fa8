/*
 * Maps each Lithuanian letter with a diacritic to the plain letter at the same position in the
 * second string.
 */
package lt.nortafen.oras.util;

import org.apache.commons.lang3.StringUtils;

public class DiacriticsRemover {

	public static String removeDiacritics(String s) {
		return StringUtils.replaceChars(s, "ąčęėįšųūžĄČĘĖĮŠŲŪŽ",
				"aceeisuuzACEEISUUZ");
	}

}
