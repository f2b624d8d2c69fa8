/*
 * Holds the icon, label and min and max temperature views of one overview element. It fills them
 * from a DaySummary, or with placeholders when there is none.
 */
package lt.nortafen.oras.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import lt.nortafen.oras.R;
import lt.nortafen.oras.model.Condition;
import lt.nortafen.oras.model.DaySummary;

public class OverviewViewHolder {

  private Context context;
  private TextView minValueView;
  private TextView maxValueView;
  private TextView icon;
  private TextView label;

  /**
   * Finds the child group with id resId inside view and binds to that, so one layout can hold
   * several such elements.
   */
  public OverviewViewHolder(Context context, ViewGroup view, int resId) {
    this(context, (ViewGroup) view.findViewById(resId));
  }

  public OverviewViewHolder(Context context, ViewGroup view) {

    this.context = context;

    icon = (TextView) view.findViewById(R.id.overviewElementIcon);
    label = (TextView) view.findViewById(R.id.overviewElementLabel);
    minValueView = (TextView) view
        .findViewById(R.id.temperatureElementMinValueTextView);
    maxValueView = (TextView) view
        .findViewById(R.id.temperatureElementMaxValueTextView);

  }

  public void bind(DaySummary summary) {
    // TODO null instead of "|"?
    if (summary == null) {
      // Placeholders for a missing summary: both temperatures show as ? with their degree
      // suffixes.
      setMaxValue("?");
      setMinValue("?");
      icon.setText("|");
      label.setText("?");

    } else {
      Condition condition = Condition.fromObservation(summary);
      setMaxValue("" + summary.getMaxTemperature());
      setMinValue("" + summary.getMinTemperature());
      icon.setText(condition.getSymbol());
      // The label is the summary's time text, uppercased.
      label.setText(summary.formatTime(context, false).toUpperCase());
    }
  }

  private void setMinValue(String value) {
    minValueView.setText(value + "°");
  }

  private void setMaxValue(String value) {
    // The trailing slash separates max from min, e.g. max 12 shows as 12°/ and min 3 shows as 3°.
    maxValueView.setText(value + "°/");
  }
}
