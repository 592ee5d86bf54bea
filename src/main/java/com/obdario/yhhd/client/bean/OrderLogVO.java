package com.obdario.yhhd.client.bean;

/**
 * One order log line: the operation text and its time, already formatted as a string.
 */
public class OrderLogVO {
    private String optContent;
    private String optTimeStr;

    public String getOptContent() {
        return optContent;
    }

    public void setOptContent(String optContent) {
        this.optContent = optContent;
    }

    public String getOptTimeStr() {
        return optTimeStr;
    }

    public void setOptTimeStr(String optTimeStr) {
        this.optTimeStr = optTimeStr;
    }
}
