/*
 * Inflates a layout of two panels into itself, one for progress and one for the empty state, and
 * each showProgressView or showEmptyView variant makes one visible and hides the other. Each
 * variant takes a message or falls back to a string resource. The empty variants may also show an
 * action line or an icon. A tap anywhere on the empty panel calls the listener given to
 * setEmptyAction, passing this layout as the clicked view.
 */
package com.obdario.yhhd.client.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdario.yhhd.client.R;

/**
 * Shows either a loading state or an empty state with a message. Tapping the empty state runs
 * the empty action, typically a reload. Starts in the loading state.
 */
public class StateLayout extends FrameLayout {

    private View progressView;
    private TextView progressText;
    private View emptyView;
    private ImageView emptyIcon;
    private TextView emptyText;
    private TextView emptyActionText;

    private View.OnClickListener emptyAction;

    public StateLayout(Context context) {
        this(context, null);
    }

    public StateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true adds the inflated views as children of this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.layout_state, this, true);
        // A background given in XML is kept; the default colour is set only when none is.
        if (getBackground() == null) {
            setBackgroundResource(R.color.state_bg);
        }
        progressView = findViewById(R.id.state_progress);
        progressText = (TextView) findViewById(R.id.state_progress_text);
        emptyView = findViewById(R.id.state_empty);
        emptyIcon = (ImageView) findViewById(R.id.state_empty_icon);
        emptyText = (TextView) findViewById(R.id.state_empty_text);
        emptyActionText = (TextView) findViewById(R.id.state_empty_action);
        // The listener is looked up at tap time, so setEmptyAction may come before or after
        // showEmptyView; with none set, a tap does nothing.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emptyAction != null) {
                    // The layout itself is passed rather than the panel, so one listener shared by
                    // several StateLayouts can tell which was tapped.
                    emptyAction.onClick(StateLayout.this);
                }
            }
        });
    }

    public void setEmptyAction(View.OnClickListener listener) {
        emptyAction = listener;
    }

    public void showProgressView() {
        showProgressView(getContext().getString(R.string.state_loading));
    }

    public void showProgressView(String msg) {
        progressText.setText(msg);
        progressView.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
    }

    public void showEmptyView() {
        showEmptyView(getContext().getString(R.string.state_empty));
    }

    public void showEmptyView(String msg) {
        showEmpty(msg, null, 0);
    }

    /**
     * actionText is shown under the message as a hint that a tap retries.
     */
    public void showEmptyView(String msg, String actionText) {
        showEmpty(msg, actionText, 0);
    }

    public void showEmptyView(String msg, @DrawableRes int icon) {
        showEmpty(msg, null, icon);
    }

    private void showEmpty(String msg, String actionText, int icon) {
        emptyText.setText(msg);
        // A null actionText clears and hides the line, so an earlier action text never lingers.
        emptyActionText.setText(actionText);
        emptyActionText.setVisibility(actionText == null ? GONE : VISIBLE);
        // Icon 0 means no icon: the last image stays set on the view but is hidden.
        if (icon != 0) {
            emptyIcon.setImageResource(icon);
        }
        emptyIcon.setVisibility(icon == 0 ? GONE : VISIBLE);
        progressView.setVisibility(GONE);
        emptyView.setVisibility(VISIBLE);
    }
}
