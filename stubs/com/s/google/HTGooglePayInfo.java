// Stand-in for the Google billing wrapper's purchase request (Play Billing is not rebuilt).
package com.s.google;

public class HTGooglePayInfo {

    /**
     * The item kind, by the number the game server sends as "type": 0 a one-time product, 1 a
     * subscription.
     */
    public enum PayType {
        INAPP(0),
        SUBS(1);

        private final int value;

        PayType(int value) {
            this.value = value;
        }

        /**
         * The kind with this number, or null for any other number.
         */
        public static PayType valueOf(int value) {
            for (PayType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }

    public String sku;
    public PayType type;
    public int amount;
    public String orderNo;
    public String userID;

    @Override
    public String toString() {
        return "HTGooglePayInfo{sku=" + sku + ", type=" + type + ", amount=" + amount
                + ", orderNo=" + orderNo + ", userID=" + userID + "}";
    }
}
