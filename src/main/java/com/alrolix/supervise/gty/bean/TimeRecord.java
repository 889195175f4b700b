package com.alrolix.supervise.gty.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 执法时间: a period of enforcement work; records made while one is unfinished refer to it.
 */
@Table(name = "T_ZFPT_ZFSJ")
public class TimeRecord {

    @Column(name = "ID", isId = true)
    private String id;

    @Column(name = "IS_FINISH")
    private String isFinish;

    public String getId() {
        return id;
    }
}
