package com.obdario.yhhd.client.activity.message;

import com.obdario.yhhd.client.R;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Share callback bound to an InviteActivity that ignores start, result and cancel, and shows a
 * string resource as a toast when a share fails.
 */
class InviteShareListener implements UMShareListener {

    final InviteActivity activity;

    InviteShareListener(InviteActivity activity) {
        super();
        this.activity = activity;
    }

    public void onResult(SHARE_MEDIA share_media) {
    }

    public void onStart(SHARE_MEDIA share_media) {
    }

    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        activity.showToast(R.string.hint_for_new_widraw_pwd);
    }

    public void onCancel(SHARE_MEDIA share_media) {
    }
}
