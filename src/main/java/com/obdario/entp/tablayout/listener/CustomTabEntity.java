/*
 * CommonTabLayout reads the title once per setTabData and the icons on every selection change.
 */
package com.obdario.entp.tablayout.listener;

/**
 * One tab of a CommonTabLayout: its title and the icons for the selected and unselected states
 * (0 for no icon).
 */
public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
