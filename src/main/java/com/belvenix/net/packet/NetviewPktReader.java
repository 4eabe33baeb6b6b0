package com.belvenix.net.packet;

import java.io.IOException;

/** 指定读取数据包操作接口 */
public interface NetviewPktReader {
	/**
	 * 根据文件名读取数据包文件生成数据包
	 */
	byte[] readPktFromFile(String fileName) throws IOException;
	
	/**
	 * 关闭读操作相关文件资源
	 */
	void close() throws IOException;
	
}
