/*
 * Told by PTController.init whether setup succeeded or lacked an application.
 */
package com.ralnelia.lohsy.ljsomsh;

public interface PTInitCallBack
{
    void initSuccess(PTController aController);

    void initFailure(PTError aError);
}
