/*
 * Shows a dialog with one image button for each payment channel registered with the controller,
 * stacked vertically and centred. The data map supplies the launching activity, an array of goods
 * and string parameters. Tapping a channel makes it the controller's current billing, buys the
 * first goods whose type matches that channel's type string, and closes the dialog. Close, back
 * and a completed purchase all dismiss through the host activity.
 */
package com.ralnelia.lohsy.ljsomsh.ptkj.ui;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.ralnelia.lohsy.ljsomsh.MOBillingType;
import com.ralnelia.lohsy.ljsomsh.PTConstants;
import com.ralnelia.lohsy.ljsomsh.PTController;
import com.ralnelia.lohsy.ljsomsh.PTGoods;
import com.ralnelia.lohsy.ljsomsh.PTLog;
import com.ralnelia.lohsy.ljsomsh.R;
import com.ralnelia.lohsy.ljsomsh.PaymentChannel;
import com.ralnelia.lohsy.ljsomsh.FormHelper;
import com.ralnelia.lohsy.ljsomsh.ui.BaseForm;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;

import java.util.HashMap;
import java.util.Map;

public class PaymentListForm extends BaseForm implements PTConstants {

    /**
     * The activity, goods and parameters from the data map, passed to buyProduct by each channel
     * button's click handler.
     */
    Activity mContext;
    PTGoods[] mProducts;
    HashMap<String, String> mParams;

    public PaymentListForm(PTActivity activity, HashMap<String, Object> data) {
        super(activity);
        Context context = this.getContext();

        setContentView(R.layout.mosdk_form_paymentlist);
        this.mContext = (Activity) data.get("arg.context");
        this.mProducts = (PTGoods[]) data.get("arg.product");
        this.mParams = (HashMap<String, String>) data.get("arg.params");
        // toString is called on both values, so "arg.product" and "arg.params" must be present or
        // the constructor throws here.
        PTLog.info("mProducts==================================", mProducts.toString(), mParams.toString());
        HashMap<MOBillingType, PaymentChannel> billings = PTController.instance().getBillings();
        ImageButton btn = findViewById(R.id.mosdk_id_close);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose();
            }
        });

        PTLog.info("PaymentListForm.<init>: package - " + context.getPackageName());

        RelativeLayout payment_channel = findViewById(R.id.mosdk_id_payment_channel);
        int index = 0;
        // Buttons follow HashMap iteration order, which is not insertion order, so their vertical
        // order is not set by how the channels were registered; index only spaces them.
        for (Map.Entry<MOBillingType, PaymentChannel> billEntry : billings.entrySet()) {
            MOBillingType billingType = billEntry.getKey();
            PTLog.info("key==================================" + billingType + ":" + billingType.getMOBillingType());
            payment_channel.addView(this.createPayment(activity, billingType, index++));
        }
    }

    private ImageButton createPayment(final PTActivity activity, final MOBillingType billingType, int index) {
        // Each button sits 70 dp below the previous one, starting at 10 dp: index 0 at 10 dp,
        // index 2 at 10 + 2*70 = 150 dp, converted to pixels for the current screen density.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10 + index * 70, activity.getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) px;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ImageButton image = new ImageButton(activity);
        image.setBackgroundColor(FormHelper.getColorByName(activity, "mosdk_platform_color_0"));
        // The drawable is looked up by name as "mosdk_payment_" followed by the channel's type
        // string, so each type needs a drawable resource with that name.
        image.setBackgroundResource(FormHelper.getDrawableId(activity, "mosdk_payment_" + billingType.getMOBillingType()));
        image.setLayoutParams(params);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isMatch = false;
                PTController pt = PTController.instance();
                // If the controller no longer has this channel, the click does nothing beyond the
                // log line below.
                PaymentChannel billing = pt.getBilling(billingType);
                if (billing != null) {
                    pt.setBilling(billing);
                    // Only the first goods whose type equals the channel's type string is bought;
                    // with no match, the argument-error message is shown and the dialog stays
                    // open.
                    for (int i = 0, len = mProducts.length; i < len; i++) {
                        PTGoods product = mProducts[i];
                        if (billingType.getMOBillingType().equals(product.getType())) {
                            isMatch = true;
                            pt.buyProduct(mContext, product, mParams);
                            break;
                        }
                    }
                    if (!isMatch) {
                        FormHelper.showMessage(activity, "mosdk_str_i_args_error");
                    } else {
                        onClose();
                    }
                }

                PTLog.info("key==================================" + billingType + ":" + billingType.getMOBillingType());
            }
        });
        return image;

    }

    @Override
    public void onStop() {
        super.onStop();

        PTLog.info("LoginForm.onStop");
    }

    @Override
    public void onBackPressed() {
        onClose();
    }

    /**
     * Dismisses through the host activity; the close button, the back key and a completed purchase
     * all end here.
     */
    private void onClose() {
        this.getActivity().dismiss();
    }


}
