/*
 * Collects numbers and reports their mean, minimum and maximum as doubles, recomputed over the
 * whole list on each call.
 */
package lt.nortafen.oras.model;

import java.util.ArrayList;
import java.util.List;

class StatsAccumulator
{
    final DaySummary owner;
    
    private List<Number> values;
    
    StatsAccumulator(DaySummary owner)
    {
        this.owner = owner;
        values = new ArrayList<Number>(); 
    }
    
    /**
     * Values of any Number type are accepted and converted with doubleValue when read.
     */
    public void add(Number value)
    {
        values.add(value);
    }
    
    /**
     * With no values the result is 0 / 0, which is NaN.
     */
    public double average()
    {
        double result = 0;
        
        for (Number value : values)
        {
            result += value.doubleValue();
        }
        
        return result / values.size();
    }
    
    /**
     * With no values min gives positive infinity and max gives negative infinity.
     */
    public double min()
    {
        double result = Double.POSITIVE_INFINITY;
        
        for (Number value : values)
        {
            result = (value.doubleValue() < result) ? value.doubleValue() : result; 
        }
        
        return result;
    }

    public double max()
    {
        double result = Double.NEGATIVE_INFINITY;
        
        for (Number value : values)
        {
            result = (value.doubleValue() > result) ? value.doubleValue() : result; 
        }
        
        return result;
    }
}
