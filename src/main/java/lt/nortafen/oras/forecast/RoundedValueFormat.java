/*
 * Formats chart axis numbers rounded to two decimal places; parsing is not supported.
 */
package lt.nortafen.oras.forecast;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

class RoundedValueFormat extends Format {

    @Override
    public StringBuffer format(Object object, StringBuffer buffer, FieldPosition field) {
        // The value must be a Double. For example, 0.123 becomes 12.3, rounds to 12 and prints as
        // 0.12, while 2 prints as 2.0; the given buffer is left untouched.
        double val = (Double) object;
        val = Math.round(val * 100);
        val = val / 100;
        return new StringBuffer(String.valueOf(val));
    }

    @Override
    public Object parseObject(String string, ParsePosition position) {
        return null;
    }
}
