package com.ralnelia.lohsy.ljsomsh.ui;

import android.app.Dialog;
import android.view.Window;

/**
 * A form of the SDK, shown by a PTActivity.
 */
public class BaseForm extends Dialog
{
    private final PTActivity mActivity;

    public BaseForm(PTActivity activity)
    {
        super(activity);
        this.mActivity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A touch outside would close the form and leave its activity open.
        setCanceledOnTouchOutside(false);
    }

    public PTActivity getActivity()
    {
        return mActivity;
    }
}
