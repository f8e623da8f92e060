package com.drateno.share.constants;

/**
 * The share platforms, each a bit of a ChannelShareInfo's platform mask; the All bit offers all
 * four.
 */
public enum Yodo1SNSType {
    Yodo1SNSTypeSinaWeibo(1),
    Yodo1SNSTypeWeixinContacts(1 << 1),
    Yodo1SNSTypeWeixinMoments(1 << 2),
    Yodo1SNSTypeTencentQQ(1 << 3),
    Yodo1SNSTypeAll(1 << 4);

    private final int value;

    Yodo1SNSType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
