/*
 * Adapter for the location picker list: it keeps a full copy of the starting items for
 * LocationFilter and draws each row, treating null entries as divider rows.
 */
package lt.nortafen.oras;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import java.util.List;
import java.util.Vector;

import lt.nortafen.oras.model.City;
import lt.nortafen.oras.ui.CompatArrayAdapter;

public class LocationListAdapter extends CompatArrayAdapter {

    private Filter filter = new LocationFilter(this);
    public List items;
    
    public LocationListAdapter(Context context, List objects) {
        // getView inflates its own layout, so no row resource is given.
        super(context, 0, objects);
        // A separate copy, so filtering the shown rows never shrinks the list the filter searches.
        items = new Vector(objects);
    }
    
	@Override
	public long getItemId(int position) {
		Object item = getItem(position);
		// Null divider rows get id 0.
		return item != null ? item.hashCode() : 0;
	}
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	View view = convertView;
        if (view == null) {        	
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.layout_location_list_element, parent, false);
        }
        View container = view.findViewById(R.id.location_list_element_container);
        TextView text = (TextView) view.findViewById(R.id.location_list_element);
        City city = (City) getItem(position);
        // Recycled views may come from either kind of row, so both branches reset the background
        // and visibility.
        if (city == null) {
			text.setVisibility(View.GONE);
        	container.setBackgroundResource(R.drawable.divider_background_pattern);
        } else {
        	container.setBackgroundResource(0);
        	text.setVisibility(View.VISIBLE);
        	text.setText(city.getName());
        }
        return view;
    }
    
    @Override
    public Filter getFilter() {
    	return filter;
    }
}
