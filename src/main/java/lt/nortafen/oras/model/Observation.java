/*
 * Holds one weather reading or forecast step, filled from a JSON object by populate, which Station
 * reuses for its nested conditions object.
 */
package lt.nortafen.oras.model;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import lt.nortafen.oras.util.DateUtil;

public class Observation implements Serializable
{
    private Date date;
    
    /**
     * Kept as a double from JSON, but getTemperature and setTemperature work in whole degrees.
     */
    private double temperature;
    
    private double windSpeed;
    
    private double windGusts;
    
    private int windDirection;
    
    private int pressure;
    
    private double precipitation;
    
    /**
     * Matched against Condition codes; Forecast.parse replaces the value "na" on a station with
     * the first forecast entry's code.
     */
    private String conditions;
    
    private double sunAltitude;
    
    private double feelsLike;

    public Observation()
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

    /**
     * Casts toward zero, so 21.7 gives 21 and -3.9 gives -3.
     */
    public int getTemperature()
    {
        return (int) temperature;
    }

    public void setTemperature(int temperature)
    {
        this.temperature = temperature;
    }

    public double getWindSpeed()
    {
        return windSpeed;
    }

    public void setWindSpeed(double windSpeed)
    {
        this.windSpeed = windSpeed;
    }

    public int getWindDirection()
    {
        return windDirection;
    }

    public void setWindDirection(int windDirection)
    {
        this.windDirection = windDirection;
    }

    public int getPressure()
    {
        return pressure;
    }

    public void setPressure(int pressure)
    {
        this.pressure = pressure;
    }

    public double getPrecipitation()
    {
        return precipitation;
    }

    public void setPrecipitation(double precipitation)
    {
        this.precipitation = precipitation;
    }

    public String getConditions()
    {
        return conditions;
    }

    public void setConditions(String conditions)
    {
        this.conditions = conditions;
    }

    public double getSunAltitude()
    {
        return sunAltitude;
    }

    public void setSunAltitude(double sunAltitude)
    {
        this.sunAltitude = sunAltitude;
    }

    public double getWindGusts()
    {
        return windGusts;
    }

    public void setWindGusts(double windGusts)
    {
        this.windGusts = windGusts;
    }

    /**
     * Throws rather than returning a partial object when any required key is missing or the date
     * cannot be parsed.
     */
    public static Observation fromJson(JSONObject json) throws ParseException, JSONException
    {
        Observation observation = new Observation();
        
        populate(observation, json);
        
        return observation;
    }
    
    /**
     * Every listed key is required: JSONObject getters throw JSONException when a key is missing
     * or of the wrong type, and DateUtil.parseDateTime may throw ParseException. Fields are
     * written directly, bypassing setters, so a subclass override of setDate is not invoked here.
     */
    protected static void populate(Observation observation, JSONObject json) throws ParseException, JSONException
    {
        observation.date = DateUtil.parseDateTime(json.getString("date"));
        observation.temperature = json.getDouble("temperature");
        observation.windSpeed = json.getDouble("wind_speed");
        // Wind direction and pressure are read as integers, while the other numeric values keep
        // their decimals.
        observation.windDirection = json.getInt("wind_direction");
        observation.pressure = json.getInt("pressure");
        observation.precipitation = json.getDouble("precipitation");
        observation.conditions = json.getString("conditions");
        // Sun altitude decides day or night when Condition looks up the conditions code.
        observation.sunAltitude = json.getDouble("sun_altitude");
        observation.windGusts = json.getDouble("wind_gusts");
        
        observation.feelsLike = 
            Math.round(
                observation.pressure / 100 * 6.105 * Math.exp(17.27 * observation.temperature / (237.7 + observation.temperature)) * 0.33 + 
                observation.temperature - 
                0.7 * observation.windSpeed - 
                4);
    }
}
