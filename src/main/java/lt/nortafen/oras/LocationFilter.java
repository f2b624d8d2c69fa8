/*
 * Narrows the location list to the typed text: performFiltering builds matches from the adapter's
 * full item list, and publishResults swaps them into the shown rows, so widening the query brings
 * cities back.
 */
package lt.nortafen.oras;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

import lt.nortafen.oras.model.City;
import lt.nortafen.oras.util.DiacriticsRemover;

class LocationFilter extends Filter {

    final LocationListAdapter adapter;

    LocationFilter(LocationListAdapter adapter) {
        this.adapter = adapter;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected synchronized void publishResults(CharSequence constraint, FilterResults results) {
    	adapter.clear();
    	adapter.addAll((List) results.values);
		adapter.notifyDataSetChanged();
		adapter.notifyDataSetInvalidated();
    }

    @Override
    protected FilterResults performFiltering(CharSequence chars) {
    	List visible = new ArrayList();
    	FilterResults results = new FilterResults();
    	results.values = visible;
    	
        // An empty query keeps every item, null divider entries included.
        if (chars.length() == 0) {
        	visible.addAll(adapter.items);
        	results.count = visible.size();
        } else {
        	String query = DiacriticsRemover.removeDiacritics(chars.toString().toLowerCase());
        	
        	outer:
        	for (City city : (List<City>) adapter.items) {
        		if (city == null) {
        			continue outer;
        		}
        		String name = DiacriticsRemover.removeDiacritics(city.getName().toLowerCase());
        		// A city matches when any space-separated word of its normalized name starts with
        		// the query, so a query containing a space never matches.
        		for (String word : name.split(" ")) {
            		// The contains check keeps a city listed twice from appearing twice.
            		if (word.startsWith(query) && !visible.contains(city)) {
            			visible.add(city);
            			continue outer;
            		}
            	}
        	}
        	
			results.count = visible.size();
        }
        return results;
    }

}
