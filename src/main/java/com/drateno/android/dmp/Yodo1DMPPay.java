/*
 * Holds a plain, mutable payment with no checks. Until set, every field keeps its Java default:
 * null strings, 0.0 for price and coin, and payChannel 0, which is not one of 1, 2 or 4.
 */
package com.drateno.android.dmp;

/**
 * A payment as the game reports it to analytics. payChannel: 1 WeChat, 2 Alipay, 4 operator,
 * other values the channel's own.
 */
public class Yodo1DMPPay {

    private String orderId;
    private String productName;
    /**
     * A double, so values such as 0.1 are kept only approximately. currencyType names the
     * currency, and no conversion happens here.
     */
    private double productPrice;
    private String currencyType;
    /**
     * Kept apart from productPrice, so a subclass that reads both receives the price and the coin
     * amount as two separate values.
     */
    private double coin;
    /**
     * Holds a plain int with no range check, so any channel's own value can be stored.
     */
    private int payChannel;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public double getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(double productPrice) {
        this.productPrice = productPrice;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public double getCoin() {
        return coin;
    }

    public void setCoin(double coin) {
        this.coin = coin;
    }

    public int getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(int payChannel) {
        this.payChannel = payChannel;
    }
}
