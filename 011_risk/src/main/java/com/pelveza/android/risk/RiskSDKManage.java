package com.pelveza.android.risk;

import android.content.Context;

public abstract class RiskSDKManage {
    /**
     * 配置项: 风控数据服务器的上传地址
     */
    public static final String CONFIG_SERVER_URL = "serverUrl";
    /**
     * 配置项: 当前借款id, 随每条数据上传
     */
    public static final String CONFIG_BORROW_ID = "borrowId";

    /**
     * 获取唯一实例
     */
    public static RiskSDKManage getInstance() {
        // Every call returns the one object held in RiskSDKManageImpl.Holder; the JVM builds it
        // when that nested class is first initialized, not when this class loads.
        return RiskSDKManageImpl.Holder.INSTANCE;
    }
    /**
     * 初始化函数
     * @param context 上下文
     * @param debug 是否开启调试模式
     */
    public abstract void init(Context context, boolean debug);
    /**
     * 设置配置项
     * @param key 设置key
     * @param value 设置值
     */
    public abstract void setConfig(String key, String value);

    /**
     * 手动上传数据
     * @param type  数据类型
     * @param jsonStr 数据
     * @param content 内容
     */
    public abstract void synData(String type, String jsonStr, String content);
    /**
     * 释放资源方法
     */
    public abstract void release();
    /**
     * 清除数据方法
     */
    public abstract void clearData();
    /**
     * 是否为调试模式, 由init设置
     */
    public abstract boolean isDebug();
    /**
     * 重新上传同步失败的数据, 次数有上限
     * @param type 数据类型
     * @param borrowId 借款id
     */
    public abstract void retrySync(String type, String borrowId);

}
