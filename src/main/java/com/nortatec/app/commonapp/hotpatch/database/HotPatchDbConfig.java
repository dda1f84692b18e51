package com.nortatec.app.commonapp.hotpatch.database;

/**
 * @describe :表配置类
 */
public interface HotPatchDbConfig {

    /**
     * 数据库名字
     */
    String DB_NAME = "HOT_PATCH.db";

}
