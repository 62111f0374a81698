/*
 * Shows a spinner-style loading dialog with a message line and hands out shared instances through
 * static factory methods. The static map ties each integer id to its current dialog. create reuses
 * the stored dialog when its context matches and otherwise builds and stores a new one. dismiss
 * drops the dialog from the map so the next create starts fresh, and getDialog only looks entries
 * up and never creates one.
 */
package com.evderix.jcoplus.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yunantong.iosapp.R;

import java.util.Map;

/**
 * Loading spinner cached per id in a static map, so repeated create calls with the same id and
 * context return the same instance until it is dismissed.
 */
public class LoadingDialog extends Dialog {

    /**
     * Serves as the id for the no-id overloads and for getDialog(); callers choosing their own ids
     * share the same map.
     */
    private final static Integer DEFAULT_KEY = Integer.MIN_VALUE;
    private final TextView messageTv;

    /**
     * Static and holding Dialog instances, each keeping its context, so entries persist until
     * dismiss removes them or create replaces them under the same id.
     */
    private static Map<Integer, LoadingDialog> map = new ArrayMap<>();

    public LoadingDialog(Context context) {
        this(context, R.string.loading);
    }

    public LoadingDialog(Context context, int textRes) {
        // The resource is resolved here, so textRes must be a string resource id.
        this(context, context.getResources().getString(textRes));
    }

    public LoadingDialog(Context context, String message) {
        super(context, R.style.common_dialog_style);
        View view = getLayoutInflater().inflate(R.layout.dialog_loading, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(view, params);
        messageTv = (TextView) view.findViewById(R.id.loading_tv); // 初始化loading dialog的消息TextView对象
        messageTv.setText(message);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent); // 将默认对话框背景透明化
    }

    public LoadingDialog setMessage(String message) {
        messageTv.setText(message);
        return this;
    }

    public LoadingDialog setMessage(int messageRes) {
        messageTv.setText(messageRes);
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removes the first map entry whose value is this dialog; an entry already replaced under
        // its id by a newer dialog is left alone.
        map.values().remove(this);
    }

    public static LoadingDialog createDefault(Context context) {
        return createDefault(context, DEFAULT_KEY);
    }

    public static LoadingDialog createDefault(Context context, int id) {
        return create(context, id, null);
    }

    public static LoadingDialog create(Context context, int id, int messageRes) {
        return create(context, id, context.getResources().getString(messageRes));
    }

    public static LoadingDialog create(Context context, int id, String message) {
        // A null context returns null instead of throwing, so callers must check the result.
        if (context == null)
            return null;

        LoadingDialog loadingDialog = null;

        if (map.containsKey(id)) {
            loadingDialog = map.get(id);

            // Dialog wraps its context in a ContextThemeWrapper when given a theme, so
            // getContext() can differ from the context passed in; comparing against the wrapper's
            // base context lets the same caller get its cached dialog back. A reused dialog keeps
            // its old message and ignores the one passed here.
            if (loadingDialog != null && (loadingDialog.getContext().equals(context)
                    || (loadingDialog.getContext() instanceof ContextThemeWrapper && context.equals(((ContextThemeWrapper)loadingDialog.getContext()).getBaseContext())))) {
                return loadingDialog;
            }
        }

        // createDefault passes a null message, which lands here and falls back to the
        // R.string.loading text.
        if (TextUtils.isEmpty(message)) {
            loadingDialog = new LoadingDialog(context);
        } else {
            loadingDialog = new LoadingDialog(context, message);
        }

        // Overwrites any earlier dialog stored under this id, including one built for a different
        // context.
        map.put(id, loadingDialog);
        loadingDialog.setCancelable(true);
        return loadingDialog;
    }

    public static LoadingDialog getDialog(int id) {
        // Returns null when nothing is stored for the id, for example after that dialog was
        // dismissed.
        return map.get(id);
    }

    public static LoadingDialog getDialog() {
        return map.get(DEFAULT_KEY);
    }

}
