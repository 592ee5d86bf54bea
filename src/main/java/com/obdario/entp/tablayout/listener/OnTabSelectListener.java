/*
 * Positions are zero-based tab indexes from CommonTabLayout or SlidingTabLayout.
 */
package com.obdario.entp.tablayout.listener;

/**
 * Tab selection callbacks: a newly selected tab, or a click on the tab already selected.
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
