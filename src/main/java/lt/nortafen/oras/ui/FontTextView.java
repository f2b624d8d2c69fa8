/*
 * TextView that sets its typeface, and optionally uppercases its text, from the FontTextView XML
 * attributes. Every constructor runs applyFont after the superclass set-up.
 */
package lt.nortafen.oras.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import lt.nortafen.oras.R;
import lt.nortafen.oras.util.TypefaceLoader;

public class FontTextView extends TextView {

  public static final String simpleName = FontTextView.class.getSimpleName();

  public FontTextView(Context context) {
    super(context);
    // With no attributes the view gets the Climacons font and no uppercase transform.
    applyFont(context, null);
  }

  public FontTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyFont(context, attrs);
  }

  public FontTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    applyFont(context, attrs);
  }

  private void applyFont(Context context, AttributeSet attrs) {

    String fontName = null;

    // The indexes must follow the attribute order in R.styleable.FontTextView.
    if (attrs != null) {
      TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
          R.styleable.FontTextView, 0, 0);
      try {
        // index 1: uppercase flag, index 0: typeface name
        boolean uppercase = a.getBoolean(1, false);
        if (uppercase) {
          setTransformationMethod(new UppercaseTransformationMethod());
        }
        fontName = a.getString(0);
      } finally {
        // Recycled in finally so the TypedArray is released even if reading throws.
        a.recycle();
      }
    }

    // A missing typeface attribute falls back to Climacons.
    if (fontName == null) {
      fontName = "Climacons";
    }

    Typeface typeFace = TypefaceLoader.loadTypeface(context, fontName);

    // If the asset can't be loaded, the loader returns null and the view keeps the typeface the
    // superclass set.
    if (typeFace != null)
      setTypeface(typeFace);
  }

}
