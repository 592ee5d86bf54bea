/*
 * Parcelable notice with a link, two photo URLs and a remark, so it can be passed between Android
 * components. It can be built empty and filled through setters, or rebuilt from a Parcel through
 * CREATOR.
 */
package com.obdario.yhhd.client.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NoticeBean implements Parcelable {

    private String linkedUrl;
    private String popupPhotoUrl;
    private String remark;
    private String showPhotoUrl;

    /**
     * Needed to build a notice empty and fill it with setters, because declaring the Parcel
     * constructor removes the default one.
     */
    public NoticeBean() {
    }

    public String getLinkedUrl() {
        return linkedUrl;
    }

    public void setLinkedUrl(String linkedUrl) {
        this.linkedUrl = linkedUrl;
    }

    public String getPopupPhotoUrl() {
        return popupPhotoUrl;
    }

    public void setPopupPhotoUrl(String popupPhotoUrl) {
        this.popupPhotoUrl = popupPhotoUrl;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getShowPhotoUrl() {
        return showPhotoUrl;
    }

    public void setShowPhotoUrl(String showPhotoUrl) {
        this.showPhotoUrl = showPhotoUrl;
    }

    /**
     * Reads the four strings in the same order writeToParcel writes them. Reordering either side
     * swaps values, such as the two photo URLs.
     */
    protected NoticeBean(Parcel in) {
        linkedUrl = in.readString();
        popupPhotoUrl = in.readString();
        remark = in.readString();
        showPhotoUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(linkedUrl);
        dest.writeString(popupPhotoUrl);
        dest.writeString(remark);
        dest.writeString(showPhotoUrl);
    }

    /**
     * Lets the platform recreate notices from a Parcel and allocate arrays of them.
     */
    public static final Creator<NoticeBean> CREATOR = new Creator<NoticeBean>() {
        @Override
        public NoticeBean createFromParcel(Parcel in) {
            return new NoticeBean(in);
        }

        @Override
        public NoticeBean[] newArray(int size) {
            return new NoticeBean[size];
        }
    };
}
