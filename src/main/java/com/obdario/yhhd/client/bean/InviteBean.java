/*
 * Invitation stats read through Gson. Each @SerializedName key binds its field, so the key
 * strings, not the field names, must match the JSON.
 */
package com.obdario.yhhd.client.bean;

import com.google.gson.annotations.SerializedName;

public class InviteBean {

    @SerializedName("description")
    public String description;
    @SerializedName("consinorInviteCount")
    public int consinorInviteCount  ;
    @SerializedName("consinorAwardCount")
    public int consinorAwardCount;
    @SerializedName("consinorAwardAmount")
    public int consinorAwardAmount;

}
