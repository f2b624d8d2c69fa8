/*
 * Empty package-private class with no fields or methods.
 */
package lt.nortafen.oras.ui.forecast;

class Placeholder {}
