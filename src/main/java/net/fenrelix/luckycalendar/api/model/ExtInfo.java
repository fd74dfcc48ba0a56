package net.fenrelix.luckycalendar.api.model;

/**
 * Extra instructions the server attaches to an API response, handled in IDataBack.onResponse.
 */
public class ExtInfo {
    /**
     * 为 1 时发出用户检查事件
     */
    public String user_chk;
    /**
     * 非空时发出刷新 td 的事件
     */
    public String refresh_td;
    /**
     * 非空时发出刷新阿里云的事件，并记录该值
     */
    public String refresh_aliyun;
    /**
     * 非空时发出获取应用的事件
     */
    public String get_own_app;
}
