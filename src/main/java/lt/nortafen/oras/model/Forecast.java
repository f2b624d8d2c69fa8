/*
 * Builds a city forecast from a JSON response: the city, the issue date, a list of observations
 * and an optional closest station, with the parse time stamped as fetchedAt. parse returns null
 * instead of throwing on any failure, so callers must check for null. getCurrentObservation
 * prefers the station reading and otherwise uses the first forecast entry.
 */
package lt.nortafen.oras.model;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import lt.nortafen.oras.util.DateUtil;

public class Forecast implements Serializable
{
    private static final String TAG = Forecast.class.getSimpleName();
    
    private City city;

    private Date date;
    
    private List forecasts;
    
    private Date fetchedAt;
    
    private Station closestStation;

    public Forecast()
    {
    }

    public Date getDate()
    {
        return date;
    }

    public void setDate(Date date)
    {
        this.date = date;
    }

    public Date getFetchedAt()
    {
        // Falls back to the issue date when fetchedAt was never set.
        return fetchedAt != null ? fetchedAt : getDate();
    }

    public void setFetchedAt(Date fetchedAt)
    {
        this.fetchedAt = fetchedAt;
    }

    public City getCity()
    {
        return city;
    }

    public void setCity(City city)
    {
        this.city = city;
    }

    public List<Observation> getForecasts()
    {
        return forecasts;
    }

    public void setForecasts(List<Observation> forecasts)
    {
        this.forecasts = forecasts;
    }

    public static Forecast parse(String json)
    {
        // Stays null when parsing fails, and is reset to null in the catch so a half-filled
        // forecast is never returned.
        Forecast forecast = null;
        
        try
        {
            JSONObject object = new JSONObject(json);
            List<Observation> observations = new ArrayList<Observation>();
            
            forecast = new Forecast();
            
            forecast.setCity(City.fromJson(object));
            forecast.setDate(DateUtil.parseDateTime(object.getString("date")));
            forecast.setFetchedAt(new Date());

            JSONArray forecasts = object.getJSONArray("forecast");
            
            for (int index = 0; index < forecasts.length(); index++)
            {
                observations.add(Observation.fromJson((JSONObject) forecasts.get(index)));
            }
            
            // A missing closest_station key passes null, which fromStationJson turns into a null
            // station.
            forecast.setClosestStation(Station.fromStationJson(object.optJSONObject("closest_station")));
            
            // Station conditions may be "na"
            if (forecast.getClosestStation() != null && 
                    forecast.getClosestStation().getConditions().equals("na"))
            {
                // Display conditions from the first forecast entry
                forecast.getClosestStation().setConditions(observations.get(0).getConditions());
            }
            
            // The list is attached last. An empty forecast array with an "na" station throws in
            // get(0) above, which makes parse return null.
            forecast.setForecasts(observations);
        }
        catch (Exception e)
        {
            Log.d(TAG, " - ", e);
            
            forecast = null;
        }

        return forecast;
    }

    /**
     * Returns the closest station when present, else the first forecast entry, else null for a
     * missing or empty list.
     */
    public Observation getCurrentObservation()
    {
        Observation observation = null;
        
        if (closestStation != null)
        {
            observation = closestStation; 
        }
        else if (getForecasts() != null)
        {
            for (Iterator<Observation> i = getForecasts().iterator(); i.hasNext();)
            {
                observation = i.next();
                
                break;
            }
        }
        
        return observation;
    }

    public Station getClosestStation()
    {
        return closestStation;
    }

    public void setClosestStation(Station closestStation)
    {
        this.closestStation = closestStation;
    }
}
