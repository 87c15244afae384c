/*
 * Stand-in for the store (billing service), which is not rebuilt here. It answers every purchase
 * unpaid, so the purchase fails; only a test's own call to setPays(true) makes it pay, and then it
 * answers with an order id.
 */
package com.ralnelia.lohsy.ljsomsh.stub;

import java.util.UUID;

public class Store
{
    private static boolean sPays = false;

    public static void setPays(boolean pays)
    {
        sPays = pays;
    }

    /**
     * Returns the order id, or null when the purchase is unpaid.
     */
    public static String purchase(String channel, String identifier)
    {
        System.out.println("store: " + channel + " " + identifier + (sPays ? " paid" : " unpaid"));
        return sPays ? channel + "-" + UUID.randomUUID() : null;
    }
}
