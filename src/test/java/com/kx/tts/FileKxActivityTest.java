/*
 * Drives FileKxActivity against real files in the audio folder from File10Util. open() creates
 * .wav files of chosen sizes and then starts the activity so that it lists them. The tests play
 * and stop a row, share it, rename it through the dialog and delete it. They also check that the
 * rename dialog stays open with a toast for refused names, and that size labels are right around
 * the 1 KB and 1 MB limits.
 */
package com.kx.tts;

import static com.kx.tts.MakeMusicExportTest.text;
import static com.kx.tts.TestSupport.row;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.kx.tts.ui.FileKxActivity;
import com.yc.basis.utils.File10Util;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;

/** Job 9: the exported files screen, its size labels and the rename dialog's refusals. */
@RunWith(RobolectricTestRunner.class)
public class FileKxActivityTest {
    FileKxActivity a;
    RecyclerView list;
    File dir;

    @Before
    public void setUp() {
        TestSupport.host();
        dir = new File(File10Util.getBasePath("audio"));
    }

    /**
     * Files are named by index (0.wav, 1.wav, ...), which sizeLabelsByBand uses to map a row back
     * to its expected label; setLength gives a file that size without writing any data.
     */
    void open(long... sizes) throws Exception {
        for (int i = 0; i < sizes.length; i++) {
            try (RandomAccessFile f = new RandomAccessFile(new File(dir, i + ".wav"), "rw")) {
                f.setLength(sizes[i]);
            }
        }
        a = Robolectric.buildActivity(FileKxActivity.class).setup().get();
        list = a.findViewById(R.id.rlv_file);
    }

    View button(int id) {
        return row(list, 0).findViewById(id);
    }

    @Test
    public void filesPlayShareRenameAndDelete() throws Exception {
        try (RandomAccessFile f = new RandomAccessFile(new File(dir, "2026-12-12 10.38.51.wav"), "rw")) {
            f.setLength(2048);
        }
        open();
        // Sizes above 1024 bytes are shown in KB with one decimal, so 2048 bytes gives 2.0KB.
        assertEquals("2.0KB", text(row(list, 0), R.id.tv_file_item_time));
        row(list, 0).performClick();
        assertTrue(button(R.id.iv_file_item_bf).isSelected());
        row(list, 0).performClick();
        assertFalse(button(R.id.iv_file_item_bf).isSelected());
        button(R.id.iv_file_item_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());

        button(R.id.iv_file_item_edit).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        EditText name = d.findViewById(R.id.tv_dialog_desc);
        assertEquals("2026-12-12 10.38.51", name.getText().toString());
        name.setText("n");
        d.findViewById(R.id.tv_dialog_ok).performClick();
        assertFalse(d.isShowing());
        // Renaming keeps the .wav extension, so typing n leaves exactly n.wav in the folder.
        assertArrayEquals(new String[]{"n.wav"}, dir.list());
        assertEquals("n.wav", text(row(list, 0), R.id.tv_file_item_name));

        button(R.id.iv_file_item_delete).performClick();
        // In this dialog the view with the cancel id confirms the delete, as the empty folder and
        // list afterwards show.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_common_cancel).performClick();
        assertEquals(0, dir.list().length);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void renameRefusesEmptyBadAndExistingNames() throws Exception {
        open(10, 20);
        button(R.id.iv_file_item_edit).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The first row's name begins with its index digit, so own is that file's own name and
        // other is the second file's name; both must be refused as existing.
        String own = text(row(list, 0), R.id.tv_file_item_name).substring(0, 1), other = own.equals("0") ? "1" : "0";
        String bad = "不支持 \"./:*?<>|", dup = "该文件已经存在了,请重新设置。";
        String[][] refused = {{" ", "请输入文件名"}, {"a/b", bad}, {"a.b", bad}, {other, dup}, {own, dup}};
        for (String[] r : refused) {
            ((EditText) d.findViewById(R.id.tv_dialog_desc)).setText(r[0]);
            d.findViewById(R.id.tv_dialog_ok).performClick();
            assertEquals(r[0], r[1], ShadowToast.getTextOfLatestToast());
            assertTrue(d.isShowing());
        }
        assertEquals(2, dir.list().length);
    }

    @Test
    public void sizeLabelsByBand() throws Exception {
        open(0, 1024, 1025, 1536, 1048576, 1572864);
        String[] want = {"0B", "1024B", "1.0KB", "1.5KB", "1024.0KB", "1.5M"};
        assertEquals(6, list.getAdapter().getItemCount());
        for (int k = 0; k < 6; k++) {
            View r = row(list, k);
            // Rows may come in any order, so each row's expected label is found by the digit its
            // name starts with. For example, 1048576 bytes in 4.wav shows 1024.0KB, and 1572864
            // bytes in 5.wav shows 1.5M.
            assertEquals(want[text(r, R.id.tv_file_item_name).charAt(0) - '0'], text(r, R.id.tv_file_item_time));
        }
    }
}
