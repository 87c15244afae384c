/*
 * Hears the user-center logout result: a success message or the server's refusal.
 */
package com.ralnelia.lohsy.ljsomsh;

public interface PTLogoutCallBack
{
    void logoutSuccess(String aMsg);

    void logoutFailure(PTError aError);
}
