/*
 * Holds the id, name, session token and account kind returned by the server. Each is* method tests
 * one bit of the kind, so several can be true at once. The three-argument constructor uses kind 0,
 * for which every check is false.
 */
package com.ralnelia.lohsy.ljsomsh;

/**
 * A logged-in user. The kind bits are the ones that the SDK's server reports for the account.
 */
public class PTUser
{
    /**
     * The kinds are powers of two so they combine with OR: kind 6 means quick and Facebook-bound.
     */
    public static final int KIND_GUEST = 1;
    public static final int KIND_QUICK = 2;
    public static final int KIND_FACEBOOK = 4;
    public static final int KIND_GOOGLE = 8;

    private final String mID;
    private final String mName;
    private final String mToken;
    private final int mKind;

    public PTUser(String id, String name, String token)
    {
        this(id, name, token, 0);
    }

    public PTUser(String id, String name, String token, int kind)
    {
        this.mID = id;
        this.mName = name;
        this.mToken = token;
        this.mKind = kind;
    }

    public String getID()
    {
        return mID;
    }

    public String getName()
    {
        return mName;
    }

    public String getToken()
    {
        return mToken;
    }

    public boolean isGuestAccount()
    {
        return (mKind & KIND_GUEST) != 0;
    }

    public boolean isQuickAccount()
    {
        return (mKind & KIND_QUICK) != 0;
    }

    public boolean isFacebookBound()
    {
        return (mKind & KIND_FACEBOOK) != 0;
    }

    public boolean isGoogleBound()
    {
        return (mKind & KIND_GOOGLE) != 0;
    }
}
