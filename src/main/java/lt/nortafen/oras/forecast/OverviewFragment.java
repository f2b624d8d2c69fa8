/*
 * Shows the current conditions and four period summaries of a forecast on one screen, or fixed
 * placeholder text when there is no data. setData stores the forecast and calls refresh. refresh
 * and showEmpty do nothing until onCreateView has looked up every view and set viewCreated, and
 * onCreateView then refreshes itself. refresh fills the headline from the current observation,
 * skips forecast entries earlier than the current time as rounded by DaySummary, and hands four
 * ranges of the rest to the period holders.
 */
package lt.nortafen.oras.forecast;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import lt.nortafen.oras.R;
import lt.nortafen.oras.model.Compass;
import lt.nortafen.oras.model.Condition;
import lt.nortafen.oras.model.DaySummary;
import lt.nortafen.oras.model.Forecast;
import lt.nortafen.oras.model.Observation;
import lt.nortafen.oras.model.Symbols;
import lt.nortafen.oras.ui.FontTextView;
import lt.nortafen.oras.ui.OverviewViewHolder;
import lt.nortafen.oras.util.DateUtil;

import org.apache.commons.lang3.StringUtils;

public class OverviewFragment extends Fragment implements ForecastView {

    private FontTextView thermometerText;
    private TextView iconText;
    private TextView temperatureText;
    private TextView conditionText;
    private TextView windText;
    private TextView windGustText;
    private TextView windDirectionText;
    private ImageView windDirectionImage;
    private TextView dateText;
    private OverviewViewHolder nightElement;
    private OverviewViewHolder eveningElement;
    private OverviewViewHolder dayElement;
    private OverviewViewHolder morningElement;
    private Forecast data;
    private ImageView slideRightImage;
    private boolean viewCreated = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.layout_overview,
                container, false);
        // Each holder finds its own child views under the given id inside the inflated layout.
        morningElement = new OverviewViewHolder(getActivity(), view,
                R.id.morningOverviewElement);
        dayElement = new OverviewViewHolder(getActivity(), view, R.id.dayOverviewElement);
        eveningElement = new OverviewViewHolder(getActivity(), view, R.id.eveningOverviewElement);
        nightElement = new OverviewViewHolder(getActivity(), view, R.id.nightOverviewElement);
        thermometerText = (FontTextView) view
                .findViewById(R.id.temperatureElementValueThermometerTextView);
        temperatureText = (TextView) view
                .findViewById(R.id.overviewTemperatureTextView);
        iconText = (TextView) view.findViewById(R.id.overviewElementIcon);
        conditionText = (TextView) view
                .findViewById(R.id.overviewCurrentConditionTextView);
        windText = (TextView) view.findViewById(R.id.overviewWindTextView);
        windGustText = (TextView) view.findViewById(R.id.overviewWindGustTextView);
        windDirectionText = (TextView) view
                .findViewById(R.id.overviewWindDirectionTextView);
        windDirectionImage = (ImageView) view
                .findViewById(R.id.overviewWindDirectionImageView);
        dateText = (TextView) view.findViewById(R.id.overviewDateTextView);

        slideRightImage = (ImageView) view.findViewById(R.id.overviewSlideRightImageButton);
        // The listener casts the container to ViewPager, so the fragment must live in one.
        slideRightImage.setOnClickListener(new SlideToDetailsListener(this, container));

        viewCreated = true;
        refresh();
        return view;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

    @Override
    public void refresh() {
        if (viewCreated) {
            if (data == null) {
                showEmpty();
            } else {
                List<Observation> forecasts = data.getForecasts();

                Observation currentObservation = data.getCurrentObservation();
                // The condition derived from the current observation supplies both the icon symbol
                // and the label resource; the label is shown in upper case.
                Condition condition = Condition.fromObservation(currentObservation);
                temperatureText.setText(String.valueOf(currentObservation.getTemperature()));
                iconText.setText(condition.getSymbol());
                conditionText.setText(getResources().getString(condition.getLabelRes())
                        .toUpperCase());
                thermometerText.setText(Symbols.symbolFor(currentObservation
                        .getTemperature()));
                // Speed is truncated, not rounded, so 4.7 shows as 4, while gusts show their full
                // value.
                windText.setText(Integer.toString((int) currentObservation.getWindSpeed()));
                windGustText.setText(String.valueOf(currentObservation.getWindGusts()));
                windDirectionText.setText(Compass.labelFor(currentObservation
                        .getWindDirection()));

                setDate(currentObservation.getDate());

                // Forecast entries from index 1 on are scanned up to the first one not earlier
                // than the current time rounded by roundUpToSixHours; index 0 is never included.
                // If every entry is earlier, listIndex reaches the size and the sublist is empty.
                Date timeRangeStart = DaySummary.roundUpToSixHours(currentObservation
                        .getDate());
                int listIndex = 1;
                while (listIndex < forecasts.size()
                        && forecasts.get(listIndex).getDate()
                                .compareTo(timeRangeStart) < 0) {
                    listIndex++;
                }

                List<Observation> observations = forecasts.subList(listIndex,
                        forecasts.size());
                // The four holders get summaries built by DaySummary.ofRange for the offsets 0–6,
                // 6–12, 12–18 and 18–24, all over the same trimmed list.
                morningElement.bind(DaySummary.ofRange(observations, 0, 6));
                dayElement.bind(DaySummary.ofRange(observations, 6, 12));
                eveningElement.bind(DaySummary.ofRange(observations, 12, 18));
                nightElement.bind(DaySummary.ofRange(observations, 18, 24));

                // Rotates the arrow around its centre by half a circle from the wind direction, so
                // 90 degrees gives 270. The animation is scheduled a day ahead, and fillBefore
                // applies its start angle until then, so the arrow holds that angle. setAnimation
                // attaches it without starting it now.
                Animation animation = new RotateAnimation(
                        currentObservation.getWindDirection() + 180, 0f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                        0.5f);
                animation.setDuration(1);
                animation.setStartTime(System.currentTimeMillis() + 1000 * 60 * 60 * 24);
                animation.setFillBefore(true);
                animation.setFillAfter(true);

                windDirectionImage.setVisibility(View.VISIBLE);
                windDirectionImage.setAnimation(animation);
            }
        }
    }

    @Override
    public void setData(Forecast data) {
        this.data = data;
        refresh();
    }

    @Override
    public void showEmpty() {
        // Fixed placeholder strings are shown while no forecast is set, the arrow is hidden and
        // the date shows today.
        if (viewCreated) {
            temperatureText.setText("?");
            iconText.setText("|");
            conditionText.setText("ATNAUJINAMI DUOMENYS");
            thermometerText.setText(")");
            windText.setText("?");
            windGustText.setText("?");
            windDirectionText.setText("?");
            windDirectionImage.setVisibility(View.GONE);

            setDate(new Date());
            morningElement.bind(null);
            dayElement.bind(null);
            eveningElement.bind(null);
            nightElement.bind(null);
        }
    }

    /**
     * Shows the day label with its first letter upper-cased.
     */
    private void setDate(Date date) {
        dateText.setText(StringUtils.capitalize(DateUtil.formatDayLabel(date)));
    }
}
