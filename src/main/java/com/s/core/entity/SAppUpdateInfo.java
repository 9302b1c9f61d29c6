package com.s.core.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * New-version details from a login reply with code 30002.
 */
public final class SAppUpdateInfo {

    public int versionCode;     /** 新版本号 */
    public String versionName;  /** 新版本名称 */
    public String title;        /** 弹窗标题 */
    public String content;      /** 更新内容 */
    public String url;          /** 下载地址 */
    public boolean isForce;     /** 是否强制更新 */

    /**
     * Sent to the platform listener with code 12.
     */
    public Map<String, String> getPropertys() {
        Map<String, String> map = new HashMap<>();
        map.put("versionCode", String.valueOf(versionCode));
        map.put("versionName", versionName);
        map.put("title", title);
        map.put("content", content);
        map.put("url", url);
        map.put("isForce", isForce ? "1" : "0");
        return map;
    }
}
