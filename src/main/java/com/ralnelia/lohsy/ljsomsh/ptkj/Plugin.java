package com.ralnelia.lohsy.ljsomsh.ptkj;

import com.ralnelia.lohsy.ljsomsh.FormHelper;
import com.ralnelia.lohsy.ljsomsh.PTController;
import com.ralnelia.lohsy.ljsomsh.PTError;
import com.ralnelia.lohsy.ljsomsh.PTLoginCallBack;
import com.ralnelia.lohsy.ljsomsh.PTUser;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.JoinForm;
import com.ralnelia.lohsy.ljsomsh.stub.Server;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Talks to the SDK's server. Every reply carries "code" (0 for success) and "message".
 */
public class Plugin
{
    private static Plugin sInstance;

    public static synchronized Plugin instance()
    {
        if (sInstance == null) sInstance = new Plugin();
        return sInstance;
    }

    /**
     * The callback gets "arg.return" 0 with "account", or 500200 with the server's "code" and
     * "message"; "arg.activity" is the activity either way.
     */
    public void requestQuickAccount(PTActivity activity, JoinForm.QuickAccountCallback callback)
    {
        PTActivity.showLoading(activity);
        Map<String, Object> reply = Server.instance().quickAccount();
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("arg.activity", activity);
        if ((Integer) reply.get("code") == 0) {
            result.put("arg.return", 0);
            result.put("account", reply.get("account"));
        } else {
            result.put("arg.return", 500200);
            result.put("code", reply.get("code"));
            result.put("message", reply.get("message"));
        }
        callback.onResult(result);
    }

    public void joinAccount(PTActivity activity, String account, String password, String email)
    {
        PTActivity.showLoading(activity);
        onLogin(activity, Server.instance().join(account, password, email));
    }

    public void bindAccount(PTActivity activity, String sqn, String account, String password, String email)
    {
        PTActivity.showLoading(activity);
        onLogin(activity, Server.instance().bind(sqn, account, password, email));
    }

    /**
     * Ends the user's session; null when the server ended it, else the server's refusal.
     */
    public PTError logout(PTUser user)
    {
        Map<String, Object> reply = Server.instance().logout(user.getToken());
        return (Integer) reply.get("code") == 0 ? null : new PTError((String) reply.get("message"));
    }

    public void countEvent(String name, PTUser user)
    {
        Server.instance().countEvent(name, user == null ? null : user.getID());
    }

    /**
     * A refusal is shown and leaves the form open; otherwise the user is logged in and the form
     * closes.
     */
    private void onLogin(PTActivity activity, Map<String, Object> reply)
    {
        PTActivity.hideLoading();
        PTLoginCallBack listener = PTController.instance().getLoginListener();
        int code = (Integer) reply.get("code");
        if (code != 0) {
            FormHelper.showErrorCode(activity, code);
            listener.loginFailure(new PTError((String) reply.get("message")));
            return;
        }
        PTUser user = new PTUser((String) reply.get("id"), (String) reply.get("name"),
                (String) reply.get("token"), (Integer) reply.get("kind"));
        PTController.instance().setUser(user);
        activity.dismiss();
        listener.loginSuccess(user);
        if ((Boolean) reply.get("review")) listener.shouldGoToTestServer(user);
        else listener.shouldGoToOfficialServer(user);
    }
}
