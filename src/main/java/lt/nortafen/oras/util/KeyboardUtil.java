/*
 * Shows, hides or toggles the soft keyboard through InputMethodManager.
 */
package lt.nortafen.oras.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {
	
	public static void toggleKeyboard(Context context, int showFlags, int hideFlags, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles with the caller's flags, then focuses view when one is given.
		imm.toggleSoftInput(showFlags, hideFlags);
		if (view  != null) {
			view.requestFocus();
		}
	}
	
	public static void hideKeyboard(Context context, View editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Two calls cover both cases: HIDE_IMPLICIT_ONLY hides a keyboard shown implicitly, and
		// HIDE_NOT_ALWAYS hides one shown explicitly but not forced. editText must be non-null
		// here.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

}
