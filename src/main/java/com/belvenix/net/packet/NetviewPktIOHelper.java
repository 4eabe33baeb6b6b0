package com.belvenix.net.packet;

/** 对数据包的非网络IO助手类，主要包括文件读写等操作 */
public interface NetviewPktIOHelper {
	
	/** 关闭写操作相关文件资源 */
	void closeWriter();

	/** 关闭读操作相关文件资源 */
	void closeReader();

}
