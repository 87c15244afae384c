package com.ralnelia.lohsy.ljsomsh;

/**
 * One constant per payment channel. The type string is matched against PTGoods.getType() and
 * names the channel's drawable, mosdk_payment_&lt;type&gt;.
 */
public enum MOBillingType
{
    GooglePlay("googleplay"),
    MyCard("mycard");

    private final String mType;

    MOBillingType(String type)
    {
        this.mType = type;
    }

    public String getMOBillingType()
    {
        return mType;
    }
}
