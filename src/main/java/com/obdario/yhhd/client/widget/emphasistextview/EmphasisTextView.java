/*
 * Implements Emphasis by storing the mode, target text, colour and case setting. On highlight() it
 * scans the current text for matches from the left, without overlaps, and replaces the text with a
 * SpannableString that carries one colour span per match. BACKGROUND mode paints behind each
 * match, and any other mode colours its letters.
 */
package com.obdario.yhhd.client.widget.emphasistextview;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that colours every occurrence of a given part of its text when highlight() is called.
 * Set the text first; a later setText drops the highlight.
 */
public class EmphasisTextView extends TextView implements Emphasis {

    private HighlightMode highlightMode = HighlightMode.TEXT;
    private String textToHighlight;
    private int highlightColor = Color.YELLOW;
    private boolean caseInsensitive;

    public EmphasisTextView(Context context) {
        super(context);
    }

    public EmphasisTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmphasisTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setHighlightMode(HighlightMode mode) {
        highlightMode = mode;
    }

    @Override
    public void setTextToHighlight(String text) {
        textToHighlight = text;
    }

    @Override
    public void setTextHighlightColor(String colorString) {
        // Color.parseColor throws IllegalArgumentException on an unknown string, and the previous
        // colour is kept.
        highlightColor = Color.parseColor(colorString);
    }

    @Override
    public void setTextHighlightColor(int color) {
        highlightColor = color;
    }

    @Override
    public void setCaseInsensitive(boolean caseInsensitive) {
        this.caseInsensitive = caseInsensitive;
    }

    @Override
    public void highlight() {
        // Only the plain string is copied, so any spans already on the text are dropped before the
        // new ones are added.
        String text = getText().toString();
        if (TextUtils.isEmpty(textToHighlight) || TextUtils.isEmpty(text)) {
            return;
        }
        SpannableString spannable = new SpannableString(text);
        int length = textToHighlight.length();
        // The loop stops once fewer characters than the target remain.
        for (int i = 0; i + length <= text.length(); i++) {
            if (text.regionMatches(caseInsensitive, i, textToHighlight, 0, length)) {
                // A new span object is made per match, since one span instance can't mark several
                // ranges.
                Object span = highlightMode == HighlightMode.BACKGROUND
                        ? new BackgroundColorSpan(highlightColor) : new ForegroundColorSpan(highlightColor);
                spannable.setSpan(span, i, i + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Skips past the match, with the loop's i++ adding the last step, so searching
                // "aaa" for "aa" highlights only the first two letters.
                i += length - 1;
            }
        }
        // Settings changed after this call apply only when highlight() is called again.
        setText(spannable);
    }
}
