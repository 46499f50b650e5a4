/*
 * Starts MainActivity on the host that TestSupport sets up, waits for the server's sample list,
 * prints the category tiles and sample titles, and then checks the counts and the play button. The
 * play button's selected state follows preview playback. A first tap selects it once audio starts,
 * a second tap clears it, a third selects it again, and pausing the activity clears it.
 */
package com.kx.tts;

import static com.kx.tts.TestSupport.row;
import static com.kx.tts.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kx.tts.entity.IconType;
import com.kx.tts.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 1, and the README's start: MainActivity with the API server stand-in running. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        TestSupport.host();
    }

    @Test
    public void homeShowsTilesAndServerSamplesAndPreviewsAudio() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        GridView tiles = activity.findViewById(R.id.gv_one_type);
        RecyclerView list = activity.findViewById(R.id.rlv_one);
        // Samples arrive asynchronously, so this polls before any row is read; reading sooner
        // would find an empty adapter.
        until(() -> list.getAdapter().getItemCount() > 0);

        System.out.println("MainActivity shows " + tiles.getAdapter().getCount() + " category tiles:");
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            System.out.println("  " + ((IconType) tiles.getAdapter().getItem(i)).name);
        }
        System.out.println("and " + list.getAdapter().getItemCount() + " samples from the server:");
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            System.out.println("  " + ((TextView) row(list, i).findViewById(R.id.tv_one_item_title)).getText());
        }
        assertEquals(10, tiles.getAdapter().getCount());
        assertEquals(10, list.getAdapter().getItemCount());
        assertFalse(((TextView) row(list, 0).findViewById(R.id.tv_one_item_desc)).getText().toString().isEmpty());

        row(list, 0).findViewById(R.id.iv_one_item_play).performClick();
        // Only the first selection is waited for. The later taps and the pause are checked at
        // once, so those state changes must happen synchronously on the main thread.
        until(() -> row(list, 0).findViewById(R.id.iv_one_item_play).isSelected());
        row(list, 0).findViewById(R.id.iv_one_item_play).performClick();
        assertFalse(row(list, 0).findViewById(R.id.iv_one_item_play).isSelected());
        row(list, 0).findViewById(R.id.iv_one_item_play).performClick();
        assertTrue(row(list, 0).findViewById(R.id.iv_one_item_play).isSelected());
        controller.pause();
        assertFalse(row(list, 0).findViewById(R.id.iv_one_item_play).isSelected());
    }
}
