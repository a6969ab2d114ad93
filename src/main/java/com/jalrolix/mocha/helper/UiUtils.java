/*
 * Small static helpers for an app-wide integer preference store and for the soft keyboard.
 * getPrefInt and putPrefInt share one named private preferences file, so a value written by one is
 * read by the other. setupHideKeyboardOnTouch walks a view tree and makes touches outside text
 * fields hide the keyboard through hideKeyboard. The show methods ask the input method service to
 * display the keyboard for a given view.
 */
package com.jalrolix.mocha.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.util.Logger;

public class UiUtils {
    private static final String TAG = "u";

    public static int getPrefInt(Context context, String key, int defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
        return preferences.getInt(key, defaultValue);
    }

    public static void setupHideKeyboardOnTouch(View view, final Activity activity) {
        if (view != null && activity != null) {
            // EditTexts are skipped so that touching a field does not hide the keyboard it is
            // about to use. Any touch listener already set on other views is replaced.
            if (!(view instanceof EditText)) {
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        hideKeyboard(activity);
                        // Returning false leaves the touch unconsumed, so the view's own click and
                        // scroll handling still runs.
                        return false;
                    }
                });
            }

            // Recursing into each child reaches every view present at call time; views added later
            // get no listener.
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    View innerView = ((ViewGroup) view).getChildAt(i);
                    setupHideKeyboardOnTouch(innerView, activity);
                }
            }
        }
    }

    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // Without a focused view there is no window token, so the call does nothing.
            if (activity.getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ex) {
            Logger.error(TAG, "Exception", ex);
        }
    }

    public static void hideKeyboardFor(EditText editText, Context mContext) {
        if (editText != null && mContext != null) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static void putPrefInt(Context context, String key, int value) {
        SharedPreferences preferences = context.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
        // apply persists asynchronously, but getPrefInt sees the new value immediately within the
        // same process.
        preferences.edit().putInt(key, value).apply();
    }

    public static void showKeyboardFor(Context context, EditText editText) {
        if (context != null && editText != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // The keyboard is toggled and then explicitly shown for the field before the field
            // takes focus.
            imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, InputMethodManager.SHOW_IMPLICIT);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            editText.requestFocus();
        }
    }

    public static void showKeyboardForView(Activity activity, View view) {
        if (activity != null && view != null) {
            view.requestFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
