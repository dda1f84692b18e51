package com.nortatec.app.person.http.constant;

/**
 * 接口resultCode值
 */

public interface ResultCodes {

    //错误相关
    int ERROR_CODE_420 = 420;
    int ERROR_CODE_443 = 443;
    int ERROR_CODE_450 = 450;

    //标致位
    int FLAG_OFF = 0;//标识关闭
    /**
     * Flags are ints, not booleans: 0 means off and 1 means on.
     */
    int FLAG_ON = 1;//标识开启

    //流程步骤
    int STEP_TWO = 2;//步骤二
    int STEP_THREE = 3;//步骤三

    //常量
    String PREFIX_00 = "00";
    String CODE_SH = "SH";
    String CODE_TB = "TB";
    String CODE_DF = "DF";

}
