/*
 * Keeps an ordered list of cities and a flag for whether location is used; addCity appends without
 * checking for duplicates, and getCities hands out the same list, so changes made through it
 * affect this object.
 */
package lt.nortafen.oras.model;

import java.util.ArrayList;
import java.util.List;

public class CityList
{
    private boolean useLocation = false;
    
    private List<City> cities;

    public CityList()
    {
        cities = new ArrayList<City>();
    }
    
    public boolean isUseLocation()
    {
        return useLocation;
    }

    public void setUseLocation(boolean useLocation)
    {
        this.useLocation = useLocation;
    }

    public List<City> getCities()
    {
        return cities;
    }

    public void addCity(City city)
    {
        cities.add(city);
    }
}
