/*
 * Shows a bottom-anchored dialog from the dialog_authentication layout, spanning the full screen
 * width over a 30% dim. newInstance stores the cancelable flag in the arguments through
 * BaseDialogFragment. The base class hands over a listener, which is kept only when it implements
 * AuthentListener. onCreate sets the style, onCreateView builds the view, and onStart sizes the
 * window once the window exists.
 */
package com.obdario.yhhd.client.dialogfragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.obdario.yhhd.client.R;

public class AuthenticationFragment extends BaseDialogFragment
{
    private static final float DEFAULT_DIM = 0.3f;

    private AuthentListener mListener;

    public interface AuthentListener extends BaseDialogFragment.BaseDialogListener
    {
        void onAuthentListener(boolean cancelable, String indent);
    }

    public static AuthenticationFragment newInstance(boolean cancelable)
    {
        AuthenticationFragment dialog = new AuthenticationFragment();
        Bundle                 bundle = new Bundle();
        BaseDialogFragment.putCancelableParam(bundle, cancelable);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected void onReceiveDialogListener(BaseDialogFragment.BaseDialogListener listener)
    {
        super.onReceiveDialogListener(listener);
        // Any other listener type leaves mListener unchanged, null if none has matched.
        if (listener instanceof AuthentListener)
            mListener = (AuthentListener) listener;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = getDimAmount();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // getHeight returns MATCH_PARENT, which is -1 and fails the > 0 test, so by default the
        // dialog wraps its content. Only an override that returns a positive pixel count fixes the
        // height.
        if (getHeight() > 0)
            params.height = getHeight();
        else
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    public int getHeight()
    {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    public float getDimAmount()
    {
        return DEFAULT_DIM;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.BottomDialog);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // requestFeature must run before the window receives content, so it comes here, before the
        // view is inflated and returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        View view = inflater.inflate(R.layout.dialog_authentication, container, false);

        return view;
    }

}
