/*
 * Places five 600 x 100 px items in a horizontal 1000 px list under CenterZoomLayoutManager and
 * checks each item's scale against its distance from the list's middle. The list is measured and
 * laid out by hand because it is never attached to a window.
 */
package com.norvavik.gardendpphotoframes;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CenterZoomLayoutManagerTest {

    /** In a 1000 px wide list of 600 px items the range of the effect is 750 px from the middle. */
    @Test
    public void scaleIsOneAtCentreFallsInsideRangeAndStaysAtMinimumBeyondIt() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        CenterZoomLayoutManager manager = new CenterZoomLayoutManager(RuntimeEnvironment.getApplication());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        list.setLayoutManager(manager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                item.setLayoutParams(new RecyclerView.LayoutParams(600, 100));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 5;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 100);

        // Item 1 now spans 200 to 800, so its centre, 500, is the middle and its scale is 1. Item
        // 0 spans -400 to 200, so its centre, -100, is 600 px off and its scale is 1 - 0.25 * 600
        // / 750 = 0.8.
        list.scrollBy(400, 0);
        assertEquals(1f, manager.findViewByPosition(1).getScaleX(), 1e-4f);
        assertEquals(0.8f, manager.findViewByPosition(0).getScaleX(), 1e-4f);

        // Item 0's centre is now -290, which is 790 px off and beyond 750, so it stays at the 0.75
        // floor. Item 1's centre is 310, which is 190 px off.
        list.scrollBy(190, 0);
        assertEquals(0.75f, manager.findViewByPosition(0).getScaleY(), 1e-4f);
        assertEquals(1 - 0.25f * 190 / 750, manager.findViewByPosition(1).getScaleY(), 1e-4f);
    }
}
