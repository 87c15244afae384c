package com.jalvitec.jlenzs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ralnelia.lohsy.ljsomsh.R;
import com.ralnelia.lohsy.ljsomsh.ui.BaseForm;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plays the game's part and Android's: sends the game's commands to BigRoadActivity and creates
 * each SDK activity that it starts.
 */
public class Game
{
    public final ActivityController<BigRoadActivity> controller;
    public final BigRoadActivity activity;

    public Game()
    {
        UnityPlayer.messages.clear();
        controller = Robolectric.buildActivity(BigRoadActivity.class).setup();
        activity = controller.get();
    }

    public static String command(String operateType, String fields)
    {
        return "{\"enSDKType\":\"enSDKType_Moya\",\"enSDKOperateType\":\"" + BigRoadActivity.preOperateStr
                + operateType + "\"" + fields + "}";
    }

    public void send(String message)
    {
        activity.sdMssCEng(message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The next activity that the game's activity started, or null when it started none.
     */
    public Intent next()
    {
        return shadowOf(activity).getNextStartedActivity();
    }

    public BaseForm openSdk()
    {
        return open(next());
    }

    /**
     * Creates the SDK's activity as Android would, and returns the form that it shows.
     */
    public static BaseForm open(Intent intent)
    {
        Robolectric.buildActivity(PTActivity.class, intent).setup();
        return (BaseForm) ShadowDialog.getLatestDialog();
    }

    public static void fill(BaseForm form, String account, String pwd1, String pwd2, String email)
    {
        ((EditText) form.findViewById(R.id.mosdk_et_user)).setText(account);
        ((EditText) form.findViewById(R.id.mosdk_et_pwd1)).setText(pwd1);
        ((EditText) form.findViewById(R.id.mosdk_et_pwd2)).setText(pwd2);
        ((EditText) form.findViewById(R.id.mosdk_et_email)).setText(email);
        form.findViewById(R.id.mosdk_id_join).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Logs a new account in through the join form.
     */
    public void login(String account)
    {
        send(command("Login", ""));
        fill(openSdk(), account, "secret1", "secret1", account + "@example.com");
    }

    public String last()
    {
        return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
    }
}
