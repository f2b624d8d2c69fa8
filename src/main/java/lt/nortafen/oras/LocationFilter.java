package lt.nortafen.oras;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

import lt.nortafen.oras.model.City;
import lt.nortafen.oras.util.DiacriticsRemover;

/**
 * Matches the query against the start of any space-separated word of a city name, ignoring case
 * and diacritics.
 */
class LocationFilter extends Filter {

    final LocationListAdapter adapter;

    LocationFilter(LocationListAdapter adapter) {
        this.adapter = adapter;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected synchronized void publishResults(CharSequence constraint, FilterResults results) {
    	// Replaces the shown contents with the filtered list; the full list stays in
    	// adapter.items.
    	adapter.clear();
    	List addAll = (List) results.values;
		adapter.addAll(addAll);
		adapter.notifyDataSetChanged();
		adapter.notifyDataSetInvalidated();
    }

    @Override
    protected FilterResults performFiltering(CharSequence chars) {
    	List visible = new ArrayList();
    	FilterResults results = new FilterResults();
    	results.values = visible;
    	
        // An empty query shows every item, null divider entries included; a non-empty query drops
        // them.
        if (chars.length() == 0) {
        	visible.addAll(adapter.items);
        	results.count = visible.size();
        } else {
        	String query = DiacriticsRemover.removeDiacritics(chars.toString().toLowerCase());
        	
        	outer:
        	for (City s : (List<City>) adapter.items) {
        		if (s == null) {
        			continue outer;
        		}
        		String cnf = DiacriticsRemover.removeDiacritics(s.getName().toLowerCase());
        		for (String qu : cnf.split(" ")) {
            		// Stops at the first matching word so each city is added once.
            		if (qu.startsWith(query) && !visible.contains(s)) {
            			visible.add(s);
            			continue outer;
            		}
            	}
        	}
        	
			results.count = visible.size();
        }
        return results;
    }

}
