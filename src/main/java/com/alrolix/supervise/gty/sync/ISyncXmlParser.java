package com.alrolix.supervise.gty.sync;

import java.io.File;

/**
 * 用于解析从服务器上获取的同步xml文件
 */
public interface ISyncXmlParser extends ISyncTableNameParser{
	
	/**
	 * 解析同步xml文件
	 * @param file 同步xml文件
	 * @return 是否解析成功
	 */
	public boolean parseXml(File file);
	
}
