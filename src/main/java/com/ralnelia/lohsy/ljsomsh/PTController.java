/*
 * Routes the game's SDK calls to forms, dialogs, the server plugin and payment channels, and
 * reports outcomes through listener callbacks. A single lazily created instance holds the
 * listeners, the logged-in user, the catalogue loaded by requestProducts and one PaymentChannel
 * per MOBillingType made by init. Listeners must be set before the calls that invoke them. init
 * must run before anything reads mApplication, and requestProducts before buyProduct, so that the
 * channel list can find products. Login, binding and channel choice run in PTActivity forms, which
 * read their arguments from the maps built here.
 */
package com.ralnelia.lohsy.ljsomsh;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.ralnelia.lohsy.ljsomsh.gamecontrol.PTGameControlCallBack;
import com.ralnelia.lohsy.ljsomsh.ptkj.Plugin;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.BindForm;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.JoinForm;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.PaymentListForm;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * The SDK's front: a singleton that keeps the listeners, the logged-in user, the products and
 * the payment channels.
 */
public class PTController
{
    /**
     * Created on the first instance() call and cleared by destroy(); the next instance() then
     * starts with no listeners, user, goods or channels.
     */
    private static PTController sInstance;

    private Application mApplication;
    private PTInitCallBack mInitListener;
    private PTLoginCallBack mLoginListener;
    private PTLogoutCallBack mLogoutListener;
    private PTShareCallBack mShareListener;
    private PTTradeCallBack mTradeListener;
    private PTGameControlCallBack mGameControlListener;

    private PTUser mUser;
    /**
     * Starts empty so buyProduct can scan it before any catalogue loads; in that case no product
     * matches and the channel list opens with none.
     */
    private PTGoods[] mGoods = new PTGoods[0];
    private final HashMap<MOBillingType, PaymentChannel> mBillings = new HashMap<MOBillingType, PaymentChannel>();
    /**
     * The channel fixed by setBilling; while it is null, buyProduct lets the user choose one
     * through PaymentListForm.
     */
    private PaymentChannel mBilling;
    private boolean mActive;

    public static synchronized PTController instance()
    {
        if (sInstance == null) sInstance = new PTController();
        return sInstance;
    }

    /**
     * Drops the instance with its listeners.
     */
    public void destroy()
    {
        // Only the static reference is dropped: holders of the old instance keep using it while
        // instance() builds a fresh one.
        sInstance = null;
    }

    public void setInitListener(PTInitCallBack listener)
    {
        mInitListener = listener;
    }

    public void setLoginListener(PTLoginCallBack listener)
    {
        mLoginListener = listener;
    }

    public PTLoginCallBack getLoginListener()
    {
        return mLoginListener;
    }

    public void setLogoutListener(PTLogoutCallBack listener)
    {
        mLogoutListener = listener;
    }

    public void setShareListener(PTShareCallBack listener)
    {
        mShareListener = listener;
    }

    public void setTradeListener(PTTradeCallBack listener)
    {
        mTradeListener = listener;
    }

    public void setmGameControlListener(PTGameControlCallBack listener)
    {
        mGameControlListener = listener;
    }

    /**
     * Makes one payment channel per billing type.
     */
    public void init(Application application)
    {
        if (application == null) {
            mInitListener.initFailure(new PTError("init: no application"));
            return;
        }
        mApplication = application;
        // values() covers every constant, so a new billing type gets its channel here; a repeated
        // init replaces the earlier channels.
        for (MOBillingType type : MOBillingType.values()) {
            mBillings.put(type, new PaymentChannel(type));
        }
        mInitListener.initSuccess(this);
    }

    /**
     * Opens the login view: a new account or a quick account name.
     */
    public void login(Activity activity)
    {
        PTActivity.open(activity, JoinForm.class, new HashMap<String, Object>());
    }

    public boolean logined()
    {
        return mUser != null;
    }

    public PTUser getUser()
    {
        return mUser;
    }

    public void setUser(PTUser user)
    {
        mUser = user;
    }

    /**
     * Offers the logged-in user to bind the account or to log out.
     */
    public void showUserCenter(final Activity activity)
    {
        new AlertDialog.Builder(activity)
                .setTitle(FormHelper.getUserDisplayName(activity, mUser))
                .setItems(R.array.mosdk_user_center, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 of the mosdk_user_center array binds the account; any other item
                        // logs out.
                        if (which == 0) {
                            HashMap<String, Object> data = new HashMap<String, Object>();
                            data.put("arg.user", mUser);
                            PTActivity.open(activity, BindForm.class, data);
                            return;
                        }
                        // The server must accept the logout before the user is cleared; on refusal
                        // mUser stays set and the listener hears the error.
                        PTError error = Plugin.instance().logout(mUser);
                        if (error != null) {
                            mLogoutListener.logoutFailure(error);
                            return;
                        }
                        mUser = null;
                        mLogoutListener.logoutSuccess(mApplication.getString(R.string.mosdk_str_logout_done));
                    }
                })
                .show();
    }

    public void showFAQs(Activity activity)
    {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.mosdk_faq_url))));
    }

    public void showConversation(Activity activity)
    {
        activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(activity.getString(R.string.mosdk_support_mailto))));
    }

    public PTShare getShare(PTShareType type)
    {
        return new PTShare();
    }

    /**
     * Hands the share's outcome to the share listener; false for any other request.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
        // Only results of PTShare's request code are consumed; returning false lets the caller
        // pass other results on.
        if (requestCode != PTShare.REQUEST_CODE) return false;
        if (resultCode == Activity.RESULT_OK) mShareListener.onShareSuccess();
        else if (resultCode == Activity.RESULT_CANCELED) mShareListener.onShareCancel();
        else mShareListener.onShareError();
        return true;
    }

    public String getLocale()
    {
        // The first locale is the user's top preference; toString gives forms such as en_US.
        return mApplication.getResources().getConfiguration().getLocales().get(0).toString();
    }

    /**
     * Reads the game's product catalogue, res/raw/mosdk_goods.json.
     */
    public void requestProducts(Activity activity)
    {
        try (Scanner in = new Scanner(activity.getResources().openRawResource(R.raw.mosdk_goods), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // resource as one token.
            JSONArray list = new JSONArray(in.useDelimiter("\\A").next());
            PTGoods[] goods = new PTGoods[list.length()];
            for (int i = 0; i < goods.length; i++) {
                JSONObject item = list.getJSONObject(i);
                goods[i] = new PTGoods(item.getString("identifier"), item.getString("price"), item.getString("type"));
            }
            // The catalogue is replaced only after every item has parsed, so a bad entry leaves
            // the earlier list in place.
            mGoods = goods;
            mTradeListener.requestProductsSuccess(goods);
        } catch (JSONException | Resources.NotFoundException e) {
            mTradeListener.requestProductsFailure(new PTError(e.getMessage()));
        }
    }

    /**
     * The chosen channel buys the product; with none chosen, the payment channel list opens with
     * the products that share the product's identifier.
     */
    public void buyProduct(Activity activity, PTGoods goods, Map<String, String> params)
    {
        if (goods == null) {
            mTradeListener.buyProductFailure(new PTError("buyProduct: no such product"));
            return;
        }
        if (mBilling != null) {
            mBilling.buy(goods, params, mTradeListener);
            return;
        }
        // Entries sharing the identifier may differ in type, which names the channel that sells
        // each one.
        ArrayList<PTGoods> products = new ArrayList<PTGoods>();
        for (PTGoods item : mGoods) {
            if (item.getIdentifier().equals(goods.getIdentifier())) products.add(item);
        }
        HashMap<String, Object> data = new HashMap<String, Object>();
        // Objects go into the map in memory because PTActivity.open hands it over without an
        // Intent.
        data.put("arg.context", activity);
        data.put("arg.product", products.toArray(new PTGoods[0]));
        // The params are copied, so later changes by the caller don't reach the form.
        data.put("arg.params", new HashMap<String, String>(params));
        PTActivity.open(activity, PaymentListForm.class, data);
    }

    public HashMap<MOBillingType, PaymentChannel> getBillings()
    {
        return mBillings;
    }

    public PaymentChannel getBilling(MOBillingType type)
    {
        return mBillings.get(type);
    }

    public void setBilling(PaymentChannel billing)
    {
        mBilling = billing;
    }

    /**
     * Records the event with the SDK's statistics, with the user's id when one is logged in.
     */
    public void customEventStatistics(String name)
    {
        // Plugin.countEvent sends a null id when nobody is logged in.
        Plugin.instance().countEvent(name, mUser);
    }

    public void customEventStatistics(Context context, String name)
    {
        // The context is ignored; both overloads count the same way.
        customEventStatistics(name);
    }

    public void active(Activity activity)
    {
        // Only a flag flips here; isActive reports it.
        mActive = true;
    }

    public void inactive(Activity activity)
    {
        mActive = false;
    }

    public boolean isActive()
    {
        return mActive;
    }
}
