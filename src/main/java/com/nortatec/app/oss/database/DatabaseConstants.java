package com.nortatec.app.oss.database;

/**
 *
 * @why oss模块数据库操作的常量接口
 */
public interface DatabaseConstants {

    /**
     * 数据库名称
     */
    String DATABASE_NAME = "OSS.db";

    /**-------------RESUME_UPLOAD表(断点续传的记录)-------------*/
    String TABLE_NAME = "RESUME_UPLOAD";
    /**字段--id*/
    String COLUMN_ID = "_id";
    /**字段--模块*/
    String COLUMN_MODULE = "module";
    /**字段--上传文件标识*/
    String COLUMN_OBJECT_KEY = "object_key";
    /**字段--base64md5*/
    String COLUMN_BASE64_MD5 = "base64md5";
    /**字段--添加日期*/
    String COLUMN_DATE = "date";

}
