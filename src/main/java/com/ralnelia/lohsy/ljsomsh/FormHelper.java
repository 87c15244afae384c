/*
 * Builds toasts and OK dialogs from string resources looked up by name, checks form input against
 * regular expressions and hashes passwords. Every by-name look-up goes through getId, which asks
 * the app's Resources for an identifier of the given type in the app's own package. A name must
 * therefore match a resource compiled into that package. showErrorCode turns a numeric server code
 * into such a name before the look-up.
 */
package com.ralnelia.lohsy.ljsomsh;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Patterns;
import android.widget.Toast;

import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The forms' rules, messages and look-ups by resource name in the app's package.
 */
public class FormHelper
{
    public static void showToast(Context context, String name)
    {
        Toast.makeText(context, getString(context, name), Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(PTActivity activity, String name)
    {
        new AlertDialog.Builder(activity)
                .setMessage(getString(activity, name))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * The text for a server error code is the string mosdk_str_e_&lt;code&gt;; an unknown code
     * shows mosdk_str_i_unknown_error.
     */
    public static void showErrorCode(PTActivity activity, Integer code)
    {
        String name = "mosdk_str_e_" + code;
        // getIdentifier yields 0 when no resource of that name and type exists, so code 404 looks
        // for mosdk_str_e_404 and, finding none, falls back.
        showMessage(activity, getId(activity, name, "string") == 0 ? "mosdk_str_i_unknown_error" : name);
    }

    public static int getColorByName(Context context, String name)
    {
        return context.getColor(getId(context, name, "color"));
    }

    public static int getDrawableId(Context context, String name)
    {
        return getId(context, name, "drawable");
    }

    public static String getUserDisplayName(Context context, PTUser user)
    {
        return context.getString(R.string.mosdk_str_user_name, user.getName(), user.getID());
    }

    /**
     * Letters and digits, starting with a letter, 6 to 16 long.
     */
    public static boolean isValidAccount(String account)
    {
        // matches() needs the whole string to fit, so no anchors are needed: "a12345" passes at 6
        // characters, while "1abcde" fails on its leading digit.
        return account.matches("[A-Za-z][A-Za-z0-9]{5,15}");
    }

    /**
     * 6 to 16 characters, none of them whitespace.
     */
    public static boolean isValidPassword(String password)
    {
        return password.matches("\\S{6,16}");
    }

    public static boolean isValidEmail(String email)
    {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The SHA-256 hash of the password, in lower-case hex.
     */
    public static String encodePassword(String password)
    {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            // Signum 1 reads the 32 digest bytes as a positive number, and %064x restores leading
            // zeros, so the result is always 64 hex digits, the form isValidEncodedPassword
            // accepts.
            return String.format("%064x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isValidEncodedPassword(String encoded)
    {
        return encoded.matches("[0-9a-f]{64}");
    }

    private static int getId(Context context, String name, String type)
    {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private static String getString(Context context, String name)
    {
        return context.getString(getId(context, name, "string"));
    }
}
