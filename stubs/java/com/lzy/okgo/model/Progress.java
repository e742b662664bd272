/*
 * Stand-in for OkGo 3.x (com.lzy.okgo, not served by any registry here), written from the app's calls:
 * the state of one download (OkServer's record), with OkGo's status values.
 */
package com.lzy.okgo.model;

import java.io.Serializable;

public class Progress implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public String tag;
    public String url;
    public String folder;
    public String fileName;
    public String filePath;
    /** 0..1 */
    public float fraction;
    /** Bytes of the whole file, -1 while unknown. */
    public long totalSize = -1;
    public long currentSize;
    public int status = NONE;
    /** Creation time in ms; records are listed in this order. */
    public long date;
    public String extra1;

    @Override
    public String toString() {
        return "Progress{tag=" + tag + ", status=" + status + ", fraction=" + fraction
                + ", currentSize=" + currentSize + ", totalSize=" + totalSize
                + ", filePath=" + filePath + ", url=" + url + "}";
    }
}
