package com.belvenix.net.packet;

import java.io.IOException;

/** 指定写入数据包操作接口 */
public interface NetviewPktWriter {
	/**
	 * 将一个数据包写入文件
	 * 
	 * @param p
	 *            待写入的NetView数据包
	 */
	void writePktToFile(NetviewPacket p)throws IOException;
	
	/**
	 * 关闭写操作相关文件资源
	 */
	void close();
	
}
