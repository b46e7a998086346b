/*
 * Pages through MediaItems the same way the path-based pager does, but each page loads its image
 * straight from the item's URI with no down-sampling. The item list is a static field shared by
 * all instances and replaced by each constructor. A null entry yields a page view that is returned
 * but never added to the container.
 */
package app.state;

import android.app.Activity;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import common.MediaItem;

import java.util.ArrayList;

public class ImageUriPagerAdapter extends PagerAdapter {
    public static ArrayList<MediaItem> mediaItems;

    Activity activity;

    public ImageUriPagerAdapter(Activity activity, ArrayList<MediaItem> arrayList) {
        mediaItems = arrayList;
        this.activity = activity;
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public void destroyItem(ViewGroup view, int position, Object obj) {
        view.removeView((View) obj);
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public int getCount() {
        // The shared list must already be set.
        return mediaItems.size();
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public Object instantiateItem(ViewGroup view, int position) {
        ImageView imageView = new ImageView(this.activity);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        MediaItem mediaItem = mediaItems.get(position);
        if (mediaItem != null) {
            imageView.setImageURI(mediaItem.getUri());
            view.addView(imageView, 0);
        }
        return imageView;
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public boolean isViewFromObject(View view, Object obj) {
        // A page is matched to its key by identity, because instantiateItem returns the view
        // itself.
        return view == obj;
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public Parcelable saveState() {
        return null;
    }
}
