package com.alrolix.supervise.gty.sync;

import java.io.File;

/**
 * 用于解析从服务器上获取的同步json文件
 */
public interface ISyncJsonParser extends ISyncTableNameParser{
	
	/**
	 * 解析同步json文件
	 * @param file 同步json文件
	 * @return 是否解析成功
	 */
	public boolean parseJson(File file);
	
}
