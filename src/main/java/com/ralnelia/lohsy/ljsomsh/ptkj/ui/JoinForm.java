/*
 * Shows a registration form that creates a new account from a username, password and email, and
 * declares the callback type that both this form and the bind form use for quick-account results.
 * The submit handler records a "join" event, then validates the fields in order; each failure
 * shows a toast, records "joinfail" and stops. Valid input is encoded and passed to join, which
 * forwards it to the plugin only when a login listener is registered. A quick-account button fills
 * the username field from a plugin request, and reset clears all four fields.
 */
package com.ralnelia.lohsy.ljsomsh.ptkj.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.ralnelia.lohsy.ljsomsh.PTConstants;
import com.ralnelia.lohsy.ljsomsh.PTController;
import com.ralnelia.lohsy.ljsomsh.PTLog;
import com.ralnelia.lohsy.ljsomsh.R;
import com.ralnelia.lohsy.ljsomsh.ptkj.Plugin;
import com.ralnelia.lohsy.ljsomsh.FormHelper;
import com.ralnelia.lohsy.ljsomsh.ui.BaseForm;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;

import java.util.HashMap;
import java.util.Map;

public class JoinForm extends BaseForm implements PTConstants
{
    /**
     * Read by the submit handler and cleared by reset; a quick-account result writes only mETUser.
     */
    private EditText mETUser;
    private EditText mETPwd1;
    private EditText mETPwd2;
    private EditText mETEmail;

    /**
     * The submit button, kept so setAllBtnSendersEnable can re-enable it.
     */
    private Button joinButton;

    public JoinForm(PTActivity activity, HashMap<String, Object> data)
    {
        super(activity);
        final Context context = this.getContext();
        getWindow().setBackgroundDrawableResource(R.drawable.mosdk_form_ui_no_color_bg_shape);

        setContentView(R.layout.mosdk_form_join);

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
                // Only the username is trimmed; passwords and email are compared and validated
                // exactly as typed.
                String acc = mETUser.getText().toString().trim();
                String pw1 = mETPwd1.getText().toString();
                String pw2 = mETPwd2.getText().toString();
                String email = mETEmail.getText().toString();

                // Recorded on every tap before validation, so each tap yields one "join" event,
                // plus one "joinfail" event when it fails here or in join.
                PTController.instance().customEventStatistics("join");

                // Checks stop at the first failure; for example, a valid username with an empty
                // first password shows the empty-password toast and never checks the second
                // password or the email.
                if (acc == null || acc.isEmpty()) {
                    FormHelper.showToast(context, "mosdk_str_i_acc_new_empty");
                    PTController.instance().customEventStatistics("joinfail");
                    return;
                }
                if (!FormHelper.isValidAccount(acc)) {
                    FormHelper.showToast(context, "mosdk_str_i_invalid_acc");
                    PTController.instance().customEventStatistics("joinfail");
                    return;
                }

                if (pw1 == null || pw1.isEmpty()) {
                    FormHelper.showToast(context, "mosdk_str_i_pwd_empty");
                    PTController.instance().customEventStatistics("joinfail");
                    return;
                }
                if (!FormHelper.isValidPassword(pw1)) {
                    FormHelper.showToast(context, "mosdk_str_i_pwd1_invalid");
                    PTController.instance().customEventStatistics("joinfail");
                    return;
                }

                if (pw2 == null || pw2.isEmpty()) {
                    FormHelper.showToast(context, "mosdk_str_i_pwd2_empty");
                    PTController.instance().customEventStatistics("joinfail");
                    return;
                }
                // Case-sensitive match of the raw entries, done before encoding.
                if (!pw1.equals(pw2)) {
                    FormHelper.showToast(context, "mosdk_str_i_pwd2_n_match");
                    PTController.instance().customEventStatistics("joinfail");
                    return;
                }

                if (email == null || email.isEmpty()) {
                    FormHelper.showToast(context, "mosdk_str_i_email_empty");
                    PTController.instance().customEventStatistics("joinfail");
                    return;
                }
                if (!FormHelper.isValidEmail(email)) {
                    FormHelper.showToast(context, "mosdk_str_i_email_invalid");
                    PTController.instance().customEventStatistics("joinfail");
                    return;
                }

                // The encoded password is what gets submitted; an encoding that the validity check
                // rejects is reported as a generic account-or-password error.
                String pwd = FormHelper.encodePassword(pw1);
                if (!FormHelper.isValidEncodedPassword(pwd)) {
                    FormHelper.showToast(context, "mosdk_str_i_acc_or_pwd_error");
                    PTController.instance().customEventStatistics("joinfail");
                    return;
                }

                join(acc, pwd, email);
            }
        });
        // button was reassigned for each lookup above, so here it is the submit button.
        this.joinButton = button;
    }

    @Override
    public void onBackPressed()
    {
        // Returns to the previous form through the host activity.
        this.getActivity().back();
    }

    /**
     * Expects an already-encoded password. A missing login listener still counts as a failed join,
     * so "joinfail" is recorded here too, even though field validation passed.
     */
    public void join(String account, String password, String email)
    {
        if (PTController.instance().getLoginListener() == null) {
            PTLog.info("LoginView.login: invalid listener");
            PTController.instance().customEventStatistics("joinfail");
            return;
        }
        Plugin.instance().joinAccount(this.getActivity(), account, password, email);
    }

    /**
     * Receives the plugin's quick-account result as a map. The forms read an Integer "arg.return"
     * code and the PTActivity under "arg.activity", then, depending on the code, "account" or
     * "code" and "message".
     */
    public interface QuickAccountCallback
    {
        void onResult(Map<String, Object> result);
    }

    private void getQuickAccount()
    {
        // Both the return code and the activity must be present with the right types; otherwise
        // the callback logs and returns without hiding the loading indicator.
        Plugin.instance().requestQuickAccount(this.getActivity(), new QuickAccountCallback() {
            @Override
            public void onResult(Map<String, Object> result) {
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

                PTActivity.hideLoading();
                // Code 0 writes the returned account into the username field; 500200 shows the
                // server-supplied code through showErrorCode; 100100, 100101 and 100103 show the
                // network, data and argument messages; anything else shows the unknown-error
                // message.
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

    /**
     * Re-enables the submit button, which is assigned at the end of the constructor.
     */
    public void setAllBtnSendersEnable(){
        joinButton.setEnabled(true);
    }
}
