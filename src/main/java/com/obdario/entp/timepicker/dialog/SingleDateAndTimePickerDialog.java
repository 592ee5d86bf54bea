/*
 * On each display call, builds a list of evenly spaced times between two dates and shows them as
 * labels on a single NumberPicker in a new Dialog. The Builder collects options through chained
 * setters. display turns them into slots, labels and a preselected index. The OK button closes the
 * dialog and reports the slot at the picker's value. The last dialog created is held, so
 * isDisplaying and close act on it.
 */
package com.obdario.entp.timepicker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Date and time picker dialog: one wheel of the times from the minimum to the maximum date, a
 * minutes step apart, starting at the default date. OK reports the chosen time.
 */
public class SingleDateAndTimePickerDialog {

    public interface Listener {
        void onDateSelected(Date date);
    }

    public static class Builder {
        private final Context context;
        private boolean bottomSheet;
        private int backgroundColor = Color.WHITE;
        private int mainColor = Color.BLACK;
        /**
         * Minutes between neighbouring slots; the default of 1 gives one slot per minute of the
         * range.
         */
        private int minutesStep = 1;
        /**
         * Optional. When null, the wheel starts at the first slot.
         */
        private Date defaultDate;
        private Date minDate;
        private Date maxDate;
        private Listener listener;
        private Dialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder bottomSheet() {
            bottomSheet = true;
            return this;
        }

        public Builder backgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public Builder mainColor(int color) {
            mainColor = color;
            return this;
        }

        public Builder minutesStep(int step) {
            minutesStep = step;
            return this;
        }

        public Builder defaultDate(Date date) {
            defaultDate = date;
            return this;
        }

        public Builder minDateRange(Date date) {
            minDate = date;
            return this;
        }

        public Builder maxDateRange(Date date) {
            maxDate = date;
            return this;
        }

        public Builder listener(Listener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * minDateRange and maxDateRange must be set first, because both are read without a null
         * check.
         */
        public void display() {
            final List<Date> slots = new ArrayList<>();
            long step = TimeUnit.MINUTES.toMillis(minutesStep);
            // Both ends are included when the range is a whole number of steps. For example, 10:00
            // to 11:00 with a 15-minute step gives five slots, 10:00 through 11:00.
            for (long t = minDate.getTime(); t <= maxDate.getTime(); t += step) {
                slots.add(new Date(t));
            }
            // Each label shows the month, the day and the 24-hour time.
            SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
            String[] labels = new String[slots.size()];
            int selected = 0;
            for (int i = 0; i < labels.length; i++) {
                labels[i] = format.format(slots.get(i));
                // Slots ascend, so the last match is the latest slot not after defaultDate. With
                // slots 10:00, 10:15 and 10:30 and a default of 10:20, the index is 1; a default
                // before the first slot leaves it at 0.
                if (defaultDate != null && slots.get(i).getTime() <= defaultDate.getTime()) selected = i;
            }

            final NumberPicker picker = new NumberPicker(context);
            picker.setMinValue(0);
            // Values 0 to labels.length - 1 index the slots, so picker.getValue maps straight back
            // to a Date.
            picker.setMaxValue(labels.length - 1);
            picker.setDisplayedValues(labels);
            // The wheel stops at both ends instead of cycling from the last time back to the
            // first.
            picker.setWrapSelectorWheel(false);
            // Keeps the picker's inner text field from taking focus, so no soft keyboard opens for
            // typing a value.
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            picker.setValue(selected);

            Button ok = new Button(context);
            ok.setText("确定");
            ok.setTextColor(mainColor);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the listener runs. slots is the list built by this
                    // display call.
                    close();
                    if (listener != null) listener.onDateSelected(slots.get(picker.getValue()));
                }
            });

            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setBackgroundColor(backgroundColor);
            content.addView(picker, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            content.addView(ok, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(content);
            Window window = dialog.getWindow();
            // Bottom-sheet mode docks the window at the bottom at full width and paints it in the
            // content colour; otherwise the default dialog window is used.
            if (bottomSheet && window != null) {
                window.setBackgroundDrawable(new ColorDrawable(backgroundColor));
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            dialog.show();
        }

        public boolean isDisplaying() {
            // False before the first display and after the dialog has been dismissed.
            return dialog != null && dialog.isShowing();
        }

        public void close() {
            if (dialog != null) dialog.dismiss();
        }
    }
}
