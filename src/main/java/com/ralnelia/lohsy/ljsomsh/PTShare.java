/*
 * Builds a plain-text share from the mosdk_str_share_text string, filled with the game player's id
 * and then the server id, and starts it for a result.
 */
package com.ralnelia.lohsy.ljsomsh;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares through Android's share; the outcome comes back through PTController.onActivityResult.
 */
public class PTShare
{
    /**
     * Results carrying any other code are left to the caller by onActivityResult.
     */
    public static final int REQUEST_CODE = 0x5348;

    public void showSnsView(Activity activity, PTUser user, PTGameUser gameUser, Object extra)
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.mosdk_str_share_text,
                gameUser.getPlayerId(), gameUser.getServerId()));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
