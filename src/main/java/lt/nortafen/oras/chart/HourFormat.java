/*
 * Renders a Number, read as epoch milliseconds, as the two-digit 24-hour hour in the default time
 * zone, so a time of 09:45 becomes 09; WeatherPlot uses it to label the time axis.
 */
package lt.nortafen.oras.chart;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HourFormat extends Format {

    private DateFormat hourFormat = new SimpleDateFormat("HH");

    @Override
    public StringBuffer format(Object object, StringBuffer buffer, FieldPosition field) {
        // A non-Number argument fails with ClassCastException, and longValue drops any fraction
        // before the date is built.
        hourFormat.format(new Date(((Number) object).longValue()), buffer, field);
        return buffer;
    }

    @Override
    public Object parseObject(String string, ParsePosition position) {
        return null;
    }
}
