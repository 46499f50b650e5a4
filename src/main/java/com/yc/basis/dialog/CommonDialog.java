/*
 * Two-button message dialog on BaseDialog. Each setter stores its text and also sets it on the
 * view once initView has built the views, while initView applies the stored texts, so setters work
 * before or after the first show. A click on either button calls the inherited listener, if set,
 * then dismisses.
 */
package com.yc.basis.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.yc.basis.R;

/**
 * Message with an ok and a cancel button; each calls the listener and closes the dialog. Texts set
 * before the first show are applied when the views are built.
 */
public class CommonDialog extends BaseDialog implements View.OnClickListener {

    private TextView desc, ok, cancel;
    /**
     * Defaults shown when no setter runs first; the message starts empty.
     */
    private String descText = "", okText = "确定", cancelText = "取消";

    public CommonDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.dialog_common);
        desc = findViewById(R.id.tv_dialog_common_desc);
        ok = findViewById(R.id.tv_dialog_common_ok);
        cancel = findViewById(R.id.tv_dialog_common_cancel);
        desc.setText(descText);
        ok.setText(okText);
        cancel.setText(cancelText);
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    public void setDesc(String text) {
        descText = text;
        if (desc != null) {
            desc.setText(text);
        }
    }

    public void setOk(String text) {
        okText = text;
        if (ok != null) {
            ok.setText(text);
        }
    }

    public void setcancel(String text) {
        cancelText = text;
        if (cancel != null) {
            cancel.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        if (baseDialogListener != null) {
            // Any view other than ok counts as cancel; both callbacks get null data.
            if (v == ok) {
                baseDialogListener.ok(null);
            } else {
                baseDialogListener.cancel(null);
            }
        }
        // Dismisses even when no listener is set.
        dismiss();
    }
}
