/*
 * Shows the forecast observations as a list grouped by day, rebuilding the whole adapter whenever
 * data changes. setData stores the forecast and refreshes. Until onCreateView sets viewCreated,
 * refresh and showEmpty do nothing, and onCreateView refreshes once the list exists.
 */
package lt.nortafen.oras.forecast;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;

import lt.nortafen.oras.R;
import lt.nortafen.oras.model.Forecast;
import lt.nortafen.oras.model.Observation;

public class DetailsFragment extends Fragment implements ForecastView {

    private ListView listView;
    private ImageView slideLeftImage;
    private Forecast forecast;
    private boolean viewCreated = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_details_list, container, false);
        listView = (ListView) view.findViewById(R.id.layoutDetailsListView);
        slideLeftImage = (ImageView) view.findViewById(R.id.detailsSlideLeftImageView);
        // The container is passed on to the listener, which casts it to ViewPager, so this
        // fragment must be hosted in one.
        slideLeftImage.setOnClickListener(new SlideToOverviewListener(this, container));
        viewCreated = true;
        refresh();
        return view;
    }

    @Override
    public void refresh() {
        if (viewCreated) {
            if (forecast != null) {
                DetailsListAdapter adapter = new DetailsListAdapter(getActivity(),
                        forecast.getForecasts());
                listView.setAdapter(adapter);
            } else {
                // A null forecast gets an adapter over an empty list, which has zero rows.
                showEmpty();
            }
        }
    }

    @Override
    public void showEmpty() {
        if (viewCreated) {
            listView.setAdapter(new DetailsListAdapter(getActivity(), new ArrayList<Observation>()));
        }
    }

    @Override
    public void setData(Forecast data) {
        forecast = data;
        refresh();
    }
}
