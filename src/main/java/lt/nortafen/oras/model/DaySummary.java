/*
 * Collapses a run of observations into one summary observation. Numeric fields are averaged
 * through StatsAccumulator instances, wind direction is averaged as a vector, the conditions
 * string is the most frequent one, and date and sun altitude come from the first observation. It
 * also keeps the lowest and highest temperature of the run. ofRange slices a list into that
 * constructor, and two date helpers turn a time into a localized part-of-day label and round it up
 * to a six-hour boundary.
 */
package lt.nortafen.oras.model;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lt.nortafen.oras.R;

public class DaySummary extends Observation
{
    private int minTemperature;

    private int maxTemperature;
    
    /**
     * At least one observation is needed: an empty array throws at observations[0] below.
     */
    public DaySummary(Observation... observations)
    {
        StatsAccumulator pressure = new StatsAccumulator(this);
        StatsAccumulator windDirectionSine = new StatsAccumulator(this);
        StatsAccumulator windDirectionCosine = new StatsAccumulator(this);
        StatsAccumulator windSpeed = new StatsAccumulator(this);
        StatsAccumulator temperature = new StatsAccumulator(this);
        StatsAccumulator precipitation = new StatsAccumulator(this);
        
        Map<String, Integer> conditions = new HashMap<String, Integer>();
        
        for (Observation observation : observations)
        {
            pressure.add(observation.getPressure());
            windDirectionSine.add(Math.sin(Math.toRadians(observation.getWindDirection())));
            windDirectionCosine.add(Math.cos(Math.toRadians(observation.getWindDirection())));
            temperature.add(observation.getTemperature());
            windSpeed.add(observation.getWindSpeed());
            precipitation.add(observation.getPrecipitation());
            
            Integer count = conditions.get(observation.getConditions());
            
            // A first sighting stores 2 and each later one adds 1, so every stored count is one
            // above the real count; the choice below is unaffected because all counts are shifted
            // equally.
            count = (count != null) ? count : 1;
            
            conditions.put(observation.getConditions(), count + 1);
        }
        
        // With a strictly greater test, a tie keeps whichever entry HashMap iteration reached
        // first.
        int count = Integer.MIN_VALUE;
        
        // Pick the most frequent conditions
        for (Map.Entry<String, Integer> entry : conditions.entrySet())
        {
            if (entry.getValue() > count)
            {
                setConditions(entry.getKey());
                
                count = entry.getValue();
            }
        }
        
        setDate(observations[0].getDate());
        setSunAltitude(observations[0].getSunAltitude());
        // Precipitation, pressure and temperature averages are truncated toward zero, so 2.8
        // becomes 2 and -2.8 becomes -2; temperature inputs were already truncated by
        // getTemperature.
        setPrecipitation((int) precipitation.average());
        setPressure((int) pressure.average());
        // The direction is the rounded mean of unit vectors, so 350 and 10 give 0, not 180.
        setWindDirection((int) Math.round(Math.toDegrees(Math.atan2(windDirectionSine.average(),
                windDirectionCosine.average())) + 360) % 360);
        setWindSpeed(windSpeed.average());
        // Gusts are set to the highest wind speed in the run; the inputs' own gust values are not
        // read.
        setWindGusts(windSpeed.max());
        setTemperature((int) temperature.average());
        setMinTemperature((int) temperature.min());
        setMaxTemperature((int) temperature.max());
    }
    
    /**
     * Copies elements from fromIndex inclusive to toIndex exclusive; equal indices give an empty
     * array, which the constructor rejects, and a toIndex below fromIndex throws
     * NegativeArraySizeException.
     */
    public static DaySummary ofRange(List<Observation> observations, int fromIndex, int toIndex)
    {
        Observation[] items = new Observation[toIndex - fromIndex];
        
        for (int index = fromIndex; index < toIndex; index++)
        {
            items[index - fromIndex] = observations.get(index);
        }
        
        return new DaySummary(items);
    }

    public int getMaxTemperature()
    {
        return maxTemperature;
    }

    public void setMaxTemperature(int maxTemperature)
    {
        this.maxTemperature = maxTemperature;
    }

    public int getMinTemperature()
    {
        return minTemperature;
    }

    public void setMinTemperature(int minTemperature)
    {
        this.minTemperature = minTemperature;
    }

    /**
     * Only hour and day of year are compared with the current time; the day prefix counts days
     * across the turn of the year.
     */
    public String formatTime(Context context, boolean includeDay) {
        // Current hour, day and year length are read before the calendar is reused for the
        // summary's date.
        Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        int daysInCurrentYear = calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
        
        calendar.setTime(getDate());
        
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);

        String timeOfDay;
        
        if (hour == currentHour && dayOfYear == currentDayOfYear)
        {
            timeOfDay = context.getString(R.string.time_now);
        }
        else
        {
            if (hour >= 0 && hour < 6) 
            {
                timeOfDay = context.getString(R.string.time_night);
            }
            else if (hour >= 6 && hour < 12) 
            {
                timeOfDay = context.getString(R.string.time_morning);
            }
            else if (hour >= 12 && hour < 18) 
            {
                timeOfDay = context.getString(R.string.time_day);
            }
            else
            {
                timeOfDay = context.getString(R.string.time_evening);
            }
            
            if (includeDay)
            {
                // The modulo wraps across the year end: on day 365 of a 365-day year, a date on
                // day 1 gives (1 - 365 + 365) % 365 = 1, which is tomorrow. Today gives 0 and past
                // days give large values, so neither gets a prefix, and neither does any day
                // beyond 3.
                int diff = (dayOfYear - currentDayOfYear + daysInCurrentYear) % daysInCurrentYear;
                String dayOfWeek = null;
                
                if (diff == 1) 
                {
                    dayOfWeek = context.getString(R.string.time_tomorrow);
                } 
                else if (diff == 2) 
                {
                    dayOfWeek = context.getString(R.string.time_day_after_tomorrow);            
                } 
                else if (diff == 3) 
                {
                    dayOfWeek = context.getString(R.string.time_two_days_after_tomorrow);            
                }
                
                if (dayOfWeek != null)
                {
                    timeOfDay = dayOfWeek + " " + timeOfDay.toLowerCase();            
                }
            }            
        }
        
        return timeOfDay;
    }
    
    /**
     * Moves forward to the next hour divisible by six, keeping minutes and seconds. Hour 13 gains
     * 5 to become 18, hour 20 gains 4 and rolls into hour 0 of the next day, and hours 0, 6, 12
     * and 18 are left unchanged.
     */
    public static Date roundUpToSixHours(Date date) {
        Calendar calendar = Calendar.getInstance();
        
        calendar.setTime(date);
        
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        
        if (hour % 6 > 0)
        {
            calendar.add(Calendar.HOUR_OF_DAY, 6 - (hour % 6));
        }
        
        return calendar.getTime();
    }
}
