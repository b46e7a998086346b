package com.norvavik.gardendpphotoframes;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

// --------- Custom LayoutManager for center scaling effect ---------
public class CenterZoomLayoutManager extends LinearLayoutManager {
    /**
     * Views shrink to at most 1 - 0.25 = 0.75 of their size.
     */
    private final float shrinkFactor = 0.25f; // how small outer views shrink
    /**
     * distanceToMax is 1.5 times the half-extent, so views beyond it all stay at the minimum
     * scale.
     */
    private final float zoomRange = 1.5f; // range of effect, lower value will play a bigger zoom effect

    public CenterZoomLayoutManager(Context context) {
        super(context);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler,
                                  RecyclerView.State state) {
        // This acts only when getOrientation() reports HORIZONTAL. Otherwise it returns 0 without calling
        // super.
        if (getOrientation() == HORIZONTAL) {
            // Scaling runs after the scroll so it reflects the children's new positions. setScaleX
            // and setScaleY are visual only and do not change the layout.
            int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
            float mid = getWidth() / 2.0f;
            float distanceToMax = zoomRange * mid;

            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                float childMid = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2.0f;
                float distance = Math.abs(mid - childMid);
                distance = Math.min(distance, distanceToMax);
                // The scale falls linearly from 1 at the center to 0.75 at distanceToMax. For
                // example, with mid = 500, distanceToMax is 750, so a child 375 away gets 0.875
                // and one 750 or more away gets 0.75.
                float scale = -shrinkFactor * distance / distanceToMax + 1;
                child.setScaleX(scale);
                child.setScaleY(scale);
            }
            return scrolled;
        }
        return 0;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler,
                                  RecyclerView.State state) {
        // This is the vertical counterpart. It acts only when getOrientation() reports VERTICAL, and otherwise
        // returns 0 without calling super.
        if (getOrientation() == VERTICAL) {
            int scrolled = super.scrollVerticallyBy(dy, recycler, state);
            float mid = getHeight() / 2.0f;
            float distanceToMax = zoomRange * mid;

            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                float childMid = (getDecoratedTop(child) + getDecoratedBottom(child)) / 2.0f;
                float distance = Math.abs(mid - childMid);
                distance = Math.min(distance, distanceToMax);
                float scale = -shrinkFactor * distance / distanceToMax + 1;
                child.setScaleX(scale);
                child.setScaleY(scale);
            }
            return scrolled;
        }
        return 0;
    }
}
