package lt.nortafen.oras;

/**
 * Styleable attribute sets read by the custom views. FontTextView: index 0 is the font name,
 * index 1 the uppercase flag.
 */
public class ResourceStyles {

	public static final int[] FontTextView = { R.attr.font, R.attr.uppercase };
}
