/*
 * Binds frame packs into square ImageCardAdapter cards, with width used for both sides. Each card
 * is labelled by getTitle and shows getAppIconUrl plus getAppIcon, and a tap reports its position
 * to the listener.
 */
package com.norvavik.gardendpphotoframes;

import android.content.Context;

import java.util.ArrayList;

import common.PackageItem;

/**
 * The carousel of the other frame packs, with their square icons.
 */
public class FrameTypeAdapter extends ImageCardAdapter<PackageItem> {
    public interface FrameTypeListener {
        void onFrameTypeClick(int position);
    }

    public FrameTypeAdapter(ArrayList<PackageItem> items, Context context, int width, FrameTypeListener listener) {
        super(items, context, width, width, PackageItem::getTitle,
                item -> item.getAppIconUrl() + item.getAppIcon(), listener::onFrameTypeClick);
    }
}
