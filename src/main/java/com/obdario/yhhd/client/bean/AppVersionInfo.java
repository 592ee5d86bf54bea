/*
 * Carries version-check data between Android components as a Parcelable. Two byte flags, each read
 * as true only when equal to 1, say whether a newer version exists and whether updating is forced.
 */
package com.obdario.yhhd.client.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AppVersionInfo implements Parcelable {

    private byte hasNewVersion;
    private byte forceUpdate;
    private String versionUrl;
    private String showVersion;
    private String remark;

    /**
     * Reads the fields in the exact order writeToParcel writes them: two bytes, then three
     * strings. Changing one side without the other shifts every later value.
     */
    protected AppVersionInfo(Parcel in) {
        hasNewVersion = in.readByte();
        forceUpdate = in.readByte();
        versionUrl = in.readString();
        showVersion = in.readString();
        remark = in.readString();
    }

    public byte getHasNewVersion() {
        return hasNewVersion;
    }

    public void setHasNewVersion(byte hasNewVersion) {
        this.hasNewVersion = hasNewVersion;
    }

    public byte getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(byte forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getVersionUrl() {
        return versionUrl;
    }

    public void setVersionUrl(String versionUrl) {
        this.versionUrl = versionUrl;
    }

    public String getShowVersion() {
        return showVersion;
    }

    public void setShowVersion(String showVersion) {
        this.showVersion = showVersion;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * A flag of 0, or any value other than 1, means no update is reported.
     */
    public boolean hasUpdate() {
        return hasNewVersion == 1;
    }

    public boolean needForceUpdate() {
        return forceUpdate == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the wire format that the Parcel constructor relies on.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(hasNewVersion);
        dest.writeByte(forceUpdate);
        dest.writeString(versionUrl);
        dest.writeString(showVersion);
        dest.writeString(remark);
    }

    /**
     * The platform uses this to rebuild instances from a Parcel and to size typed arrays.
     */
    public static final Creator<AppVersionInfo> CREATOR = new Creator<AppVersionInfo>() {
        @Override
        public AppVersionInfo createFromParcel(Parcel in) {
            return new AppVersionInfo(in);
        }

        @Override
        public AppVersionInfo[] newArray(int size) {
            return new AppVersionInfo[size];
        }
    };
}
