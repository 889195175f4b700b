/*
 * An event naming one table whose sync data has been parsed, posted on the default EventBus by
 * SyncResponseProcessor.
 */
package com.alrolix.supervise.gty.sync;

/**
 * Description: 同步完成事件
 */

public class SyncFinishEvent {
	
	private String mTable = "";
	
	public SyncFinishEvent(String table) {
		mTable = table;
	}
	
	/**
	 * @return 获取同步的表
	 */
	public String getTable() {
		return mTable;
	}

}
