/*
 * Plain holder for the title, text, image and link that ShareUtils shares.
 */
package com.obdario.yhhd.share;

import android.graphics.Bitmap;

public class ShareEntity {
    public String title;
    public String content;
    public String imageUrl;
    public Bitmap bitmap;
    public String targetUrl;
}
