package lt.nortafen.oras.util;

import org.a.a.a.b_2;

public class DiacriticsRemover {

	public static String removeDiacritics(String s) {
		// Each of the 18 accented letters lines up with the plain letter at the same position in
		// the second string.
		return b_2.a(s, "ąčęėįšųūžĄČĘĖĮŠŲŪŽ",
				"aceeisuuzACEEISUUZ");
	}

}
