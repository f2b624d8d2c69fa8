/*
 * On a click, logs an analytics event and smoothly moves the enclosing pager back to page 0.
 */
package lt.nortafen.oras.forecast;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * The group given at construction must be a ViewPager, or onClick fails with a ClassCastException.
 */
class SlideToOverviewListener implements View.OnClickListener {

    final DetailsFragment fragment;
    final ViewGroup group;

    public SlideToOverviewListener(DetailsFragment fragment, ViewGroup group) {
        this.fragment = fragment;
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        
        // Analytics
        EasyTracker.getTracker().sendEvent("show-overview", "button-click", "", 0l);
        
        ((ViewPager) group).setCurrentItem(0, true);
    }
}
