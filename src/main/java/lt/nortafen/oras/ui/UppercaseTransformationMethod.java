/*
 * Shows a view's text in upper case without changing the stored text.
 */
package lt.nortafen.oras.ui;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

public class UppercaseTransformationMethod implements TransformationMethod {
	@Override
	public CharSequence getTransformation(CharSequence source, View view) {
		// Uses the default locale; null passes through unchanged.
		return source != null ? source.toString().toUpperCase() : source;
	}

	@Override
	public void onFocusChanged(View view, CharSequence sourceText,
			boolean focused, int direction, Rect previouslyFocusedRect) {
	}
}
