/*
 * Dialog that lists the strings given in its arguments. A tap reports the row's index to the
 * listener received from the host and then closes the dialog. withItems fills the arguments for
 * this class and its subclasses, so each subclass keeps its own newInstance.
 */
package com.obdario.yhhd.client.dialogfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obdario.yhhd.client.R;

/**
 * Plain list of items; a tap reports the row index and closes the dialog.
 */
public class ListDialogFragment extends BaseDialogFragment {

    private static final String ARG_ITEMS = "items";

    private ListDialogListener mListener;

    public static ListDialogFragment newInstance(String[] items, boolean cancelable) {
        return withItems(new ListDialogFragment(), items, cancelable);
    }

    /**
     * Generic so that BottomDialogFragment gets its own type back. Only the items and the
     * cancelable flag are set, so the other base arguments keep their defaults.
     */
    static <T extends ListDialogFragment> T withItems(T instance, String[] items, boolean cancelable) {
        Bundle args = new Bundle();
        args.putStringArray(ARG_ITEMS, items);
        putCancelableParam(args, cancelable);
        instance.setArguments(args);
        return instance;
    }

    @Override
    protected void onReceiveDialogListener(BaseDialogListener listener) {
        // Listeners of another dialog type are ignored; taps then only close the dialog.
        if (listener instanceof ListDialogListener) {
            mListener = (ListDialogListener) listener;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Tapping outside closes the dialog only when it is cancelable.
        getDialog().setCanceledOnTouchOutside(mIsCancelable);
        ListView listView = (ListView) inflater.inflate(R.layout.dialog_bottom_list, container, false);
        // Each row is the item layout showing one string; positions count from 0 in array order.
        listView.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.item_dialog_list,
                getArguments().getStringArray(ARG_ITEMS)));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    mListener.onItemClick(position);
                }
                // Dismisses after reporting, and also when there is no listener.
                dismiss();
            }
        });
        return listView;
    }

    public interface ListDialogListener extends BaseDialogListener {
        void onItemClick(int position);
    }
}
