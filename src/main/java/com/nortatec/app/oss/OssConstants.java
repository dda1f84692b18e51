package com.nortatec.app.oss;

/**
 * OSS 相关常量
 */
public interface OssConstants {

    /**
     * OSS 服务地址
     */
    String ENDPOINT = "https://oss.app.example";

    /**
     * 存储空间名称
     */
    String BUCKET_NAME = "res";

    /**
     * 对象的公开访问地址前缀 (对象 key 接在其后)
     */
    String RES_URL = "https://res.example/";

    /**
     * 访问密钥
     */
    String ACCESS_KEY_ID = "";
    String ACCESS_KEY_SECRET = "";

    /**
     * 视频截帧参数: 加在视频地址后得到首帧图片地址
     */
    String SNAPSHOT_PARAMS = "?x-oss-process=video/snapshot,t_0,f_jpg,m_fast";
}
