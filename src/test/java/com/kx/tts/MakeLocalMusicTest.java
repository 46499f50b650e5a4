/*
 * Checks the music screen's local-audio path end to end: it asks for storage permission, opens the
 * audio picker, and hands the picked file back to its caller. Media answers the picker's audio
 * query with one fixed row. The test grants the requested permissions and feeds each screen's
 * result into the next by hand. Its last step checks that the path and name reach the music
 * screen's own result.
 */
package com.kx.tts;

import static com.kx.tts.MakeMusicExportTest.text;
import static com.kx.tts.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.database.*;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.kx.tts.ui.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

/** Job 6: the music screen's "本地音乐" asks for storage access, lists the device's audio and returns the pick. */
@RunWith(RobolectricTestRunner.class)
public class MakeLocalMusicTest {

    /** Host setup: the device's MediaStore. */
    public static class Media extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Ignores the selection, arguments and sort order and returns one row for any query.
         * MatrixCursor.addRow requires the row length to equal cols.length, so the caller must ask
         * for exactly these four columns in this order.
         */
        public Cursor query(Uri u, String[] cols, String s, String[] a, String o) {
            MatrixCursor m = new MatrixCursor(cols);
            // The size 1536 bytes is what the list shows as 1.5KB (1536 / 1024 = 1.5).
            m.addRow(new Object[]{"song.mp3", "/sdcard/song.mp3", 1536L, 1700000000L});
            return m;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void localPickAsksPermissionListsFilesAndIsReturned() {
        TestSupport.host();
        // Registers the provider under the "media" authority, which MediaStore content URIs use,
        // so the picker's audio queries land here instead of on the device.
        Robolectric.setupContentProvider(Media.class, "media");
        MusicKxActivity music = Robolectric.buildActivity(MusicKxActivity.class).setup().get();
        music.findViewById(R.id.tv_basis_title_right).performClick();
        // Tapping the title's right button first shows a toast explaining why storage access is
        // needed, then starts the system permission request.
        assertEquals("该操作需要存储权限，用于获取本地音频", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(music).getNextStartedActivity().getAction().endsWith("REQUEST_PERMISSIONS"));
        String[] perms = shadowOf(music).getLastRequestedPermission().requestedPermissions;
        // The permissions are granted in the application shadow so that later permission checks
        // pass, and not only in the callback below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        // Each 0 in the results is PackageManager.PERMISSION_GRANTED, one per requested
        // permission; the granted callback is what starts the picker.
        music.onRequestPermissionsResult(shadowOf(music).getLastRequestedPermission().requestCode, perms, new int[]{0, 0});

        Intent toPicker = shadowOf(music).getNextStartedActivity();
        SelectAudioKxActivity picker = Robolectric.buildActivity(SelectAudioKxActivity.class, toPicker).setup().get();
        RecyclerView list = picker.findViewById(R.id.rlv_select_audio);
        // The audio list fills on a background thread, so the main looper is idled until the
        // single row arrives.
        until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("song.mp3", text(row(list, 0), R.id.tv_file_item_name));
        assertTrue(text(row(list, 0), R.id.tv_file_item_time).endsWith("  1.5KB"));
        row(list, 0).performClick();
        // The picker's result is delivered to the music screen by hand; it then finishes with its
        // own result carrying the file's path and name.
        shadowOf(music).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertTrue(music.isFinishing());
        Intent back = shadowOf(music).getResultIntent();
        assertEquals("/sdcard/song.mp3", back.getStringExtra("music"));
        assertEquals("song.mp3", back.getStringExtra("name"));
    }
}
