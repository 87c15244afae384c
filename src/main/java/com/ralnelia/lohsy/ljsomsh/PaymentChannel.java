package com.ralnelia.lohsy.ljsomsh;

import com.ralnelia.lohsy.ljsomsh.stub.Store;

import java.util.HashMap;
import java.util.Map;

/**
 * One payment channel, buying through the store.
 */
public class PaymentChannel
{
    private final MOBillingType mType;

    public PaymentChannel(MOBillingType type)
    {
        this.mType = type;
    }

    /**
     * The store's answer reaches the listener: the identifier, the order and the params, or the
     * error of an unpaid purchase.
     */
    public void buy(PTGoods goods, Map<String, String> params, PTTradeCallBack listener)
    {
        String order = Store.purchase(mType.getMOBillingType(), goods.getIdentifier());
        if (order == null) {
            listener.buyProductFailure(new PTError("unpaid: " + goods.getIdentifier()));
            return;
        }
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("identifier", goods.getIdentifier());
        data.put("order", order);
        data.put("params", params);
        listener.buyProductSuccess(data);
    }
}
