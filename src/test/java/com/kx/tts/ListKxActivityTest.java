/*
 * Follows the path from the first home tile to its category list and on to the make screen, then
 * checks paging: the first page holds 10 rows, and scrolling to the end loads 3 more.
 */
package com.kx.tts;

import static com.kx.tts.TestSupport.row;
import static com.kx.tts.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kx.tts.entity.OneData;
import com.kx.tts.ui.ListKxActivity;
import com.kx.tts.ui.MainActivity;
import com.kx.tts.ui.MakeKxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 2: a home tile opens its category list, which pages on scrolling to its end; a row opens the make screen. */
@RunWith(RobolectricTestRunner.class)
public class ListKxActivityTest {

    @Test
    public void tileOpensCategoryPagesAndRowOpensMake() {
        TestSupport.host();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView tiles = main.findViewById(R.id.gv_one_type);
        tiles.performItemClick(tiles.getAdapter().getView(0, null, tiles), 0, 0);
        // The tile click only records an Intent, so the list activity is built from that Intent to
        // receive its extras.
        ListKxActivity list = Robolectric.buildActivity(ListKxActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("餐饮美食", ((TextView) list.findViewById(R.id.tv_basis_title)).getText().toString());
        RecyclerView rlv = list.findViewById(R.id.rlv_refresh);
        until(() -> rlv.getAdapter().getItemCount() == 10);

        View r = row(rlv, 2);
        r.performClick();
        Intent make = shadowOf(list).getNextStartedActivity();
        assertEquals(MakeKxActivity.class.getName(), make.getComponent().getClassName());
        // The tapped row reaches the make screen as a serialized OneData extra under the key
        // "OneData".
        assertEquals(((TextView) r.findViewById(R.id.tv_one_item_desc)).getText().toString(), ((OneData) make.getSerializableExtra("OneData")).desc);

        // Robolectric does not lay the list out by itself. A fixed 1080x300 size lets scrollBy
        // actually move and reach the end, which triggers loading the next page.
        rlv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        rlv.layout(0, 0, 1080, 300);
        rlv.scrollBy(0, 100000);
        until(() -> rlv.getAdapter().getItemCount() == 13);
    }
}
