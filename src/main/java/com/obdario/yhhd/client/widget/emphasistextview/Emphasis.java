package com.obdario.yhhd.client.widget.emphasistextview;

public interface Emphasis {
    // Define behavior: background or text highlighting
    void setHighlightMode(HighlightMode mode);

    // Set text to highlight
    void setTextToHighlight(String text);

    // Set the highlight text color
    void setTextHighlightColor(String colorString);
    /**
     * Takes a colour int, while the other overload takes a colour string.
     */
    void setTextHighlightColor(int color);

    // Set the case sensitivity for the highlight
    void setCaseInsensitive(boolean caseInsensitive);

    // Will highlight the text with the given parameters
    void highlight();
}
