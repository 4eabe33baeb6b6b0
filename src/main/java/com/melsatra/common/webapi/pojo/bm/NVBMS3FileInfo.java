/*
 * An S3 object key paired with its last-modified date, ordered newest first.
 */
package com.melsatra.common.webapi.pojo.bm;

import java.util.Date;

public class NVBMS3FileInfo implements Comparable<NVBMS3FileInfo> {
    public String key;
    public Date lastModified;

    public NVBMS3FileInfo(String key, Date lastModified) {
        this.key = key;
        this.lastModified = lastModified;
    }

    @Override
    public int compareTo(NVBMS3FileInfo o) {
        // Orders by descending time: at 200 versus 100, 200 < 100 is false, so the result is -1
        // and the newer entry sorts first. A null date throws NullPointerException.
        return lastModified.getTime() == o.lastModified.getTime() ? 0 : lastModified.getTime() < o.lastModified.getTime() ? 1 : -1;
    }
}
