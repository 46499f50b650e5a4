/*
 * Drives the make screen through background-music choice, mixing, playback and export, and checks
 * the helpers those steps rely on. make and makeStarting start the screen with the text to speak,
 * and shared reads the file handed to the system share chooser. pcm and assertMix compare the
 * mixed WAV with the voice and the bed sample by sample. Later tests check AudioUtil's file
 * repeating, the timeline resolution table and the download cache directly. Each test keeps its
 * controller in c so that tearDown destroys the screen even when an assertion fails.
 */
package com.kx.tts;

import static com.kx.tts.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.media.MediaPlayer;
import android.net.*;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.baidu.tts.client.SpeechSynthesizer;
import com.kx.tts.baidu.control.MyKxSyntherizer;
import com.kx.tts.dialog.LoginDialog;
import com.kx.tts.entity.OneData;
import com.kx.tts.http.OkHttpFileManager;
import com.kx.tts.music.*;
import com.kx.tts.ui.*;
import com.kx.tts.util.AudioUtil;
import com.meicam.sdk.NvsVideoResolution;
import com.yc.basis.http.*;
import com.yc.basis.utils.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.*;
import java.nio.file.Files;
import java.util.*;

/** Jobs 5 (background music) and 7 (export, its login and non-VIP gates) on the make screen; the rules under them. */
@RunWith(RobolectricTestRunner.class)
public class MakeMusicExportTest {
    ActivityController<MakeKxActivity> c;
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        TestSupport.host();
    }

    @After
    public void tearDown() {
        if (c != null) c.destroy();
    }

    /**
     * Waits until the screen's synthesizer field is set, because the speech engine comes up
     * asynchronously after the activity is created.
     */
    static ActivityController<MakeKxActivity> make(String text) {
        ActivityController<MakeKxActivity> c = makeStarting(text);
        until(() -> ReflectionHelpers.getField(c.get(), "synthesizer") != null);
        return c;
    }

    /**
     * Passes the text as OneData.desc in the "OneData" extra and returns at once, without waiting
     * for the engine.
     */
    static ActivityController<MakeKxActivity> makeStarting(String text) {
        OneData d = new OneData();
        d.desc = text;
        return Robolectric.buildActivity(MakeKxActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MakeKxActivity.class).putExtra("OneData", d)).setup();
    }

    static boolean loading(Activity a) {
        // The loading view counts as shown only while it is attached to a parent.
        return ReflectionHelpers.<View>getField(a, "loadView").getParent() != null;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static File shared(Activity a) {
        // A one-element array lets the lambda below store the intent it found.
        Intent[] i = {null};
        until(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, i[0].getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT; the shared file is that
        // intent's EXTRA_STREAM URI.
        return new File(((Uri) ((Intent) i[0].getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    static short[] pcm(String path) throws Exception {
        byte[] b = Files.readAllBytes(new File(path).toPath());
        // Skips a 44-byte header and reads 16-bit little-endian samples; for example, a 1044-byte
        // file gives (1044 - 44) / 2 = 500 samples.
        short[] s = new short[(b.length - 44) / 2];
        ByteBuffer.wrap(b, 44, b.length - 44).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(s);
        return s;
    }

    /** Mix frame 441m (44.1 kHz stereo) = voice + bed sample 160m (16 kHz), also past the 2 s bed. */
    static void assertMix(String mixed, MakeKxActivity make, String bed) throws Exception {
        assertTrue(mixed.startsWith(File10Util.getFilePath("audio")));
        short[] mix = pcm(mixed), voice = pcm(ReflectionHelpers.getField(make, "path")), bg = pcm(bed);
        // A voice more than twice as long as the bed makes the check below cross the bed's end at
        // least twice, so repeating the bed is tested.
        assertTrue(voice.length > 2 * bg.length);
        // Each step is 10 ms: 160 samples at 16 kHz mono, and 882 shorts (441 stereo frames) at
        // 44.1 kHz. The modulo wraps the bed index for a looped bed, and the delta of 1 allows for
        // rounding.
        for (int m = 0; 160 * m < voice.length; m++) {
            assertEquals(voice[160 * m] + bg[160 * m % bg.length], mix[882 * m], 1);
        }
    }

    @Test
    public void pickedTrackIsDownloadedAndMixedUnderTheVoice() throws Exception {
        // The prompt is repeated nine times so that the voice comes out well longer than the bed.
        c = make("背景音乐".repeat(9));
        MakeKxActivity make = c.get();
        make.findViewById(R.id.tv_make_xyy).performClick();
        Intent toMusic = shadowOf(make).getNextStartedActivity();
        MusicKxActivity music = Robolectric.buildActivity(MusicKxActivity.class, toMusic).setup().get();
        RecyclerView tabs = music.findViewById(R.id.rlv_music_type);
        ViewPager pager = music.findViewById(R.id.vp_music);
        assertEquals(5, tabs.getAdapter().getItemCount());
        row(tabs, 2).performClick();
        assertEquals(2, pager.getCurrentItem());
        // The pager returning false for a touch-down means swiping between tabs is turned off;
        // only the tab list switches pages.
        assertFalse(pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)));
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so this
        // finds the fragment for tab 2.
        RecyclerView list = music.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_music + ":2")
                .getView().findViewById(R.id.rlv_refresh);
        until(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("月光钢琴", text(row(list, 0), R.id.tv_music_name));
        row(list, 0).findViewById(R.id.iv_music_play).performClick();
        // Tapping play previews the track and marks its button selected; tapping the row itself
        // picks it.
        assertTrue(row(list, 0).findViewById(R.id.iv_music_play).isSelected());
        row(list, 0).performClick();
        until(music::isFinishing);
        Intent picked = shadowOf(music).getResultIntent();
        String bed = File10Util.getFilePath("bgAudio", "bg1.wav");
        // Picking a track downloads it into the bgAudio folder and returns that local path, not a
        // URL.
        assertEquals(bed, picked.getStringExtra("music"));

        shadowOf(make).receiveResult(toMusic, Activity.RESULT_OK, picked);
        assertEquals("月光钢琴", text(make.findViewById(android.R.id.content), R.id.tv_make_xyy));
        // Signing in with an expiry 100 s ahead lets the export pass its login and VIP checks.
        LoginTest.signIn("1", System.currentTimeMillis() + 100000);
        make.findViewById(R.id.tv_basis_title_right).performClick();
        assertMix(shared(make).getPath(), make, bed);
        // The player from the first mix is kept so the test can check it is released once playback
        // remixes.
        MediaPlayer firstMix = ReflectionHelpers.getField(make, "bgPlay");
        make.findViewById(R.id.iv_make_bf).performClick();
        until(() -> make.findViewById(R.id.iv_make_bf).isSelected());
        assertMix(ReflectionHelpers.getField(make, "musicSavePath"), make, bed);
        // ShadowMediaPlayer reaches END only after release(), so the old player was not left open.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(firstMix).getState());
    }

    @Test
    public void bedThatCannotBeRepeatedEndsTheLoadingAndStaysChosen() {
        c = make("背景音乐".repeat(9));
        MakeKxActivity make = c.get();
        // No file exists at this path, so repeating the bed gives an empty path and mixing fails.
        String gone = File10Util.getFilePath("bgAudio", "gone.wav");
        make.findViewById(R.id.tv_make_xyy).performClick();
        shadowOf(make).receiveResult(shadowOf(make).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("music", gone).putExtra("name", "bg"));
        make.findViewById(R.id.iv_make_bf).performClick();
        until(() -> "混音失败了".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading(make));
        // The failed mix leaves the chosen bed in bgPath, so it is not reset to none.
        assertEquals(gone, ReflectionHelpers.getField(make, "bgPath"));
    }

    @Test
    public void screenClosedBeforeItsEngineIsUpSpeaksNothingAndReleasesIt() {
        // While this block holds SpeechSynthesizer's class monitor, the test expects the engine
        // not to be up, so the click and destroy happen before it is ready.
        synchronized (SpeechSynthesizer.class) {
            c = makeStarting("你好");
            until(() -> ReflectionHelpers.getField(c.get(), "saveListener") != null);
            c.get().findViewById(R.id.iv_make_bf).performClick();
            assertEquals("合成音频失败", ShadowToast.getTextOfLatestToast());
            assertFalse(loading(c.get()));
            c.destroy();
            c = null;
        }
        // After the monitor is released, the engine that finished starting late must be released
        // again, clearing the static flag.
        until(() -> !ReflectionHelpers.<Boolean>getStaticField(MyKxSyntherizer.class, "isInitied"));
    }

    @Test
    public void exportAsksLoginThenVipFromTwentyCharactersThenSavesAndSharesTheWav() {
        c = make("");
        MakeKxActivity make = c.get();
        EditText msg = make.findViewById(R.id.et_make_msg);
        View export = make.findViewById(R.id.tv_basis_title_right);
        export.performClick();
        // Empty text only shows a toast asking for input; no dialog and no export.
        assertEquals("请输入需要转换的文字", ShadowToast.getTextOfLatestToast());
        msg.setText("字".repeat(19));
        export.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        // An expiry already passed counts as signed in but not VIP, so the length gate below
        // applies.
        LoginTest.signIn("1", System.currentTimeMillis() - 1000);
        msg.setText("字".repeat(20));
        export.performClick();
        // From 20 characters a non-VIP user gets a dialog whose confirm button opens the VIP
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_common_ok).performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(make).getNextStartedActivity().getComponent().getClassName());
        msg.setText("字".repeat(19));
        export.performClick();
        File wav = shared(make);
        assertEquals(new File(File10Util.getFilePath("audio")), wav.getParentFile());
        // Integer division puts the saved WAV between 19 × 4800 and 20 × 4800 bytes.
        assertEquals(19, wav.length() / 4800);
        export.performClick();
        // Exporting the same text again shares the same file instead of making a new one.
        assertEquals(wav, shared(make));
        msg.setText("文".repeat(19));
        export.performClick();
        File other = shared(make);
        export.performClick();
        assertEquals(other, shared(make));
        // Different text of the same length gets its own file, which is also reused on repeat.
        assertNotEquals(wav, other);
    }

    @Test
    public void audioUtilTrackInfoAndRepeatedBed() throws Exception {
        MusicInfoKx i = AudioUtil.getMusicInfo("/a/voice.wav", 4500);
        assertEquals("voice.wav", i.getTitle());
        // The duration in milliseconds is multiplied by 1000 (4500 → 4500000), the trim runs from
        // 0 to the full length, and the title is the last path part.
        assertArrayEquals(new long[]{4500000, 0, 4500000}, new long[]{i.getDuration(), i.getTrimIn(), i.getTrimOut()});
        assertEquals("voice", AudioUtil.getMusicInfo("voice", 1).getTitle());

        File in = tmp.newFile("bed.wav"), plain = tmp.newFile("bed");
        Files.write(in.toPath(), new byte[]{1, 2, 3});
        // uniteAMRFile writes the input repeated n times into a file beside it named
        // <base>_<n>.<ext>.
        String out = AudioUtil.uniteAMRFile(in.getPath(), 3);
        assertEquals(tmp.getRoot() + "/bed_3.wav", out);
        assertArrayEquals(new byte[]{1, 2, 3, 1, 2, 3, 1, 2, 3}, Files.readAllBytes(new File(out).toPath()));
        Files.write(in.toPath(), new byte[]{9});
        // An existing output is returned as it is: it still holds the 9 bytes of the first run
        // although the input is now 1 byte.
        assertEquals(out, AudioUtil.uniteAMRFile(in.getPath(), 3));
        assertEquals(9, new File(out).length());
        // An input without an extension gets ".mp3" appended to the output name.
        assertEquals(plain + "_2.mp3", AudioUtil.uniteAMRFile(plain.getPath(), 2));
        // A missing input yields the empty string instead of a path.
        assertEquals("", AudioUtil.uniteAMRFile(tmp.getRoot() + "/no.wav", 2));
    }

    @Test
    public void timelineResolutionPerRatioRoundedWithBitrate() throws Exception {
        ParameterSettingValuesKx p = ParameterSettingValuesKx.instance();
        // Each row is the ratio argument, the compile resolution to set, and the expected width,
        // height and bitrate. A set resolution of 0 reads back as 720, and 1001 yields 1000 ×
        // 1778, so sizes are rounded.
        int[][] want = {{4, 1001, 1000, 1778, 10}, {1, 1080, 1920, 1080, 20}, {1, 0, 1280, 720, 10}, {2, 0, 720, 720, 4},
                {4, 0, 720, 1280, 10}, {16, 0, 960, 720, 4}, {100, 0, 1280, 720, 10}};
        for (int[] w : want) {
            p.setCompileVideoRes(w[1]);
            // The method is private static, so it is reached through reflection by class name.
            NvsVideoResolution r = ReflectionHelpers.callStaticMethod(Class.forName("com.kx.tts.music.TimelineMusicKxHelper"),
                    "getVideoEditKxResolution", ReflectionHelpers.ClassParameter.from(int.class, w[0]));
            assertArrayEquals(new int[]{w[2], w[3], w[4], w[1] == 0 ? 720 : w[1]},
                    new int[]{r.imageWidth, r.imageHeight, (int) p.getCompileBitrate(), p.getCompileVideoRes()});
        }
    }

    @Test
    public void downloadCacheNeedsNoNetworkAndFailuresSaveNothing() throws Exception {
        List<Object> got = new Vector<>();
        BaseHttpListener l = new BaseHttpListener() {
            public void success(Object path) { got.add(path); }
            public void error(String msg) { got.add(msg); }
        };
        OkHttpFileManager.getInstance().downFile(BasisInfo.ip + "files/none.wav", "bgAudio", l);
        until(() -> !got.isEmpty());
        // A server file that does not exist reports the failure message and leaves no partial file
        // behind.
        assertEquals(List.of("下载失败"), got);
        assertFalse(new File(File10Util.getFilePath("bgAudio", "none.wav")).exists());
        got.clear();
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, 1, 0, true, NetworkInfo.State.DISCONNECTED));
        File cached = new File(File10Util.getBasePath("bgAudio"), "bg1.wav");
        cached.createNewFile();
        // The bed is treated as disconnected here, so only an already cached file can succeed.
        OkHttpFileManager.getInstance().downFile(BasisInfo.ip + "files/bg1.wav", "bgAudio", l);
        OkHttpFileManager.getInstance().downFile(BasisInfo.ip + "files/bg2.wav", "bgAudio", l);
        // No waiting is needed: with no network, both calls report to the listener before downFile
        // returns, the cached one with its local path.
        assertEquals(List.of(cached.getAbsolutePath(), "下载失败"), got);
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
    }
}
