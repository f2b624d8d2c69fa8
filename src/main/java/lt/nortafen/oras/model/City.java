/*
 * Holds a named place with coordinates. It is built either from a JSON object with a name and a
 * location array, or as the current-location entry, which has a fixed name, the current flag set
 * and zero coordinates. Equality and hash use only the name, so two cities with the same name but
 * different coordinates count as one in sets and maps.
 */
package lt.nortafen.oras.model;

import android.location.Location;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lt.nortafen.oras.util.DistanceUtil;
import lt.nortafen.oras.util.TypefaceLoader;

public class City implements Serializable
{
    private String name;
    
    private double latitude;
    
    private double longitude;

    /**
     * Set to true only by currentCity through setCurrent; fromJson leaves it false.
     */
    private boolean current = false;
    
    public City()
    {
    }
    
    public static City currentCity()
    {
        City city = new City();
  
        city.setCurrent(true);
        city.setName("Dabartinė vieta");
        
        return city;
    }
    
    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public double getLatitude()
    {
        return latitude;
    }

    public void setLatitude(double latitude)
    {
        this.latitude = latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }

    public void setLongitude(double longitude)
    {
        this.longitude = longitude;
    }

    public static City fromJson(JSONObject json) throws JSONException
    {
        City city = new City();
        
        city.setName(json.getString("name"));
        
        // Throws JSONException if "location" is absent or not an array; latitude is read from it
        // first, longitude second.
        JSONArray location = json.getJSONArray("location");
        
        city.setLatitude(TypefaceLoader.readFirstDouble(location));
        city.setLongitude(TypefaceLoader.readSecondDouble(location));
        
        return city;
    }

    public boolean isCurrent()
    {
        return current;
    }

    public void setCurrent(boolean current)
    {
        this.current = current;
    }

    @Override
    public String toString()
    {
        return "City [name=" + name + ", current=" + current + "]";
    }

    @Override
    public boolean equals(Object object)
    {
        // A null name here or in hashCode throws NullPointerException, so every City used in
        // equality or a hash collection needs a name.
        return object instanceof City ? ((City) object).getName().equals(getName()) : false;
    }

    @Override
    public int hashCode()
    {
        return getName().hashCode();
    }
    
    public boolean isNear(Location location)
    {
        // True when the given location is at most 15000 metres away as measured by DistanceUtil; a
        // null location is never near.
        return location != null ? DistanceUtil.distanceMeters(location.getLatitude(), location.getLongitude(), getLatitude(), getLongitude()) <= 15000f : false;
    }    
}
