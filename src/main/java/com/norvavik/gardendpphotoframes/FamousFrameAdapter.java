/*
 * Binds trending packs into ImageCardAdapter cards of the given width and height. Each card is
 * labelled by getTitle and shows the address formed by getAppIconUrl followed by getAppBanner, and
 * a tap passes its position to the listener.
 */
package com.norvavik.gardendpphotoframes;

import android.content.Context;

import java.util.ArrayList;

import common.PackageItem;

/**
 * The top row of trending frame packs, with their banners.
 */
public class FamousFrameAdapter extends ImageCardAdapter<PackageItem> {
    public interface FamousFrameListener {
        void onFamousFrameClick(int position);
    }

    public FamousFrameAdapter(ArrayList<PackageItem> items, Context context, int width, int height,
                              FamousFrameListener listener) {
        super(items, context, width, height, PackageItem::getTitle,
                item -> item.getAppIconUrl() + item.getAppBanner(), listener::onFamousFrameClick);
    }
}
