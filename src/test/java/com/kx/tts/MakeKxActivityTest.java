/*
 * Tests the text-to-speech make screen, opened by clicking the floating moveView on MainActivity.
 * Each test starts from a fresh activity whose synthesizer field is set, and the activity is
 * destroyed afterwards. Playing means setting the text, tapping the play button and waiting for it
 * to show as selected. The tests then read private fields and methods through ReflectionHelpers to
 * check the WAV file produced, the piece count, the voice parameter and the time format.
 */
package com.kx.tts;

import static com.kx.tts.TestSupport.row;
import static com.kx.tts.TestSupport.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.tts.client.SpeechSynthesizer;
import com.kx.tts.baidu.listener.SaveFileListener;
import com.kx.tts.dialog.AudioSettingKxDialog;
import com.kx.tts.dialog.PromptKxDialog;
import com.kx.tts.ui.AnchorKxActivity;
import com.kx.tts.ui.MainActivity;
import com.kx.tts.ui.MakeKxActivity;
import com.yc.basis.utils.File10Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** Jobs 3, 4 and 8 (the make screen, opened from MainActivity's floating button) and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MakeKxActivityTest {
    private ActivityController<MakeKxActivity> c;
    private MakeKxActivity a;
    private TextView msg;
    private ImageView bf;

    @Before
    public void setUp() {
        TestSupport.host();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.moveView).performClick();
        c = Robolectric.buildActivity(MakeKxActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        a = c.get();
        msg = a.findViewById(R.id.et_make_msg);
        bf = a.findViewById(R.id.iv_make_bf);
        // The synthesizer field is filled later than setup returns, so every test waits for it
        // before tapping play.
        until(() -> ReflectionHelpers.getField(a, "synthesizer") != null);
    }

    @After
    public void tearDown() {
        // Destroying the activity runs its own teardown before the next test opens another one.
        c.destroy();
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void play(String s) {
        msg.setText(s);
        bf.performClick();
        until(bf::isSelected);
    }

    @Test
    public void playMakesWavOfAllPiecesThenPausesResumes() throws Exception {
        bf.performClick();
        assertEquals("请输入需要转换的文字", ShadowToast.getTextOfLatestToast());
        play("欢迎光临本店".repeat(20));
        File wav = new File((String) ReflectionHelpers.getField(a, "path"));
        assertEquals(new File(File10Util.getFilePath("audioCache")), wav.getParentFile());
        // A WAV made from the PCM is that data plus a 44-byte header, so the two file lengths must
        // differ by exactly 44.
        assertEquals(44 + new File(wav.getPath().replace(".wav", ".pcm")).length(), wav.length());
        // Before playback progresses, the left time is 00:00 and the right time is the length of
        // the audio produced.
        assertEquals("00:00/00:18", text(R.id.tv_make_time));
        MediaPlayer player = ReflectionHelpers.getField(a, "player");
        bf.performClick();
        assertFalse(bf.isSelected() || player.isPlaying());
        bf.performClick();
        assertTrue(bf.isSelected() && player.isPlaying());
        a.findViewById(R.id.iv_make_close).performClick();
        assertEquals("", text(R.id.et_make_msg));
        // While the text is being made, the loading overlay takes a tap on the play button.
        msg.setText("一二三");
        bf.performClick();
        // Changing the text while the audio is being produced must not change what is produced.
        msg.setText("换");
        View root = a.getWindow().getDecorView();
        // The decor view is measured and laid out at its current size so that getLocationInWindow
        // gives real coordinates for the touch.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        int[] xy = new int[2];
        bf.getLocationInWindow(xy);
        // The touch goes through the root's dispatchTouchEvent instead of performClick, so any
        // view lying over the button receives it first; the point is 1 px inside the button's
        // corner.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, xy[0] + 1, xy[1] + 1, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, xy[0] + 1, xy[1] + 1, 0));
        until(bf::isSelected);
        assertEquals("一二三", ReflectionHelpers.getField(a, "content"));
    }

    @Test
    public void pickedVoiceShowsAndSpeaks() {
        a.findViewById(R.id.tv_make_xzb).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        AnchorKxActivity anchor = Robolectric.buildActivity(AnchorKxActivity.class, pick).setup().get();
        RecyclerView list = anchor.findViewById(R.id.rlv_anchor);
        assertEquals(5, list.getAdapter().getItemCount());
        row(list, 4).performClick();
        // The picker's result code and Intent are handed back to the make screen by hand, as if
        // the picker had returned.
        shadowOf(a).receiveResult(pick, shadowOf(anchor).getResultCode(), shadowOf(anchor).getResultIntent());
        assertEquals("度逍遥", text(R.id.tv_make_zbName));
        assertEquals("度逍遥", text(R.id.tv_make_zb));
        assertEquals(R.drawable.dxykx, shadowOf(((ImageView) a.findViewById(R.id.iv_make_zbIcon)).getDrawable()).getCreatedFromResId());
        play("你好");
        Map<String, String> params = ReflectionHelpers.getField(SpeechSynthesizer.getInstance(), "params");
        // The fifth voice in the list sets the synthesizer's speaker parameter to 3.
        assertEquals("3", params.get(SpeechSynthesizer.PARAM_SPEAKER));
    }

    @Test
    public void dialogsOpenAndBackConfirmLeaves() {
        a.findViewById(R.id.tv_make_yp).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AudioSettingKxDialog && ShadowDialog.getLatestDialog().isShowing());
        a.findViewById(R.id.tv_make_ts).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PromptKxDialog && ShadowDialog.getLatestDialog().isShowing());
        a.findViewById(R.id.iv_basis_title_back).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("当前正在制作音频，确定退出么?", ((TextView) d.findViewById(R.id.tv_dialog_common_desc)).getText().toString());
        // In this confirm dialog, the view with the cancel id is the one labelled 确定, and tapping
        // it finishes the activity.
        TextView yes = d.findViewById(R.id.tv_dialog_common_cancel);
        assertEquals("确定", yes.getText().toString());
        assertFalse(a.isFinishing());
        yes.performClick();
        assertTrue(a.isFinishing());
    }

    private String time(int ms) {
        // getTimeKx is private, so it is called by reflection with an int argument in
        // milliseconds.
        return ReflectionHelpers.callInstanceMethod(a, "getTimeKx", ClassParameter.from(int.class, ms));
    }

    @Test
    public void piecesOf50AndTimeFormat() {
        play("一二三四五六七八九十".repeat(12));
        // 120 characters split into pieces of at most 50 gives 3 pieces (50, 50 and 20), and 50
        // characters gives exactly 1.
        assertEquals(3, (int) ReflectionHelpers.getField(a, "count"));
        play("一二三四五六七八九十".repeat(5));
        assertEquals(1, (int) ReflectionHelpers.getField(a, "count"));
        // Minutes are not carried into hours: 6001000 ms is 100 minutes and 1 second, shown as
        // 100:01. 59999 ms rounds down to 00:59, and negative input shows 00:00, the same as 0.
        assertEquals("02:05", time(125000));
        assertEquals("00:00", time(0));
        assertEquals("00:00", time(-5));
        assertEquals("00:59", time(59999));
        assertEquals("10:00", time(600000));
        assertEquals("100:01", time(6001000));
    }

    @Test
    public void saveFileListenerKeepsAllDataFromInitToClose() throws Exception {
        SaveFileListener l = ReflectionHelpers.getField(a, "saveListener");
        // The save path is empty before initFile. After initFile, each data chunk is appended, and
        // onSpeechFinish ends the file, so the file holds both chunks in order.
        assertEquals("", l.getSavePath());
        l.initFile();
        l.onSynthesizeDataArrived("0", new byte[]{1, 2, 3}, 0, 0);
        l.onSynthesizeDataArrived("0", new byte[]{4, 5}, 0, 0);
        l.onSpeechFinish("0");
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, Files.readAllBytes(new File(l.getSavePath()).toPath()));
    }
}
