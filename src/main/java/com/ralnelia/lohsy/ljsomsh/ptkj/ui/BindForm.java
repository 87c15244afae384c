/*
 * Shows a dialog form that attaches a username, password and email to an existing user passed in
 * the data map under "arg.user". The constructor fills the header icon and display name from that
 * user, then wires the back, quick-account, reset and submit buttons. Submitting validates the
 * four fields in a fixed order and stops at the first failure with a toast. Valid input is encoded
 * and handed, with the user's ID, to the plugin's bind call. The quick-account button asks the
 * plugin for a generated account name and writes it into the username field.
 */
package com.ralnelia.lohsy.ljsomsh.ptkj.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnelia.lohsy.ljsomsh.PTConstants;
import com.ralnelia.lohsy.ljsomsh.PTController;
import com.ralnelia.lohsy.ljsomsh.PTLog;
import com.ralnelia.lohsy.ljsomsh.PTUser;
import com.ralnelia.lohsy.ljsomsh.R;
import com.ralnelia.lohsy.ljsomsh.ptkj.Plugin;
import com.ralnelia.lohsy.ljsomsh.FormHelper;
import com.ralnelia.lohsy.ljsomsh.ui.BaseForm;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;

import java.util.HashMap;
import java.util.Map;

public class BindForm extends BaseForm implements PTConstants
{
    /**
     * Input fields read by the submit handler and cleared together by the reset button; a
     * quick-account result writes only the username field.
     */
    private EditText mETUser;
    private EditText mETPwd1;
    private EditText mETPwd2;
    private EditText mETEmail;

    /**
     * Kept so setAllBtnSendersEnable can re-enable the submit button; it is assigned only at the
     * very end of the constructor, after the user check has passed.
     */
    private Button mBindButton;

    public BindForm(PTActivity activity, HashMap<String, Object> data)
    {
        super(activity);
        final Context context = this.getContext();
        getWindow().setBackgroundDrawableResource(R.drawable.mosdk_form_ui_no_color_bg_shape);
        setContentView(R.layout.mosdk_form_bind);

        // The user must arrive as a PTUser under "arg.user"; otherwise the constructor logs and
        // returns with the layout shown but no icon, name, field references or button listeners
        // set up.
        Object value = data.get("arg.user");
        if (value == null || value instanceof PTUser == false) {
            PTLog.info("AccountForm.<init>: invalid user");
            return;
        }
        final PTUser user = (PTUser) value;

        ImageView iv = this.findViewById(R.id.mosdk_iv_icon);
        // Guest accounts get the guest icon. Quick accounts get the Facebook icon if bound to
        // Facebook, else the Google icon if bound to Google, else keep the layout's default. All
        // other accounts get the standard icon.
        if (user.isGuestAccount()) iv.setImageResource(R.drawable.mosdk_morlia_icon_g_48);
        else if (user.isQuickAccount()) {
            if (user.isFacebookBound()) iv.setImageResource(R.drawable.mosdk_facebook_icon_48);
            else if (user.isGoogleBound()) iv.setImageResource(R.drawable.mosdk_google_icon_48);
        } else iv.setImageResource(R.drawable.mosdk_morlia_icon_48);

        TextView text = this.findViewById(R.id.mosdk_tv_user);
        text.setTextColor(FormHelper.getColorByName(context, "mosdk_view_list_item_name_cr2"));
        text.setText(FormHelper.getUserDisplayName(context, user));

        this.mETUser = this.findViewById(R.id.mosdk_et_user);
        this.mETPwd1 = this.findViewById(R.id.mosdk_et_pwd1);
        this.mETPwd2 = this.findViewById(R.id.mosdk_et_pwd2);
        this.mETEmail = this.findViewById(R.id.mosdk_et_email);

        ImageButton btn = this.findViewById(R.id.mosdk_id_back);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        Button button = this.findViewById(R.id.mosdk_get_quick_account);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getQuickAccount();
            }
        });

        button = this.findViewById(R.id.mosdk_id_reset);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mETUser.setText("");
                mETPwd1.setText("");
                mETPwd2.setText("");
                mETEmail.setText("");
            }
        });
        button = this.findViewById(R.id.mosdk_id_join);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the username is trimmed; passwords and email are taken exactly as typed, so
                // a trailing space in a password is kept and must appear in both password fields.
                String acc = mETUser.getText().toString().trim();
                String pw1 = mETPwd1.getText().toString();
                String pw2 = mETPwd2.getText().toString();
                String email = mETEmail.getText().toString();

                // Checks run in field order, and each failing one shows its own toast and stops,
                // so only the first problem is reported; for example, an empty username with
                // mismatched passwords reports only the empty username.
                if (acc == null || acc.isEmpty()) {
                    FormHelper.showToast(context, "mosdk_str_i_acc_new_empty");
                    return;
                }
                if (!FormHelper.isValidAccount(acc)) {
                    FormHelper.showToast(context, "mosdk_str_i_invalid_acc");
                    return;
                }

                if (pw1 == null || pw1.isEmpty()) {
                    FormHelper.showToast(context, "mosdk_str_i_pwd_empty");
                    return;
                }
                if (!FormHelper.isValidPassword(pw1)) {
                    FormHelper.showToast(context, "mosdk_str_i_pwd1_invalid");
                    return;
                }

                if (pw2 == null || pw2.isEmpty()) {
                    FormHelper.showToast(context, "mosdk_str_i_pwd2_empty");
                    return;
                }
                // Exact, case-sensitive comparison of the two raw entries, done before any
                // encoding.
                if (!pw1.equals(pw2)) {
                    FormHelper.showToast(context, "mosdk_str_i_pwd2_n_match");
                    return;
                }

                if (email == null || email.isEmpty()) {
                    FormHelper.showToast(context, "mosdk_str_i_email_empty");
                    return;
                }
                if (!FormHelper.isValidEmail(email)) {
                    FormHelper.showToast(context, "mosdk_str_i_email_invalid");
                    return;
                }

                // The encoded form, not the raw text, is what gets sent; if encoding yields a
                // value the encoded-password check rejects, a generic account-or-password error is
                // shown instead of submitting.
                String pwd = FormHelper.encodePassword(pw1);
                if (!FormHelper.isValidEncodedPassword(pwd)) {
                    FormHelper.showToast(context, "mosdk_str_i_acc_or_pwd_error");
                    return;
                }

                // Binds the typed credentials onto the account identified by the user given at
                // construction.
                bind(user.getID(), acc, pwd, email);
            }
        });

        // At this point button holds the submit button, since each findViewById above reassigned
        // the same variable.
        this.mBindButton = button;
    }

    @Override
    public void onBackPressed()
    {
        // Back returns to the previous form through the host activity rather than dismissing this
        // dialog directly.
        this.getActivity().back();
    }

    private void getQuickAccount()
    {
        // The callback type is the one declared in JoinForm, so both forms read the same result
        // keys: "arg.return", "arg.activity", "account", "code" and "message".
        Plugin.instance().requestQuickAccount(this.getActivity(), new JoinForm.QuickAccountCallback() {
            @Override
            public void onResult(Map<String, Object> result) {
                // The result must carry an Integer return code and the PTActivity to show messages
                // on; if either is missing or of another type, the callback logs and returns
                // without hiding the loading indicator or touching the form.
                Object value = result.get("arg.return");
                if (value == null || value instanceof Integer == false) {
                    PTLog.info("HYActivity.onGetAuickAccount: invalid return");
                    return;
                }
                int rc = (Integer) value;

                value = result.get("arg.activity");
                if (value == null || value instanceof PTActivity == false) {
                    PTLog.info("HYActivity.onGetAuickAccount: invalid activity");
                    return;
                }
                PTActivity activity = (PTActivity) value;

                // Return code 0 copies "account" into the username field; 500200 passes the
                // server's "code" to showErrorCode; 100100, 100101 and 100103 show the network,
                // data and argument error messages; any other code shows the unknown-error
                // message.
                PTActivity.hideLoading();
                switch (rc) {
                    case 0:
                        String account = (String) result.get("account");
                        mETUser.setText(account);
                        break;

                    case 500200:
                        Integer code = (Integer) result.get("code");
                        String msg = (String) result.get("message");
                        PTLog.info("get qucik account failed - %s|%s", code, msg);
                        FormHelper.showErrorCode(activity, code);
                        break;

                    case 100100:
                        PTLog.info("get qucik account failed - network.");
                        FormHelper.showMessage(activity, "mosdk_str_i_network_error");
                        break;

                    case 100101:
                        PTLog.info("invalid get qucik account data");
                        FormHelper.showMessage(activity, "mosdk_str_i_data_error");
                        break;

                    case 100103:
                        PTLog.info("get qucik account failed - args.");
                        FormHelper.showMessage(activity, "mosdk_str_i_args_error");
                        break;

                    default:
                        PTLog.info("get qucik account failed - unknown.");
                        FormHelper.showMessage(activity, "mosdk_str_i_unknown_error");
                        break;
                }
            }
        });
    }

    private void bind(String sqn, String acc, String pwd, String email)
    {
        // Binding is skipped, with only a log line, when no login listener is registered with the
        // controller.
        if (PTController.instance().getLoginListener() == null) {
            PTLog.info("BindView.bind: invalid listener");
            return;
        }
        // sqn is the existing user's ID, and pwd must already be encoded by the caller.
        Plugin.instance().bindAccount(this.getActivity(), sqn, acc, pwd, email);
    }

    /**
     * Re-enables the submit button; this relies on mBindButton having been set, which happens only
     * when the constructor received a valid user.
     */
    public void setAllBtnSendersEnable(){
        mBindButton.setEnabled(true);
    }
}
