/*
 * Fills a day header row of the details list with the label the adapter stored for its position.
 */
package lt.nortafen.oras.forecast;

import android.view.View;
import android.widget.TextView;

class DetailsHeaderHolder implements RowBinder {

    final DetailsListAdapter adapter;
    private TextView titleText;

    public DetailsHeaderHolder(DetailsListAdapter adapter, View view) {
        super();
        this.adapter = adapter;
        // The header layout's root view is itself the text view.
        titleText = (TextView) view;
    }

    @Override
    public void bind(int position) {
        titleText.setText(adapter.headers.get(position));
    }
}
