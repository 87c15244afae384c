package com.ralnelia.lohsy.ljsomsh;

public interface PTLoginCallBack
{
    void loginSuccess(PTUser aPTUser);

    void loginCancelled();

    void loginFailure(PTError aError);

    /**
     * The game is under review: the game goes to its test server.
     */
    void shouldGoToTestServer(PTUser aPTUser);

    void shouldGoToOfficialServer(PTUser aPTUser);
}
