/*
 * Stand-in for Unity's player: the engine is not rebuilt here. It is a plain view that keeps what
 * reaches the player, and UnitySendMessage prints every message to the game and keeps it.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout
{
    public static Activity currentActivity;

    /** Every message to the game, as "gameObject.method: message". */
    public static final List<String> messages = new ArrayList<String>();

    /** What reached the player: "pause", "resume", "quit", "focus true", a Configuration or an event. */
    public final List<Object> received = new ArrayList<Object>();

    public UnityPlayer(Activity activity)
    {
        super(activity);
        currentActivity = activity;
    }

    public static void UnitySendMessage(String gameObject, String method, String message)
    {
        String line = gameObject + "." + method + ": " + message;
        System.out.println("game <- " + line);
        messages.add(line);
    }

    public void quit()
    {
        received.add("quit");
    }

    public void pause()
    {
        received.add("pause");
    }

    public void resume()
    {
        received.add("resume");
    }

    public void configurationChanged(Configuration configuration)
    {
        received.add(configuration);
    }

    public void windowFocusChanged(boolean hasFocus)
    {
        received.add("focus " + hasFocus);
    }

    public boolean injectEvent(InputEvent event)
    {
        received.add(event);
        return true;
    }
}
