/*
 * Exercises the SDK's forms through Game, which sends the game's commands and opens each SDK
 * activity that BigRoadActivity starts. Each form test starts a fresh Game, sends a command, opens
 * the form it shows, then fills or clicks its views and checks toasts, alert dialogs, Server event
 * counts and UnityPlayer.messages. Server is one shared instance that keeps its state between Game
 * instances, so counts are read before acting and compared as differences. formRules also calls
 * FormHelper's checks and its error-code messages directly.
 */
package com.ralnelia.lohsy.ljsomsh.ptkj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvitec.jlenzs.Game;
import com.ralnelia.lohsy.ljsomsh.FormHelper;
import com.ralnelia.lohsy.ljsomsh.MOBillingType;
import com.ralnelia.lohsy.ljsomsh.PTController;
import com.ralnelia.lohsy.ljsomsh.R;
import com.ralnelia.lohsy.ljsomsh.stub.Server;
import com.ralnelia.lohsy.ljsomsh.ui.BaseForm;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FormsTest
{
    /**
     * Reads a view's current text as a String; used both for EditText fields and for the bind
     * form's user label.
     */
    private static String text(BaseForm form, int id)
    {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    private static String message()
    {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Returns the resource id that the icon's drawable was created from, which is how the bind
     * test tells the quick-account icon from the plain one.
     */
    private static int icon(BaseForm form)
    {
        return shadowOf(((ImageView) form.findViewById(R.id.mosdk_iv_icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void joinFormShowsOneMessagePerRuleAndCountsJoinfail()
    {
        Game game = new Game();
        game.send(Game.command("Login", ""));
        BaseForm form = game.openSdk();
        String[][] cases = {
                {"", "secret1", "secret1", "a@example.com", "Enter an account name."},
                {"1player", "secret1", "secret1", "a@example.com", "The account name takes 6 to 16 letters or digits and starts with a letter."},
                {"player1", "", "secret1", "a@example.com", "Enter a password."},
                {"player1", "sec ret", "sec ret", "a@example.com", "The password takes 6 to 16 characters and no spaces."},
                {"player1", "secret1", "", "a@example.com", "Enter the password again."},
                {"player1", "secret1", "Secret1", "a@example.com", "The passwords do not match."},
                {"player1", "secret1", "secret1", "", "Enter an email address."},
                {"player1", "secret1", "secret1", "a@example", "The email address is not valid."},
        };
        // Read before the loop because the shared Server may already hold counts from earlier
        // tests.
        int joins = Server.instance().eventCount("join");
        int fails = Server.instance().eventCount("joinfail");
        // Each row breaks exactly one rule and keeps the other fields valid, so the latest toast
        // must name that rule; Game.fill also clicks join each time.
        for (String[] c : cases) {
            Game.fill(form, c[0], c[1], c[2], c[3]);
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        // Eight cases give eight toasts, so no refused join shows a second message.
        assertEquals(cases.length, ShadowToast.shownToastCount());
        // Every refused attempt still counts one join and one joinfail event on the Server.
        assertEquals(joins + cases.length, Server.instance().eventCount("join"));
        assertEquals(fails + cases.length, Server.instance().eventCount("joinfail"));
        // The count stays at one after the Login command, so none of the refusals sends anything
        // to the game.
        assertEquals(1, UnityPlayer.messages.size());
    }

    @Test
    public void bindFormFollowsAccountKindAndBinds()
    {
        Game game = new Game();
        game.send(Game.command("Login", ""));
        BaseForm join = game.openSdk();
        // The quick-account button fills the user field; joining with that name makes a quick
        // account, because Server.join sets the quick kind bit for a name it handed out.
        join.findViewById(R.id.mosdk_get_quick_account).performClick();
        String quick = text(join, R.id.mosdk_et_user);
        assertTrue(quick, FormHelper.isValidAccount(quick));
        join.findViewById(R.id.mosdk_id_reset).performClick();
        assertEquals("", text(join, R.id.mosdk_et_user) + text(join, R.id.mosdk_et_pwd1)
                + text(join, R.id.mosdk_et_pwd2) + text(join, R.id.mosdk_et_email));
        Game.fill(join, quick, "secret1", "secret1", "q@example.com");
        assertTrue(PTController.instance().getUser().isQuickAccount());

        game.send(Game.command("ShowLogin", ""));
        // Item 0 of the dialog that ShowLogin shows leads to the bind form opened next.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        BaseForm bind = game.openSdk();
        // While the account is still quick, the bind form shows the _g_ icon.
        assertEquals(R.drawable.mosdk_morlia_icon_g_48, icon(bind));
        assertTrue(text(bind, R.id.mosdk_tv_user).startsWith(quick));
        bind.findViewById(R.id.mosdk_get_quick_account).performClick();
        assertTrue(FormHelper.isValidAccount(text(bind, R.id.mosdk_et_user)));
        bind.findViewById(R.id.mosdk_id_reset).performClick();
        assertEquals("", text(bind, R.id.mosdk_et_user));
        // Mismatched passwords are refused with a toast before any bind, so the form stays usable
        // for the next try.
        Game.fill(bind, "Binder01", "secret1", "secret2", "b@example.com");
        assertEquals("The passwords do not match.", ShadowToast.getTextOfLatestToast());
        Game.fill(bind, "Binder01", "secret1", "secret1", "b@example.com");
        assertTrue(bind.getActivity().isFinishing());
        assertEquals("Binder01", PTController.instance().getUser().getName());
        // Binding sends the new userid to the game and then one more message, so the userid
        // appears second to last.
        assertTrue(UnityPlayer.messages.get(UnityPlayer.messages.size() - 2).contains("\"userid\":\"Binder01\""));

        game.send(Game.command("ShowLogin", ""));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        bind = game.openSdk();
        // Server.bind cleared the quick bit, so the same path now shows the plain icon.
        assertEquals(R.drawable.mosdk_morlia_icon_48, icon(bind));
        int heard = UnityPlayer.messages.size();
        bind.onBackPressed();
        assertTrue(bind.getActivity().isFinishing());
        // Backing out of the form finishes its activity without sending the game anything.
        assertEquals(heard, UnityPlayer.messages.size());
    }

    @Test
    public void paymentListHasOneButtonPerChannel()
    {
        Game game = new Game();
        game.login("Payer01");
        String recharge = Game.command("Recharge", ",\"serverId\":\"s1\",\"playerId\":\"p1\",\"extra1\":\"a\","
                + "\"extra2\":\"b\",\"productID\":\"gold_300\"");
        game.send(recharge);
        BaseForm list = game.openSdk();
        list.findViewById(R.id.mosdk_id_close).performClick();
        assertTrue(list.getActivity().isFinishing());
        game.send(recharge);
        list = game.openSdk();
        list.onBackPressed();
        assertTrue(list.getActivity().isFinishing());

        game.send(recharge);
        list = game.openSdk();
        ViewGroup channels = (ViewGroup) list.findViewById(R.id.mosdk_id_payment_channel);
        // The test takes the button order to be the key order of getBillings, one button per
        // MOBillingType.
        ArrayList<MOBillingType> order = new ArrayList<MOBillingType>(PTController.instance().getBillings().keySet());
        assertEquals(MOBillingType.values().length, channels.getChildCount());
        channels.getChildAt(order.indexOf(MOBillingType.MyCard)).performClick();
        // MyCard does not offer gold_300, so an alert explains this and the list stays open for
        // another choice.
        assertEquals("This payment channel does not sell this product.", message());
        assertFalse(list.getActivity().isFinishing());
        channels.getChildAt(order.indexOf(MOBillingType.GooglePlay)).performClick();
        // Choosing GooglePlay sends the game a result ending in operate type 6 and result 2, then
        // closes the list.
        assertTrue(game.last().endsWith("\"enSDKOperateType\":6,\"enSDKOperateResult\":2}"));
        assertTrue(list.getActivity().isFinishing());
    }

    @Test
    public void formRules()
    {
        // Account names take 6 to 16 letters or digits and start with a letter; each false case
        // breaks exactly one of these.
        assertTrue(FormHelper.isValidAccount("abcdef") && FormHelper.isValidAccount("a123456789012345"));
        assertFalse(FormHelper.isValidAccount("abcde") || FormHelper.isValidAccount("a1234567890123456")
                || FormHelper.isValidAccount("1abcdef") || FormHelper.isValidAccount("abc_def"));
        // Passwords take 6 to 16 characters of any kind, '#' included, but no whitespace such as a
        // tab.
        assertTrue(FormHelper.isValidPassword("s3cr#t") && FormHelper.isValidPassword("1234567890123456"));
        assertFalse(FormHelper.isValidPassword("12345") || FormHelper.isValidPassword("12345678901234567")
                || FormHelper.isValidPassword("sec\tret"));
        assertTrue(FormHelper.isValidEmail("a.b@example.com"));
        assertFalse(FormHelper.isValidEmail("a@example") || FormHelper.isValidEmail("x a@example.com"));
        // Different passwords encode differently, and only an encoded value passes
        // isValidEncodedPassword, not the plain text.
        String encoded = FormHelper.encodePassword("secret1");
        assertTrue(FormHelper.isValidEncodedPassword(encoded));
        assertFalse(encoded.equals(FormHelper.encodePassword("secret2")) || FormHelper.isValidEncodedPassword("secret1"));

        Game game = new Game();
        game.send(Game.command("Login", ""));
        BaseForm form = game.openSdk();
        FormHelper.showErrorCode(form.getActivity(), Server.CODE_ACCOUNT_TAKEN);
        assertEquals("This account name is taken.", message());
        // An unknown code such as 4242 falls back to the generic message.
        FormHelper.showErrorCode(form.getActivity(), 4242);
        assertEquals("An unknown error occurred.", message());
    }
}
