/*
 * Lets the adapter fill any row type through the holder stored on the row.
 */
package lt.nortafen.oras.forecast;

interface RowBinder {
    void bind(int position);
}
