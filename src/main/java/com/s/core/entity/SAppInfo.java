package com.s.core.entity;

import java.util.Map;

/**
 * App settings from the params map given to SpadeSDK.init. Keys: name, shortName, direction
 * (1 portrait, otherwise landscape), language (the SLanguage id) and marketingArea (1 TW,
 * 2 KR, others as DALDataCenter's areas). A missing or non-numeric number gives 0.
 */
public final class SAppInfo {

    public String name;         /** 应用名称 */
    public String shortName;    /** 应用简称，请求路径的第一段 */
    public int direction;       /** 屏幕方向 */
    public int language;        /** 语言 */
    public int marketingArea;   /** 发行地区 */

    public SAppInfo(Map<String, String> params) {
        name = params.get("name");
        shortName = params.get("shortName");
        direction = toInt(params.get("direction"));
        language = toInt(params.get("language"));
        marketingArea = toInt(params.get("marketingArea"));
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
