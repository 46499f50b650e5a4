package com.kx.tts.dialog;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.kx.tts.R;
import com.yc.basis.dialog.BaseDialog;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.File10Util;
import com.yc.basis.utils.Toaster;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class EditNameKxDialog extends BaseDialog {
    private EditText name;
    private TextView ok;
    private String oldName;
    private String suffix;
    public EditNameKxDialog(Context context) {
        super(context);
    }

    /**
     * oldName must contain a dot or substring throws. The text from the last dot onward, for
     * example ".wav" in "2026-12-12 10.38.51.wav", is kept as the suffix. The views exist only
     * after myShow, so it runs first.
     */
    public void myShow(String oldName){
        myShow();
        this.oldName = oldName;
        suffix = oldName.substring(oldName.lastIndexOf("."));
        name.setText(oldName.substring(0,oldName.lastIndexOf(".")));
    }
    @Override
    protected void initView() {
        setContentView(R.layout.dialog_edit_name2);

        name = findViewById(R.id.tv_dialog_desc);
        ok = findViewById(R.id.tv_dialog_ok);
        ok.setOnClickListener( view -> {

            if (DataUtils.isEmpty(name)) {
                Toaster.toast(name.getHint().toString());
                return;
            }

            // The regex accepts only names without \ / : * ? " < > | or a dot, which keeps the
            // kept suffix intact.
            if(!name.getText().toString().matches("(\\x20|[^\\\\/:\\*\\?\\\"<>\\|.])*$")){
                Toaster.toast("不支持 \"./:*?<>|");
                return;
            }

            File file = new File(File10Util.getFilePath("audio",name.getText().toString()+suffix));
            // Refuses to overwrite an existing file. Renaming to the same name is caught here too.
            if(file.exists()){
                Toaster.toast("该文件已经存在了,请重新设置。");
                return;
            }
            FileInputStream fileInputStream = null;
            FileOutputStream fileOutputStream = null;

            try {
                fileInputStream = new FileInputStream(File10Util.getFilePath("audio",oldName));
                fileOutputStream = new FileOutputStream(File10Util.getFilePath("audio",name.getText().toString()+suffix));
                // Copies in 5 KB chunks, then deletes the original. It is a move done by copy.
                byte[] temp = new byte[5*1024];
                int len;

                while ((len = fileInputStream.read(temp)) != -1) {
                    fileOutputStream.write(temp, 0, len);
                }
                // The source is deleted before the streams are closed. If an exception occurs, ok
                // is not called, and the dialog dismisses after telling the user.
                new File(File10Util.getFilePath("audio",oldName)).delete();
                fileInputStream.close();
                fileOutputStream.close();
                baseDialogListener.ok(name.getText().toString()+suffix);
            } catch (Exception e) {
                e.printStackTrace();
                // The streams are closed, and a partial copy is removed while the original is
                // still there.
                try {
                    if (fileInputStream != null) {
                        fileInputStream.close();
                    }
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (IOException ignored) {
                }
                if (new File(File10Util.getFilePath("audio",oldName)).exists()) {
                    file.delete();
                }
                Toaster.toast("重命名失败");
            }

            myDismiss();
        } );
    }
}
