/*
 * Gets exactly one call per share result, chosen by its result code.
 */
package com.ralnelia.lohsy.ljsomsh;

public interface PTShareCallBack
{
    void onShareSuccess();

    void onShareError();

    void onShareCancel();
}
