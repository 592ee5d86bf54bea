// Stand-in for the bigkoo PickerView OptionsPickerView (3.x): a dialog with two linked lists in
// place of the wheels; submit reports the selected indices.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OptionsPickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    /**
     * Linkage, cyclic wheels and centre labels are wheel features; the lists are always linked and
     * never cyclic, so those setters change nothing.
     */
    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String submitText = "确定";
        private String cancelText = "取消";
        private String titleText;
        private int contentTextSize = 18;
        private String label1 = "";
        private String label2 = "";
        private int option1;
        private int option2;
        private boolean outSideCancelable = true;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setSubmitText(String text) {
            submitText = text;
            return this;
        }

        public Builder setCancelText(String text) {
            cancelText = text;
            return this;
        }

        public Builder setTitleText(String text) {
            titleText = text;
            return this;
        }

        /** In sp. */
        public Builder setContentTextSize(int size) {
            contentTextSize = size;
            return this;
        }

        public Builder setLinkage(boolean linkage) {
            return this;
        }

        /** Units appended to the items of each column. */
        public Builder setLabels(String label1, String label2, String label3) {
            // label3 is ignored because there is no third column, while the library shows up to
            // three wheels.
            this.label1 = label1;
            this.label2 = label2;
            return this;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public Builder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
            return this;
        }

        /** The initial selection; it is clamped to the lists given to setPicker. */
        public Builder setSelectOptions(int option1, int option2, int option3) {
            // option3 is ignored for the same reason, so a third initial selection has no effect.
            this.option1 = option1;
            this.option2 = option2;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            outSideCancelable = cancelable;
            return this;
        }

        /** The picker is always shown as a dialog. */
        public Builder isDialog(boolean dialog) {
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final Builder builder;
    private List<String> options1 = Collections.emptyList();
    private List<? extends List<String>> options2 = Collections.emptyList();
    private int selected1;
    private int selected2;

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
    }

    /** options2.get(i) holds the second-column items of options1.get(i). */
    public void setPicker(List<String> options1, List<? extends List<String>> options2) {
        // Only the two-list form exists here; the library also takes one list or three linked
        // lists, of any item type.
        this.options1 = options1;
        this.options2 = options2;
        selected1 = clamp(builder.option1, options1.size());
        selected2 = clamp(builder.option2, options2.get(selected1).size());
    }

    public void show() {
        Context context = builder.context;
        final ListView list1 = new ListView(context);
        final ListView list2 = new ListView(context);
        LinearLayout columns = new LinearLayout(context);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240,
                context.getResources().getDisplayMetrics());
        columns.addView(list1, new LinearLayout.LayoutParams(0, height, 1));
        columns.addView(list2, new LinearLayout.LayoutParams(0, height, 1));

        list1.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list2.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list1.setAdapter(adapter(options1, builder.label1));
        list2.setAdapter(adapter(options2.get(selected1), builder.label2));
        list1.setItemChecked(selected1, true);
        list2.setItemChecked(selected2, true);
        list1.setSelection(selected1);
        list2.setSelection(selected2);
        list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected1 = position;
                selected2 = 0;
                list2.setAdapter(adapter(options2.get(position), builder.label2));
                list2.setItemChecked(0, true);
            }
        });
        list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected2 = position;
            }
        });

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(builder.titleText)
                .setView(columns)
                .setPositiveButton(builder.submitText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The third index is always 0 and the view null, where the library passes
                        // the third wheel's index and a view.
                        builder.listener.onOptionsSelect(selected1, selected2, 0, null);
                    }
                })
                .setNegativeButton(builder.cancelText, null)
                .create();
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
        dialog.show();
    }

    private ArrayAdapter<String> adapter(List<String> items, String label) {
        List<String> texts = new ArrayList<>();
        for (String item : items) {
            texts.add(item + label);
        }
        return new ArrayAdapter<String>(builder.context, android.R.layout.simple_list_item_single_choice, texts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.contentTextSize);
                return view;
            }
        };
    }

    private static int clamp(int index, int size) {
        return Math.max(0, Math.min(index, size - 1));
    }
}
