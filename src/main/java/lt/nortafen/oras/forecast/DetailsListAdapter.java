/*
 * Lays out forecast observations as list rows, with a day header before the first row and before
 * each later observation at hour zero. The constructor computes everything once. headers and
 * elements are sparse maps keyed by list position, and each position lands in exactly one of them.
 * getItemViewType picks the map; getView inflates a row of that type when none is recycled and
 * stores a holder in its tag, and the holder reads its map through the adapter fields.
 */
package lt.nortafen.oras.forecast;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Date;
import java.util.List;

import lt.nortafen.oras.R;
import lt.nortafen.oras.model.Observation;
import lt.nortafen.oras.util.DateUtil;

public class DetailsListAdapter extends BaseAdapter {

    SparseArray<String> headers = new SparseArray<String>();
    SparseArray<Observation> elements = new SparseArray<Observation>();

    private int count = 0;
    private LayoutInflater inflater;

    public DetailsListAdapter(Context context, List<Observation> data) {
        // Empty data leaves count at 0 and both maps empty.
        if (data.size() > 0) {
            Date prevDate = data.get(0).getDate();
            headers.put(0, DateUtil.formatDayLabel(prevDate).toUpperCase());
            int totalIndex = 1;
            for (Observation observation : data) {
                Date currentDate = observation.getDate();
                // A header is added when the date differs from the last headed date and
                // getHourOfDay gives 0. The first observation equals prevDate, so it gets no
                // second header. Observations at 21:00, 0:00 and 3:00 give a header at 0, rows at
                // 1, a header at 2, rows at 3 and 4, and a count of 5.
                if (!currentDate.equals(prevDate)
                        && DateUtil.getHourOfDay(currentDate) == 0) {
                    prevDate = currentDate;
                    headers.put(totalIndex,
                            DateUtil.formatDayLabel(currentDate).toUpperCase());
                    totalIndex++;
                }

                elements.put(totalIndex, observation);
                totalIndex++;
            }
            count = totalIndex;
        }
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        int rowType = getItemViewType(position);
        if (view == null && rowType == 0) {
            view = inflater.inflate(R.layout.layout_details_list_header, parent,
                    false);
            view.setTag(new DetailsHeaderHolder(this, view));
        } else if (view == null && rowType == 1) {
            view = inflater.inflate(R.layout.layout_details_list_element,
                    parent, false);
            view.setTag(new DetailsElementHolder(this, parent.getContext(),
                    (ViewGroup) view));
        }

        // With two view types, a recycled view comes only from a row of the same type, so the tag
        // holds the matching holder.
        RowBinder holder = (RowBinder) view.getTag();
        holder.bind(position);
        return view;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        Object data = headers.get(position);
        if (data == null) {
            data = elements.get(position);
        }
        return data;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return headers.get(position) != null ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

}
