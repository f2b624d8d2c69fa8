/*
 * Holds the views of one hourly row in the details list and fills them from the observation the
 * adapter stores at a list position. The adapter builds one holder per inflated element row, keeps
 * it in the row's tag and calls bind each time the row is shown. The text views are therefore
 * looked up once and then reused.
 */
package lt.nortafen.oras.forecast;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import lt.nortafen.oras.R;
import lt.nortafen.oras.model.Condition;
import lt.nortafen.oras.model.Observation;
import lt.nortafen.oras.ui.RotatedImage;
import lt.nortafen.oras.util.DateUtil;

class DetailsElementHolder implements RowBinder {

    /**
     * Shared adapter whose elements map supplies the observation for each position.
     */
    final DetailsListAdapter adapter;
    private TextView timeText;
    private TextView iconText;
    private TextView temperatureText;
    private TextView windText;
    private TextView precipitationText;
    private RotatedImage windDirectionImage;
    private View itemView;
    private Context context;

    public DetailsElementHolder(DetailsListAdapter adapter, Context context,
            ViewGroup view) {
        super();
        this.adapter = adapter;
        timeText = (TextView) view.findViewById(R.id.detailsListElementTimeTextView);
        iconText = (TextView) view.findViewById(R.id.detailsListElementIconTextView);
        temperatureText = (TextView) view
                .findViewById(R.id.detailsListElementTemperatureTextView);
        windText = (TextView) view.findViewById(R.id.detailsListElementWindTextView);
        precipitationText = (TextView) view
                .findViewById(R.id.detailsListElementPrecipitationTextView);
        windDirectionImage = (RotatedImage) view
                .findViewById(R.id.detailsListElementWindDirectionImageView);
        itemView = view;
        this.context = context;
    }

    @Override
    public void bind(int position) {
        // The position must be an element row, because header positions have no entry in this map
        // and would give null.
        Observation observation = adapter.elements.get(position);
        temperatureText.setText(String.valueOf(observation.getTemperature()));
        // The condition derived from the observation supplies the icon symbol.
        Condition condition = Condition.fromObservation(observation);
        timeText.setText(DateUtil.formatTime(observation.getDate()));
        iconText.setText(condition.getSymbol());
        // Temperature is formatted through the temperature_format string resource.
        temperatureText.setText(context.getString(R.string.temperature_format,
                observation.getTemperature()));
        windText.setText(String.valueOf(observation.getWindSpeed()));
        precipitationText.setText(String.valueOf(observation.getPrecipitation()));
        // The arrow is turned half a circle from the reported direction, so a direction of 90
        // degrees is drawn at 270.
        windDirectionImage.setAngle(observation.getWindDirection() + 180);
        windDirectionImage.setVisibility(View.VISIBLE);
    }
}
