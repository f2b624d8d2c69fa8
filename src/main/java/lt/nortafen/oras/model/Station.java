/*
 * An observation taken at a named station with its own code and coordinates, parsed from a JSON
 * object whose nested "conditions" object holds the reading.
 */
package lt.nortafen.oras.model;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import lt.nortafen.oras.util.DateUtil;
import lt.nortafen.oras.util.TypefaceLoader;

public class Station extends Observation
{
    private String code;

    private String name;

    private double latitude;

    private double longitude;

    /**
     * Getting and setting the date go to this field. The station's top-level date therefore
     * replaces the date read from the nested conditions, which stays in the inherited field.
     */
    private Date date2;

    /**
     * A null argument returns null instead of throwing.
     */
    public static Station fromStationJson(JSONObject json) throws ParseException, JSONException
    {
        Station station = null;

        if (json != null)
        {
            station = new Station();

            Observation.populate(station, json.getJSONObject("conditions"));

            station.code = json.getString("code");
            station.name = json.getString("name");
            station.latitude = TypefaceLoader.readFirstDouble(json.getJSONArray("location"));
            station.longitude = TypefaceLoader.readSecondDouble(json.getJSONArray("location"));
            station.date2 = DateUtil.parseDateTime(json.getString("date"));
        }

        return station;
    }

    @Override
    public Date getDate()
    {
        return date2;
    }

    @Override
    public void setDate(Date date)
    {
        this.date2 = date;
    }
}
