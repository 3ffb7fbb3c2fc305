/*
 * Holds app-wide settings: numeric store identifiers, one of which getDistributePlatform returns,
 * plus the WeChat app id and secret. MobShareSDK uses the app id when it sets up the WeChat API.
 */
package com;

//游戏常量配置
public class Constant {
    private static final int AppStore_mine = 0;                                   //官网
    private static final int AppStore_yiyongbao = 1;                         //应用宝
    private static final int AppStore_xiaomi = 2;                                //小米
    private static final int AppStore_oppo = 3;                                   //oppo
    private static final int AppStore_vivo = 4;                                   //vivo
    private static final int AppStore_huawei = 5;                              //华为
    private static final int AppStore_honor = 6;                                 //荣耀
    private static final int AppStore_google = 7;                               //谷歌
    private static final int AppStore_apple = 8;                                //苹果
    private static final int AppStore_none = -1;                                 //未知

    /**
     * These fields are not final, but nothing here assigns them, so the getters return these
     * initial values.
     */
    private static String wxAppId = "YOUR_WX_APP_ID";                //微信appid
    private static String wxSecret = "YOUR_WX_APP_SECRET";  //微信密钥

    //开发者发布平台选择
    public static int getDistributePlatform(){
        // Always returns 5, the AppStore_huawei value. To target another store, change this
        // return.
        return Constant.AppStore_huawei;
    }

    public static String getWxAppId() {
        return wxAppId;
    }

    public static String getWxSecret() {
        return wxSecret;
    }
}
