package com.ralnelia.lohsy.ljsomsh;

/**
 * The player in the game: player id, server id and locale.
 */
public class PTGameUser
{
    private final String mPlayerId;
    private final String mServerId;
    private final String mLocale;

    public PTGameUser(String playerId, String serverId, String locale)
    {
        this.mPlayerId = playerId;
        this.mServerId = serverId;
        this.mLocale = locale;
    }

    public String getPlayerId()
    {
        return mPlayerId;
    }

    public String getServerId()
    {
        return mServerId;
    }
}
