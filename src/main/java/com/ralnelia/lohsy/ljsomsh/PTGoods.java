package com.ralnelia.lohsy.ljsomsh;

/**
 * A product of the game's catalogue; its type is the billing type of the channel that sells it.
 */
public class PTGoods
{
    private final String mIdentifier;
    private final String mPrice;
    private final String mType;

    public PTGoods(String identifier, String price, String type)
    {
        this.mIdentifier = identifier;
        this.mPrice = price;
        this.mType = type;
    }

    public String getIdentifier()
    {
        return mIdentifier;
    }

    public String getPrice()
    {
        return mPrice;
    }

    public String getType()
    {
        return mType;
    }
}
