/*
 * On a click, logs an analytics event and smoothly moves the enclosing pager to page 1.
 */
package lt.nortafen.oras.forecast;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * The group given at construction must be a ViewPager, or onClick fails with a ClassCastException.
 */
class SlideToDetailsListener implements View.OnClickListener {

    final OverviewFragment fragment;
    final ViewGroup group;

    public SlideToDetailsListener(OverviewFragment fragment, ViewGroup group) {
        this.fragment = fragment;
        this.group = group;
    }

    @Override
    public void onClick(View v) {

        // Analytics
        EasyTracker.getTracker().sendEvent("show-details", "button-click", "", 0l);

        ((ViewPager) group).setCurrentItem(1, true);
    }
}
