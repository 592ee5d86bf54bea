/*
 * Holder of what is shared for a coupon: a title, a summary text, an image URL and the target URL.
 */
package com.obdario.yhhd.client.bean;

/**
 * What to share for an order's coupon.
 */
public class ShareContent {

    private String title;
    private String imageUrl;
    private String summary;
    private String targetUrl;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSummary() {
        return summary;
    }

    public String getTargetUrl() {
        return targetUrl;
    }
}
