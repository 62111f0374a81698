/*
 * Provides loading dialogs cached in a static map by an integer key, so repeated create calls with
 * the same key and context return the same instance. A cached dialog is reused when its context
 * equals the caller's or is a theme wrapper around it. Otherwise a new dialog replaces the map
 * entry. getDialog only looks up an entry and never creates one.
 */
package com.evderix.jcoplus.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;

import com.yunantong.iosapp.R;

import java.util.Map;

/**
 * Description：加载Dialog
 */
public class ProgressBarDialog extends Dialog {

    /**
     * The key used by createDefault and getDialog(); any caller passing this same value shares the
     * default slot.
     */
    private static final Integer DEFAULT_KEY = Integer.MIN_VALUE;

    /**
     * Shared by all callers and never cleared in this class; an entry lasts until a later create
     * with the same key replaces it.
     */
    private static Map<Integer, ProgressBarDialog> map = new ArrayMap<>();

    public ProgressBarDialog(Context context) {
        this(context, R.string.loading);
    }

    public ProgressBarDialog(Context context, int messsageId) {
        this(context, context.getResources().getString(messsageId));
    }

    public ProgressBarDialog(Context context, String message) {
        super(context, R.style.common_dialog_style_2);
        View contentView = getLayoutInflater().inflate(R.layout.jco_loading, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(contentView, params);
        getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public static ProgressBarDialog createDefault(Context context) {
        return createDefault(context, DEFAULT_KEY);
    }

    public static ProgressBarDialog createDefault(Context context, int key) {
        return create(context, key);
    }

    public static ProgressBarDialog create(Context context, int key) {
        ProgressBarDialog dialog;
        if(context == null) {
            // A null context yields null rather than a dialog, so callers must check the result.
            return null;
        }
        if (map.containsKey(key)) {
            dialog = map.get(key);
            if (dialog != null) {
                Context dialogContext = dialog.getContext();
                // The themed Dialog constructor wraps the context it is given, so this direct
                // match usually fails and the wrapper check below makes the match.
                if (dialogContext.equals(context)) {
                    return dialog;
                } else {
                    // the dialog's context may wrap the caller's context
                    if (dialogContext instanceof ContextThemeWrapper) {
                        ContextThemeWrapper themeWrapper = (ContextThemeWrapper) dialog.getContext();
                        Context baseContext = themeWrapper.getBaseContext();
                        if (context.equals(baseContext)) {
                            return dialog;
                        }
                    }
                }
            }
        }
        // Reached for a new key, a null entry or a dialog built on a different context. For
        // example, a second Activity using the default key gets its own dialog, and the first one
        // is replaced in the map.
        dialog = new ProgressBarDialog(context);
        map.put(key, dialog);
        // The back key cannot cancel it, so the caller must dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }

    public static ProgressBarDialog getDialog(int key) {
        // Returns null if no dialog was ever created for this key.
        return map.get(key);
    }

    public static ProgressBarDialog getDialog() {
        return map.get(DEFAULT_KEY);
    }
}
