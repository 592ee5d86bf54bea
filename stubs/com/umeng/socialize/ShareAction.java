// Stand-in for Umeng share's ShareAction and its share board: the board is a list dialog of the
// platforms and custom buttons; picking a platform stands in for the other app sharing successfully.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareAction {
    private static final String TAG = "ShareAction";

    private final Activity activity;
    private UMWeb web;
    private String subject;
    private final List<SHARE_MEDIA> platforms = new ArrayList<>();
    private final List<String> buttonWords = new ArrayList<>();
    private final List<String> buttonKeywords = new ArrayList<>();
    private UMShareListener callback;
    private ShareBoardlistener boardListener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    /** Shown as the title of the share board. */
    public ShareAction withSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        platforms.clear();
        platforms.addAll(Arrays.asList(list));
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.callback = listener;
        return this;
    }

    /** Adds a custom board entry after the platforms; the icons are not shown in the list. */
    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        buttonWords.add(showWord);
        buttonKeywords.add(keyword);
        return this;
    }

    /** With a board listener set, a click goes to it instead of sharing. */
    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.boardListener = listener;
        return this;
    }

    /** Shows the share board. */
    public void open() {
        String[] items = new String[platforms.size() + buttonWords.size()];
        for (int i = 0; i < platforms.size(); i++) {
            items[i] = platforms.get(i).showWord;
        }
        for (int i = 0; i < buttonWords.size(); i++) {
            items[platforms.size() + i] = buttonWords.get(i);
        }
        new AlertDialog.Builder(activity)
                .setTitle(subject)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onBoardClick(which);
                    }
                })
                .show();
    }

    private void onBoardClick(int which) {
        final SHARE_MEDIA media = which < platforms.size() ? platforms.get(which) : null;
        if (boardListener != null) {
            String keyword = media != null ? media.name() : buttonKeywords.get(which - platforms.size());
            boardListener.onclick(keyword, media);
            return;
        }
        // With no board listener, a custom button or a missing callback ends the click with
        // nothing shared and nothing reported.
        if (media == null || callback == null) {
            return;
        }
        Log.i(TAG, "share to " + media + ": " + web);
        final UMShareListener listener = callback;
        Handler main = new Handler(Looper.getMainLooper());
        // Both callbacks fire at once on the main thread and nothing is sent anywhere; onError and
        // onCancel are never called here, while with Umeng the platform app's outcome decides
        // which callback runs.
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(media);
                listener.onResult(media);
            }
        });
    }
}
