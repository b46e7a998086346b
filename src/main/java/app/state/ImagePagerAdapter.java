/*
 * Supplies a ViewPager with full-page image views decoded from file paths. Each image is shrunk by
 * a power-of-two sample so that both sides stay at or above 600 pixels. The path list is a static
 * field, so all instances share the list passed to the latest constructor. A page view is added to
 * the container when it is created and removed when it is destroyed, and the view itself serves as
 * the page key.
 */
package app.state;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {
    public static ArrayList<String> imagePaths;

    Activity activity;

    public ImagePagerAdapter(Activity activity, ArrayList<String> arrayList) {
        imagePaths = arrayList;
        this.activity = activity;
    }

    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image dimensions into options and allocates no pixels.
            // The file is opened again for the second pass because the first stream has been read.
            options.inJustDecodeBounds = true;
            try (FileInputStream boundsStream = new FileInputStream(path)) {
                BitmapFactory.decodeStream(boundsStream, null, options);
            }
            int sampleSize = 1;
            // The sample doubles while halving again would still leave both sides at or above the
            // request. For a 2400x1800 file and 600x600: at 1, 1200 and 900 pass, so the sample
            // becomes 2; at 2, 600 passes but 450 fails, so the sample stays at 2 and the decoded
            // bitmap is about 1200x900.
            while (options.outWidth / sampleSize / 2 >= reqWidth && options.outHeight / sampleSize / 2 >= reqHeight) {
                sampleSize *= 2;
            }
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = sampleSize;
            try (FileInputStream stream = new FileInputStream(path)) {
                return BitmapFactory.decodeStream(stream, null, decodeOptions);
            }
        } catch (IOException e) {
            // A missing or unreadable file is reported to Crashlytics, and the method returns
            // null.
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        }
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public void destroyItem(ViewGroup view, int position, Object obj) {
        view.removeView((View) obj);
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public int getCount() {
        return imagePaths.size();
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public Object instantiateItem(ViewGroup view, int position) {
        ImageView imageView = new ImageView(this.activity);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // When the file is gone, the image view is still returned but is never added to the
        // container.
        if (new File(imagePaths.get(position)).exists()) {
            imageView.setImageBitmap(decodeSampledBitmap(imagePaths.get(position), 600, 600));
            view.addView(imageView, 0);
        }
        return imageView;
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public Parcelable saveState() {
        return null;
    }
}
