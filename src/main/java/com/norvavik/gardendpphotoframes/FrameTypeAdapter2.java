/*
 * Binds categories into square ImageCardAdapter cards, with width serving as height too. Each card
 * is labelled by category name and shows the image at getAppIconUrl plus getCategoryIcon, and a
 * tap reports the card's position to the listener.
 */
package com.norvavik.gardendpphotoframes;

import android.content.Context;

import java.util.ArrayList;

import util.CategoryItem;

/**
 * The grid of the other categories, with their square icons.
 */
public class FrameTypeAdapter2 extends ImageCardAdapter<CategoryItem> {
    public interface FrameTypeClickListener {
        void onFrameClicked(int position);
    }

    public FrameTypeAdapter2(ArrayList<CategoryItem> items, Context context, int width,
                             FrameTypeClickListener listener) {
        super(items, context, width, width, CategoryItem::getCategoryName,
                item -> item.getAppIconUrl() + item.getCategoryIcon(), listener::onFrameClicked);
    }
}
