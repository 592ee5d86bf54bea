/*
 * Immutable tab description handed to the tab layout through CustomTabEntity: a title and two icon
 * resource ids, one for the selected state and one for the unselected state.
 */
package com.obdario.yhhd.client.bean;

import com.obdario.entp.tablayout.listener.CustomTabEntity;

/**
 * A tab with a title and optional icons (0 = none).
 */
public class TabEntity implements CustomTabEntity {

    private final String title;
    private final int selectedIcon;
    private final int unselectedIcon;

    /**
     * Values are stored as given, with no check on the icon ids.
     */
    public TabEntity(String title, int selectedIcon, int unselectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unselectedIcon;
    }
}
