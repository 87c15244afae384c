/*
 * Receives success or failure for catalogue loading and purchases; a purchase success carries the
 * identifier, the order and the params in a map.
 */
package com.ralnelia.lohsy.ljsomsh;

import java.util.Map;

public interface PTTradeCallBack
{
    void requestProductsSuccess(PTGoods[] aProducts);

    void requestProductsFailure(PTError aError);

    void buyProductSuccess(Map<String, Object> aData);

    void buyProductFailure(PTError aError);

    void consumeSuccess(Map<String, Object> aData);

    void consumeFailure(PTError aError);
}
