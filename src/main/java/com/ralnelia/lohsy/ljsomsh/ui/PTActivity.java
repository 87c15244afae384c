package com.ralnelia.lohsy.ljsomsh.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.ralnelia.lohsy.ljsomsh.PTController;
import com.ralnelia.lohsy.ljsomsh.R;

import java.util.HashMap;

/**
 * The SDK's own activity; it shows one form at a time. The form and its data map are handed over
 * in memory, as the map holds objects that an Intent can't carry.
 */
public class PTActivity extends Activity
{
    private static Class<? extends BaseForm> sForm;
    private static HashMap<String, Object> sData;
    private static ProgressDialog sLoading;

    private BaseForm mForm;

    public static void open(Activity from, Class<? extends BaseForm> form, HashMap<String, Object> data)
    {
        sForm = form;
        sData = data;
        from.startActivity(new Intent(from, PTActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try {
            mForm = sForm.getConstructor(PTActivity.class, HashMap.class).newInstance(this, sData);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        mForm.show();
    }

    /**
     * Closes the form; with nobody logged in, that cancels the login.
     */
    public void back()
    {
        dismiss();
        PTController controller = PTController.instance();
        if (!controller.logined()) controller.getLoginListener().loginCancelled();
    }

    public void dismiss()
    {
        mForm.dismiss();
        finish();
    }

    public static void showLoading(Activity activity)
    {
        hideLoading();
        sLoading = ProgressDialog.show(activity, null, activity.getString(R.string.mosdk_str_i_loading));
    }

    public static void hideLoading()
    {
        if (sLoading != null) sLoading.dismiss();
        sLoading = null;
    }
}
