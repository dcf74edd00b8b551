/*
 * Creates a titleless dialog whose content is the caller's view and which closes when the user
 * taps outside it.
 */
package com.calrolix.chezhijing.view.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * 设防页的选择对话框: 没有标题栏, 内容是调用方给的 view.
 */
public class AlarmDialog extends Dialog {

    public AlarmDialog(Context context) {
        super(context);
    }

    /** 用给定内容创建 AlarmDialog */
    public static class AlarmDialogBuilder {
        private final Context context;

        public AlarmDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * requestWindowFeature must run before setContentView, because the platform rejects window
         * features once content has been added.
         */
        public AlarmDialog create(View content) {
            AlarmDialog dialog = new AlarmDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(content);
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }
    }
}
