/*
 * A File that also carries a media type, a mid time value and two flags, collect and needDel;
 * every field but the type can be changed later.
 */
package com.melsatra.fragment.medialibrary;

import java.io.File;

/**
 * 媒体库里的一个文件. mediaType: 1 录像, 2 报警图片, 3 截图; mid: 拍摄时间 (ms), 也是数据库里的键
 */
public class NMediaFile extends File {
	private int mediaType;
	private long mid;
	private boolean collect;
	private boolean needDel;

	public NMediaFile(String path, int mediaType) {
		super(path);
		this.mediaType = mediaType;
		// Defaults to the file's last-modified time, or to the current time when the file does not
		// exist yet; setMid can override it.
		mid = exists() ? lastModified() : System.currentTimeMillis();
	}

	public int getMediaType() {
		return mediaType;
	}

	public long getMid() {
		return mid;
	}

	public void setMid(long mid) {
		this.mid = mid;
	}

	public boolean isCollect() {
		return collect;
	}

	public void setCollect(boolean collect) {
		this.collect = collect;
	}

	public boolean getNeedDel() {
		return needDel;
	}

	public void setNeedDel(boolean needDel) {
		this.needDel = needDel;
	}
}
