package com.sylerel.utils;

public interface JSBCode {
    // 由js中的jsbResCode取得，需一一保持一致
    String succ = "0"; // 成功
    /**
     * fail1, fail2 and fail3 all mean failure and differ only in value.
     */
    String fail1 = "1"; // 失败
    String fail2 = "2"; // 失败
    String fail3 = "3"; // 失败
    String cancel = "4"; // 取消
}
