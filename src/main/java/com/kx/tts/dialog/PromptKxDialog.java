/*
 * Shows a prompt dialog anchored to the bottom of the screen. Its description text view scrolls
 * within itself, so text longer than the view's height can be read by dragging.
 */
package com.kx.tts.dialog;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.widget.TextView;

import com.kx.tts.R;
import com.yc.basis.dialog.BaseDialog;

public class PromptKxDialog extends BaseDialog {
    public PromptKxDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.dialog_prompt2);
        TextView title = findViewById(R.id.tv_prompt_desc);
        title.setMovementMethod(ScrollingMovementMethod.getInstance());
        setWidth();
        setGravity(Gravity.BOTTOM);
    }
}
