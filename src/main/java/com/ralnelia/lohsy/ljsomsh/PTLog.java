package com.ralnelia.lohsy.ljsomsh;

import android.util.Log;

public class PTLog
{
    /**
     * Arguments beyond the format's specifiers are left out of the line.
     */
    public static void info(String format, Object... args)
    {
        Log.i("PTLog", String.format(format, args));
    }
}
