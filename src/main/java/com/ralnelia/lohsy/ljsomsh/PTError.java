/*
 * Holds one fixed message that failure callbacks hand to the game.
 */
package com.ralnelia.lohsy.ljsomsh;

public class PTError
{
    private final String mMessage;

    public PTError(String message)
    {
        this.mMessage = message;
    }

    public String getMessage()
    {
        return mMessage;
    }
}
