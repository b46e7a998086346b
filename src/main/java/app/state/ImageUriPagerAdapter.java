package app.state;

import android.app.Activity;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.PagerAdapter;

import common.MediaItem;

import java.util.ArrayList;

public class ImageUriPagerAdapter extends PagerAdapter {
    /**
     * Static, so each constructor call replaces the list for every instance.
     */
    public static ArrayList<MediaItem> mediaItems;

    Activity activity;

    public ImageUriPagerAdapter(Activity activity, ArrayList<MediaItem> arrayList) {
        mediaItems = arrayList;
        this.activity = activity;
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public void destroyItem(ViewGroup view, int position, Object obj) {
        ((ViewPager) view).removeView((View) obj);
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public int getCount() {
        return mediaItems.size();
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public Object instantiateItem(ViewGroup view, int position) {
        ImageView imageView = new ImageView(this.activity);
        // -1 is MATCH_PARENT for both width and height.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        MediaItem cameraItem = mediaItems.get(position);
        // A null item gives a view that is returned but never added to the pager.
        if (cameraItem != null) {
            imageView.setImageURI(cameraItem.getUri());
            ((ViewPager) view).addView(imageView, 0);
        }
        return imageView;
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public boolean isViewFromObject(View view, Object obj) {
        // Each page is keyed by its own ImageView.
        return view == obj;
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public Parcelable saveState() {
        return null;
    }
}
