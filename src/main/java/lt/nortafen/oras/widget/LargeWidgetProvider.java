/*
 * Adds nothing; WidgetRenderer picks the large layout by this class name.
 */
package lt.nortafen.oras.widget;

public class LargeWidgetProvider extends WidgetProvider {}
