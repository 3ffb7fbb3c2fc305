/*
 * Shared payment string constants: the bridge event name, the pay modes, and result codes "0" to
 * "4".
 */
package com.sylerel;

public interface Pay {
    String PaySystem_jsb_call_buy = "PaySystem_jsb_call_buy";

    String payMode_ios = "ios";
    String payMode_ali = "ali";
    String payMode_weiXin = "weiXin";

    String code_succ = "0"; // 支付成功
    String code_fail = "1"; // 支付失败
    String code_cancel = "2"; // 支付取消
    String code_ongoing = "3"; // 正在支付
    String code_noInstall = "4"; // 未安装支付程序
}
