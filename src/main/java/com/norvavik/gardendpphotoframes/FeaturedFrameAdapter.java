/*
 * Binds categories into ImageCardAdapter cards of the given width and height. Each card is
 * labelled by category name and shows the image at getAppIconUrl followed by getCategoryBanner,
 * and a tap passes the card's position to the listener.
 */
package com.norvavik.gardendpphotoframes;

import android.content.Context;

import java.util.ArrayList;

import util.CategoryItem;

/**
 * The featured row of trending categories, with their banners.
 */
public class FeaturedFrameAdapter extends ImageCardAdapter<CategoryItem> {
    public interface FeaturedFrameClickListener {
        void onFeaturedFrameClicked(int position);
    }

    public FeaturedFrameAdapter(ArrayList<CategoryItem> items, Context context, int width, int height,
                                FeaturedFrameClickListener listener) {
        super(items, context, width, height, CategoryItem::getCategoryName,
                item -> item.getAppIconUrl() + item.getCategoryBanner(), listener::onFeaturedFrameClicked);
    }
}
