// Stand-in for Umeng share's ShareBoardlistener: takes over clicks on the share board.
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Umeng's onclick receives a SnsPlatform, whose keyword this stub passes as a plain String.
 */
public interface ShareBoardlistener {
    /**
     * keyword is the platform's name or a custom button's keyword; share_media is null for a custom
     * button.
     */
    void onclick(String keyword, SHARE_MEDIA share_media);
}
