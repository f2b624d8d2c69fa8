/*
 * Renders a value-axis label as a whole number by truncating toward zero, so 7.9 prints as 7 and
 * -2.5 as -2; WeatherPlot uses it for range labels.
 */
package lt.nortafen.oras.chart;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

public class IntegerFormat extends Format {
    @Override
    public StringBuffer format(Object object, StringBuffer buffer, FieldPosition field) {
        // Only a boxed Double is accepted; an Integer or other Number throws ClassCastException
        // here.
        double num = (Double) object;
        buffer.append(Integer.toString((int) num));
        return buffer;
    }

    @Override
    public Object parseObject(String string, ParsePosition position) {
        return null;
    }
}
