/*
 * Turns a ShareEntity into a web-link share with a thumbnail and opens a share board offering QQ,
 * QZone, WeChat and WeChat Moments. Both methods pick the thumbnail the same way and do nothing
 * when there is no image. The second method also adds a custom button, routes board clicks to the
 * given listener and returns the opened action.
 */
package com.obdario.yhhd.share;

import android.app.Activity;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareUtils {

    public static void share(Activity activity, ShareEntity shareEntity, UMShareListener listener) {
        UMImage image = null;
        // A non-empty image URL wins over the bitmap; the bitmap is used only when the URL is null
        // or empty.
        if(!TextUtils.isEmpty(shareEntity.imageUrl)) {
            image = new UMImage(activity, shareEntity.imageUrl);
        }else if(null != shareEntity.bitmap){
            image = new UMImage(activity, shareEntity.bitmap);
        }

        // Without either image no board opens and the listener is never called.
        if(null != image) {
            UMWeb web = new UMWeb(shareEntity.targetUrl);
            web.setThumb(image);  //缩略图
            web.setTitle(shareEntity.title);//标题
            web.setDescription(shareEntity.content);//描述
            // The title serves both as the web card's title and as the share subject.
            new ShareAction(activity).withMedia(web)
                    .withSubject(shareEntity.title)
                    .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
                            SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(listener)
                    .open();
        }
    }

    /**
     * Returns the action that has already been opened, or null when neither an image URL nor a
     * bitmap is set.
     */
    public static ShareAction share(Activity activity, ShareEntity shareEntity,String button,
                                    ShareBoardlistener shareBoardlistener) {
        UMImage image = null;
        if(!TextUtils.isEmpty(shareEntity.imageUrl)) {
            image = new UMImage(activity, shareEntity.imageUrl);
        }else if(null != shareEntity.bitmap){
            image = new UMImage(activity, shareEntity.bitmap);
        }

        if(null != image) {
            UMWeb web = new UMWeb(shareEntity.targetUrl);
            web.setThumb(image);  //缩略图
            web.setTitle(shareEntity.title);//标题
            web.setDescription(shareEntity.content);//描述
           ShareAction shareAction =  new ShareAction(activity).withMedia(web)
                    .withSubject(shareEntity.title)
                    .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
                            SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                   .addButton(button, "team", "icon_webp", "")
                    .setShareboardclickCallback(shareBoardlistener);
                   shareAction.open();
           return shareAction;
        }

        return null;
    }
}
