package com.alrolix.supervise.gty.sync;

/**
* Description: 表格名称解析器
*/

public interface ISyncTableNameParser {

	/**
	 * 获取待同步的表格名称
	 * @return 表格名称
	 */
	public String getTableName();
	
}
