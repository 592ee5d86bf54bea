package com.obdario.yhhd.client.widget.emphasistextview;

/**
 * Used to the tell the view how it should highlight the text. Two different
 * modes: background or text.
 */
public enum HighlightMode {
    /**
     * Change the background appearance of the text
     */
    BACKGROUND,

    /**
     * Change the foreground appearance of the text
     */
    TEXT
}
