package com.s.plugin.platform.entity;

import java.util.Map;

/**
 * The purchase from the map given to doPay (keys productId, productName, productDesc,
 * productPrice, productCount, productType, coinName, coinRate, extendInfo and the role's
 * zoneId). A null map, or a missing or non-numeric number, leaves the field at 0, which the
 * caller's checks then report.
 */
public final class SPayInfo {

    public String productId;
    public String productName;
    public String productDesc;
    public int productPrice;    /** 单价 */
    public int productCount;    /** 数量 */
    public int productType;     /** 商品类型，作为paytype上报 */
    public String coinName;
    public int coinRate;        /** 游戏币兑换比例 */
    public String extendInfo;   /** 透传信息 */
    public String zoneId;       /** 支付的区服，空时用角色的区服 */

    public SPayInfo(Map<String, String> params) {
        if (params == null) {
            return;
        }
        productId = params.get("productId");
        productName = params.get("productName");
        productDesc = params.get("productDesc");
        productPrice = toInt(params.get("productPrice"));
        productCount = toInt(params.get("productCount"));
        productType = toInt(params.get("productType"));
        coinName = params.get("coinName");
        coinRate = toInt(params.get("coinRate"));
        extendInfo = params.get("extendInfo");
        zoneId = params.get("zoneId");
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
