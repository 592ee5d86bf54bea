/*
 * Builds its whole layout in code: a horizontal bar holding a back label, a city label and a
 * single-line query field, over a suggestion ListView that starts hidden. User actions are relayed
 * to one OnQueryTextListener. Focusing the field opens the search once and shows the list, each
 * edit reports the text, and the keyboard's search key submits it. closeSearch undoes the open
 * state. searchOpen keeps the open and close reports to one each per search, and clearing mutes
 * the change report that closeSearch's own reset would cause. The host fills the list with
 * setAdapter and reacts to taps through setOnItemClickListener.
 */
package com.obdario.yhhd.client.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdario.yhhd.client.R;

/**
 * A search bar with a back control, a city label and a query field, above a suggestion list.
 * Focusing the field opens the search; closeSearch ends it.
 */
public class MaterialSearchView extends LinearLayout {

    private final TextView txtCity;
    private final EditText editQuery;
    private final ListView suggestionList;

    private OnQueryTextListener queryTextListener;
    private View.OnClickListener cityLayoutListener;
    /**
     * True from the first focus of the field until closeSearch runs, and read by both to decide
     * whether to report.
     */
    private boolean searchOpen;
    /** Set while closeSearch empties the field, so that no query is reported. */
    private boolean clearing;

    public MaterialSearchView(Context context) {
        this(context, null);
    }

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Takes the focus itself so the query field is not focused, and the search not opened,
        // until the user taps it.
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Eight dp in pixels, reused for most padding; at density 3 that is 24.5, truncated to 24.
        int pad = dp(8);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.WHITE);
        bar.setMinimumHeight(dp(48));

        TextView back = new TextView(context);
        back.setText(R.string.search_back);
        back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        back.setTextColor(Color.parseColor("#333333"));
        back.setPadding(dp(12), 0, pad, 0);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back control only reports onFinish; it doesn't close the search or finish
                // any screen itself.
                if (queryTextListener != null) {
                    queryTextListener.onFinish();
                }
            }
        });
        bar.addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        txtCity = new TextView(context);
        txtCity.setSingleLine(true);
        // Caps the label at about five ems wide, so a long city name can't squeeze the query
        // field.
        txtCity.setMaxEms(5);
        txtCity.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        txtCity.setTextColor(Color.parseColor("#333333"));
        txtCity.setPadding(pad, pad, pad, pad);
        txtCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both listeners run on a tap, the plain click listener first, so a host may use
                // either one or both.
                if (cityLayoutListener != null) {
                    cityLayoutListener.onClick(v);
                }
                if (queryTextListener != null) {
                    queryTextListener.onCityTextClick();
                }
            }
        });
        bar.addView(txtCity, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        editQuery = new EditText(context);
        editQuery.setSingleLine(true);
        editQuery.setHint(R.string.search_hint);
        editQuery.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        editQuery.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editQuery.setBackgroundColor(Color.TRANSPARENT);
        editQuery.setPadding(pad, pad, dp(12), pad);
        editQuery.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus that arrives while the search is already open does nothing more, and
                // losing focus never closes the search.
                if (hasFocus && !searchOpen) {
                    searchOpen = true;
                    suggestionList.setVisibility(VISIBLE);
                    if (queryTextListener != null) {
                        queryTextListener.onSerchOpen();
                    }
                }
            }
        });
        editQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit is reported, including deletions that leave an empty string, unless
                // closeSearch is emptying the field.
                if (!clearing && queryTextListener != null) {
                    queryTextListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editQuery.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled: it submits the field's current text and hides
                // the keyboard, but leaves the search open and the list as it is. The boolean from
                // onQueryTextSubmit is not read.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && queryTextListener != null) {
                    queryTextListener.onQueryTextSubmit(v.getText().toString());
                    hideKeyboard();
                    return true;
                }
                // Other actions, or a missing listener, fall through to the EditText's default
                // handling.
                return false;
            }
        });
        // A width of 0 with weight 1 gives the field all the space left after the back and city
        // labels.
        bar.addView(editQuery, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        suggestionList = new ListView(context);
        suggestionList.setBackgroundColor(Color.WHITE);
        // Hidden until the search opens or showMapSuggestions is called.
        suggestionList.setVisibility(GONE);
        addView(suggestionList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTxtCity(String city) {
        txtCity.setText(city);
    }

    /**
     * Called when the city label is tapped, before OnQueryTextListener.onCityTextClick.
     */
    public void setCityLayoutOnClickListener(View.OnClickListener listener) {
        cityLayoutListener = listener;
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryTextListener = listener;
    }

    /**
     * The listener receives the suggestion ListView itself as parent.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        suggestionList.setOnItemClickListener(listener);
    }

    public void setAdapter(ListAdapter adapter) {
        suggestionList.setAdapter(adapter);
    }

    /**
     * Shows the list without touching searchOpen, so a later focus of the field still reports
     * onSerchOpen.
     */
    public void showMapSuggestions() {
        suggestionList.setVisibility(VISIBLE);
    }

    public void dismissSuggestions() {
        suggestionList.setVisibility(GONE);
    }

    /**
     * Empties the field, hides the keyboard and the list and reports onSerchClose.
     */
    public void closeSearch() {
        // A second call, or a call before any search has opened, does nothing and reports nothing.
        if (!searchOpen) {
            return;
        }
        searchOpen = false;
        // setText fires onTextChanged synchronously, so clearing must be set around it; otherwise
        // the listener would receive an empty query.
        clearing = true;
        editQuery.setText("");
        clearing = false;
        hideKeyboard();
        // Moving focus back to this view takes it from the field, so the next tap on the field
        // gains focus again and reopens the search.
        requestFocus();
        suggestionList.setVisibility(GONE);
        if (queryTextListener != null) {
            queryTextListener.onSerchClose();
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editQuery.getWindowToken(), 0);
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 12 at density 1.33 is 15.96, and adding 0.5 then truncating
        // gives 16.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Called on the main thread from view events; the boolean results of submit and change are
     * never read here.
     */
    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);

        void onCityTextClick();

        /** The back control was tapped. */
        void onFinish();

        void onSerchOpen();

        void onSerchClose();
    }
}
