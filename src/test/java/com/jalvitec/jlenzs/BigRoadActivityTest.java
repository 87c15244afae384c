/*
 * Drives the SDK through the game's command strings under Robolectric and checks the GameManager
 * message strings recorded in UnityPlayer.messages, along with controller and stub-server state.
 * Each test builds a Game, whose first message is the init result, then sends commands and
 * inspects the last message, started intents or shown dialogs. The stub server's review mode and
 * the store's payment switch are static state, so reset restores both after each test. Event
 * counts are checked as differences from a value read first.
 */
package com.jalvitec.jlenzs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.ralnelia.lohsy.ljsomsh.PTController;
import com.ralnelia.lohsy.ljsomsh.PTShareCallBack;
import com.ralnelia.lohsy.ljsomsh.PTShare;
import com.ralnelia.lohsy.ljsomsh.R;
import com.ralnelia.lohsy.ljsomsh.stub.Server;
import com.ralnelia.lohsy.ljsomsh.stub.Store;
import com.ralnelia.lohsy.ljsomsh.ui.BaseForm;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BigRoadActivityTest
{
    /**
     * Operate type 1 with result 1: the init success the game hears on start.
     */
    private static final String INIT_OK = "GameManager.ReceiveMsgFromSDK: "
            + "{\"enSDKType\":\"enSDKType_Moya\",\"enSDKOperateType\":1,\"enSDKOperateResult\":1}";
    /**
     * Extra fields for a Recharge command, beginning with a comma; each caller ends it with a
     * quoted product id.
     */
    private static final String RECHARGE = ",\"serverId\":\"s1\",\"playerId\":\"p1\",\"extra1\":\"a\",\"extra2\":\"b\",\"productID\":";

    @After
    public void reset()
    {
        // Leaving either switch set would change the login and purchase outcomes of later tests.
        Server.instance().setUnderReview(false);
        Store.setPays(false);
    }

    private static String result(int type, int result)
    {
        // Builds the expected message for an operate type and result; here result 1 means success
        // and 2 means failure.
        return "GameManager.ReceiveMsgFromSDK: {\"enSDKType\":\"enSDKType_Moya\",\"enSDKOperateType\":"
                + type + ",\"enSDKOperateResult\":" + result + "}";
    }

    @Test
    public void startReportsInitOk()
    {
        new Game();
        assertEquals(INIT_OK, UnityPlayer.messages.get(0));
        // A null application makes init report failure, which the game hears as result 2.
        PTController.instance().init(null);
        assertEquals(result(1, 2), UnityPlayer.messages.get(1));
    }

    @Test
    public void loginReportsUserThenPrices()
    {
        Game game = new Game();
        game.login("Walker01");
        List<String> got = UnityPlayer.messages;
        // Message 1 carries the login: an all-digit account id, a 36-character UUID-shaped
        // session, and no review.
        assertTrue(got.get(1), got.get(1).matches(".*\"enSDKOperateType\":2,\"enSDKOperateResult\":1,\"userid\":\"Walker01\","
                + "\"accountid\":\"\\d+\",.*\"sessionid\":\"[-0-9a-f]{36}\",\"isAudit\":false}"));
        // Message 2 lists catalogue prices keyed by product identifier.
        assertTrue(got.get(2), got.get(2).contains("\"enSDKOperateType\":12,\"enSDKOperateResult\":1,")
                && got.get(2).contains("\"gold_60\":\"US$0.99\"") && got.get(2).contains("\"gold_300\":\"US$4.99\""));
        assertTrue(PTController.instance().logined());
    }

    @Test
    public void loginUnderReviewReportsTestUser()
    {
        Server.instance().setUnderReview(true);
        Game game = new Game();
        game.login("Reviewer01");
        // Under review, the stub server answers with a fixed test user and token, and isAudit
        // turns true.
        assertTrue(UnityPlayer.messages.get(1), UnityPlayer.messages.get(1).matches(
                ".*\"userid\":\"testUser\",\"accountid\":\"1122\",.*\"sessionid\":\"test_token\",\"isAudit\":true}"));
    }

    @Test
    public void cancelAndRefusalReportLoginFail()
    {
        Game game = new Game();
        game.send(Game.command("Login", ""));
        // Backing out of the login form with nobody logged in is expected to reach the game as a
        // login failure.
        game.openSdk().onBackPressed();
        assertEquals(result(2, 2), game.last());

        game.login("Taken01");
        // Logs the first user out through item 1 of the user center, so the same name can be tried
        // as a new account.
        game.send(Game.command("ShowLogin", ""));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        game.send(Game.command("Login", ""));
        BaseForm form = game.openSdk();
        // Joining with a taken name: the server refuses, the error dialog shows its text, and the
        // form stays open.
        Game.fill(form, "Taken01", "secret1", "secret1", "t@example.com");
        assertEquals(result(2, 2), game.last());
        assertEquals("This account name is taken.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(form.getActivity().isFinishing());
    }

    @Test
    public void showLoginOffersBindAndLogsOut()
    {
        Game game = new Game();
        game.send(Game.command("ShowLogin", ""));
        // With nobody logged in, ShowLogin opens no user center.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        game.login("Leaver01");
        game.send(Game.command("ShowLogin", ""));
        AlertDialog center = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(center).getTitle().toString().startsWith("Leaver01"));
        shadowOf(center).clickOnItem(1);
        assertEquals(result(5, 1), game.last());
        assertFalse(PTController.instance().logined());
        game.send(Game.command("Login", ""));
        // Consumes the intent that Login started; once the game activity comes back to the front,
        // a PTActivity start is expected again.
        game.next();
        game.controller.pause().stop().restart().start().resume();
        assertTrue(game.next().getComponent().getClassName().endsWith("PTActivity"));
    }

    @Test
    public void rechargeChoosesChannelThenBuys()
    {
        Game game = new Game();
        game.send(Game.command("Recharge", RECHARGE + "\"gold_60\""));
        assertEquals(null, game.next());
        game.login("Buyer01");
        game.send(Game.command("Recharge", RECHARGE + "\"gold_60\""));
        BaseForm list = game.openSdk();
        ((ViewGroup) list.findViewById(R.id.mosdk_id_payment_channel)).getChildAt(0).performClick();
        assertEquals(result(6, 2), game.last());

        Store.setPays(true);
        game.send(Game.command("Recharge", RECHARGE + "\"gold_300\""));
        assertEquals(result(6, 1), game.last());
        // A recharge missing extra2 is reported as a purchase failure, as is an unknown product
        // below.
        game.send(Game.command("Recharge", ",\"serverId\":\"s1\",\"playerId\":\"p1\",\"extra1\":\"a\",\"productID\":\"gold_300\""));
        assertEquals(result(6, 2), game.last());
        game.send(Game.command("Recharge", RECHARGE + "\"gold_999\""));
        assertEquals(result(6, 2), game.last());
    }

    @Test
    public void shareOpensForPlayerAndResultReachesListener()
    {
        Game game = new Game();
        game.login("Sharer01");
        game.send(Game.command("FaceBookShare", ",\"serverId\":\"s7\",\"playerId\":\"hero\""));
        // The share is started for a result, and its text names the player and server from the
        // command.
        Intent share = shadowOf(game.activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("hero on server s7"));

        final List<String> heard = new ArrayList<String>();
        PTController.instance().setShareListener(new PTShareCallBack() {
            public void onShareSuccess() { heard.add("success"); }
            public void onShareError() { heard.add("error"); }
            public void onShareCancel() { heard.add("cancel"); }
        });
        // Each code is fed back through the activity; the listener must hear success, cancel and
        // error in that order.
        for (int code : new int[] {Activity.RESULT_OK, Activity.RESULT_CANCELED, Activity.RESULT_FIRST_USER}) {
            shadowOf(game.activity).receiveResult(share, code, null);
        }
        assertEquals(List.of("success", "cancel", "error"), heard);
        assertFalse(PTController.instance().onActivityResult(game.activity, PTShare.REQUEST_CODE + 1, Activity.RESULT_OK, null));
    }

    @Test
    public void faqAndSupportOpen()
    {
        Game game = new Game();
        // CommonProblem and ContactService open the FAQ page and a support mail, both read from
        // string resources.
        game.send(Game.command("CommonProblem", ""));
        Intent faq = game.next();
        assertEquals(Intent.ACTION_VIEW, faq.getAction());
        assertEquals("https://support.example.com/faq", faq.getDataString());
        game.send(Game.command("ContactService", ""));
        Intent mail = game.next();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@example.com", mail.getDataString());
    }

    @Test
    public void customEventIsCountedOnce() throws InterruptedException
    {
        final Game game = new Game();
        int before = Server.instance().eventCount("boss_killed");
        game.send(Game.command("CountEvent_CustomEvent", ",\"eventName\":\"boss_killed\""));
        assertEquals(before + 1, Server.instance().eventCount("boss_killed"));

        int raids = Server.instance().eventCount("raid_won");
        // Sends two commands through sdMssCEng from another thread, then idles the main looper so
        // any work posted there runs; each event must be counted exactly once.
        Thread unity = new Thread(() -> {
            game.activity.sdMssCEng(Game.command("CountEvent_CustomEvent", ",\"eventName\":\"boss_killed\""));
            game.activity.sdMssCEng(Game.command("CountEvent_CustomEvent", ",\"eventName\":\"raid_won\""));
        });
        unity.start();
        unity.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 2, Server.instance().eventCount("boss_killed"));
        assertEquals(raids + 1, Server.instance().eventCount("raid_won"));
    }

    @Test
    public void badCommandsReachGameAsException()
    {
        Game game = new Game();
        // An unknown SDK type, unparsable JSON, and commands missing a required field each reach
        // the game as an exception message and start no activity.
        game.send("{\"enSDKType\":\"enSDKType_Other\",\"enSDKOperateType\":\"enOperateType_AG_Login\"}");
        assertTrue(game.last(), game.last().startsWith("GameManager.ReceiveExceptionFromSDK: ") && game.last().endsWith("enSDKType_Other"));
        game.send("{broken");
        assertTrue(game.last(), game.last().startsWith("GameManager.ReceiveExceptionFromSDK: "));
        game.send(Game.command("FaceBookShare", ",\"serverId\":\"s7\""));
        // The message ends with the org.json text for the absent key.
        assertTrue(game.last(), game.last().endsWith("No value for playerId"));
        game.send(Game.command("CountEvent_CustomEvent", ""));
        assertTrue(game.last(), game.last().endsWith("No value for eventName"));
        assertEquals(null, game.next());
    }

    @Test
    public void lifecycleReachesPlayerAndSdk()
    {
        Game game = new Game();
        UnityPlayer player = game.activity.mUnityPlayer;
        // The activity built by Game has been resumed, so the SDK is marked active; pause and stop
        // clear the flag.
        assertTrue(PTController.instance().isActive());
        game.controller.pause().stop();
        assertFalse(PTController.instance().isActive());

        game.send(Game.command("Login", ""));
        game.next();
        game.controller.restart().start().resume();
        assertTrue(game.next().getComponent().getClassName().endsWith("PTActivity"));
        assertTrue(PTController.instance().isActive());

        long now = SystemClock.uptimeMillis();
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        MotionEvent touch = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
        game.activity.onKeyDown(key.getKeyCode(), key);
        game.activity.onTouchEvent(touch);
        game.activity.onGenericMotionEvent(touch);
        game.activity.onWindowFocusChanged(true);
        Configuration config = new Configuration();
        game.activity.onConfigurationChanged(config);
        game.controller.destroy();
        // The player must receive pause, resume, the key and touch events, the focus change, the
        // configuration, and quit on destroy.
        assertTrue(player.received.containsAll(List.of("pause", "resume", key, touch, "focus true", config, "quit")));
        // The same touch arrives twice, once through onTouchEvent and once through
        // onGenericMotionEvent.
        assertEquals(2, player.received.stream().filter(touch::equals).count());

        PTController before = PTController.instance();
        // Ending the application is expected to drop the controller, so instance() builds a new
        // one.
        RuntimeEnvironment.getApplication().onTerminate();
        assertNotSame(before, PTController.instance());
    }
}
