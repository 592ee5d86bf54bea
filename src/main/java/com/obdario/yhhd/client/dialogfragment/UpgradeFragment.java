/*
 * Presents an app update offer built from a VersionInfo and drives the download feedback. When
 * forceUpdate is 0 the update is optional: the left button cancels, the dialog can be cancelled,
 * and dismiss notifies the listener. Otherwise the left button quits the app through MainService.
 * Confirm switches to the progress view and asks MainService to download versionUrl. Progress then
 * comes back as EventBus MessageEvents tagged "ACTION_APPUPDATE": -1 restores the info view, 2
 * opens the installer and logs out, and any other value updates the bar.
 */
package com.obdario.yhhd.client.dialogfragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdario.entp.progressbar.RoundCornerProgressBar;
import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.bean.MessageEvent;
import com.obdario.yhhd.client.bean.VersionInfo;
import com.obdario.yhhd.client.dialogfragment.dialog.CornerUtils;
import com.obdario.yhhd.client.service.MainService;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpgradeFragment extends DialogFragment implements View.OnClickListener {

    /**
     * The VersionInfo travels as a Serializable argument and is read back in onViewCreated.
     */
    public static UpgradeFragment newInstance(VersionInfo versionInfo) {
        UpgradeFragment updateFragment = new UpgradeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("VersionInfo", versionInfo);
        updateFragment.setArguments(bundle);
        return updateFragment;
    }

    /**
     * Called only from dismiss, only for optional updates, and always with a null dialog argument.
     */
    private DialogInterface.OnDismissListener onDismissListener;

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    //一般属性
    protected int mBgColor = Color.parseColor("#ffffff");
    /**
     * Pressed-state colour shared by both button selectors; mBgColor is their normal colour.
     */
    protected int mBtnPressColor = Color.parseColor("#E3E3E3");

    //控件
    private LinearLayout allLayout;
    private TextView txtTitle;
    private TextView txtContent;
    private TextView mTvBtnLeft;
    private TextView mTvBtnRight;

    private LinearLayout updateLayout;
    private RoundCornerProgressBar progressBar;
    private TextView txtProgress;
    private TextView txtSum;
    private LinearLayout infoLayout;

    private VersionInfo versionInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // Registration here is paired with unregister in onDestroy, so events arrive for the
        // fragment's whole life.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_dialog_upgrade, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //一般属性
        float radius = dp2px(3);

        allLayout = (LinearLayout) view.findViewById(R.id.dialog_layout);
        infoLayout = (LinearLayout) view.findViewById(R.id.info_layout);
        updateLayout = (LinearLayout) view.findViewById(R.id.update_layout);

        txtTitle = (TextView) view.findViewById(R.id.txt_title);
        txtContent = (TextView) view.findViewById(R.id.txt_message);
        mTvBtnLeft = (TextView) view.findViewById(R.id.txt_cancel);
        mTvBtnRight = (TextView) view.findViewById(R.id.txt_confrim);

        // The radius is 3dp converted by dp2px and is shared by the panel and both buttons.
        allLayout.setBackground(CornerUtils.cornerDrawable(mBgColor, radius));
        // The last argument is the only difference between the left (0) and right (1) button
        // selectors.
        mTvBtnLeft.setBackground(CornerUtils.btnSelector(radius, mBgColor, mBtnPressColor, 0));
        mTvBtnRight.setBackground(CornerUtils.btnSelector(radius, mBgColor, mBtnPressColor, 1));

        //事件
        mTvBtnLeft.setOnClickListener(this);
        mTvBtnRight.setOnClickListener(this);

        progressBar = (RoundCornerProgressBar) view.findViewById(R.id.progress_horizontal);
        txtProgress = (TextView) view.findViewById(R.id.txt_progress);
        txtSum = (TextView) view.findViewById(R.id.txt_sums);

        // dismiss and onClick read this field, so they rely on onViewCreated having run first.
        versionInfo = (VersionInfo) getArguments().getSerializable("VersionInfo");

        txtTitle.setText("版本更新");
        // True only for an optional update. For example, forceUpdate 1 gives the exit label and
        // setCancelable(false), so back or an outside tap cannot close the dialog.
        boolean only = versionInfo.forceUpdate == 0;
        String left = only ? "取消" : "退出应用";
        mTvBtnLeft.setText(left);
        // Each "###" in the remark becomes a line break.
        txtContent.setText(versionInfo.remark.replace("###", "\n"));
        setCancelable(only);
    }

    /**
     * INVISIBLE rather than GONE keeps both layouts' space reserved, so the dialog keeps its size
     * when switching.
     */
    private void showUpdateView(boolean show) {
        if (show) {
            txtTitle.setText("下载中...");
            txtTitle.setGravity(Gravity.LEFT);
            infoLayout.setVisibility(View.INVISIBLE);
            updateLayout.setVisibility(View.VISIBLE);
        }
        else {
            txtTitle.setText("版本更新");
            txtTitle.setGravity(Gravity.CENTER);
            infoLayout.setVisibility(View.VISIBLE);
            updateLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventChange(MessageEvent messageEvent) {
        // Every other event class is ignored.
        if ("ACTION_APPUPDATE".equals(messageEvent.classname)) {
            // -1 returns to the info view, so the confirm button can be pressed again.
            if (messageEvent.what == -1) {
                showUpdateView(false);
            }
            else if (messageEvent.what == 2) {
                // For what == 2, arg3 carries the downloaded file's path; for progress events it
                // carries the size text instead.
                File file = new File(messageEvent.arg3);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                startActivity(intent);
                // The installer is started first; logout then asks MainService to quit and closes
                // this dialog.
                logout();
            }
            else {
                // arg2 is the bar's progress, and arg1 is formatted as a short file size followed
                // by "/S".
                progressBar.setProgress(messageEvent.arg2);
                txtProgress.setText(Formatter.formatShortFileSize(getContext(), messageEvent.arg1) + "/S");
                txtSum.setText(messageEvent.arg3);
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // A forced update's dismissal, which only happens through logout, never reaches the
        // listener.
        if (versionInfo.forceUpdate == 0) {
            if (onDismissListener != null) {
                onDismissListener.onDismiss(null);
            }
        }
    }

    private void logout() {
        Intent intent = new Intent(getContext(), MainService.class);
        // Same MainService target as the download, but with the logout action and the QIUT extra
        // set to true.
        intent.setAction("IHHD_ACTION_LOGOUT");
        intent.putExtra("QIUT", true);
        getContext().startService(intent);
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //click listener.
    @Override
    public void onClick(View v) {
        // The left button closes an optional update and exits on a forced one.
        if (v.getId() == R.id.txt_cancel) {
            if (versionInfo.forceUpdate == 0) {
                dismiss();
            }
            else {
                logout();
            }
        }

        if (v.getId() == R.id.txt_confrim) {
            // The view switches before the service starts, so progress events land on the visible
            // progress layout.
            showUpdateView(true);
            Intent intent = new Intent(getContext(), MainService.class);
            intent.setAction("ACTION_APPUPDATE");
            intent.putExtra("versionUrl", versionInfo.versionUrl);
            getContext().startService(intent);
        }
    }

    /**
     * Rounds to the nearest pixel; for example, 3dp at density 2.0 gives 3 × 2.0 + 0.5 = 6.5,
     * which truncates to 6.
     */
    protected int dp2px(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
