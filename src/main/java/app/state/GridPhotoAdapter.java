/*
 * Feeds a grid view with one image cell per MediaItem, with each cell showing the image at that
 * item's URI. A null list is treated as empty by the count and item lookups.
 */
package app.state;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatImageView;

import com.norvavik.gardendpphotoframes.R;

import common.MediaItem;

import java.util.ArrayList;

public class GridPhotoAdapter extends BaseAdapter {
    private Context context;
    private final LayoutInflater inflater;
    private ArrayList<MediaItem> items;

    public GridPhotoAdapter(Context context, ArrayList<MediaItem> items) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (this.items != null) {
            return this.items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        if (this.items != null) {
            return this.items.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id.
        return i;
    }



    @Override
    public View getView(int p, View view, ViewGroup viewGroup) {
        // Only a freshly inflated cell looks up its image view. The view is cached as a tag under
        // the picture id, so recycled cells skip findViewById.
        if (view == null) {
            view = this.inflater.inflate(R.layout.grid_item, viewGroup, false);
            view.setTag(R.id.picture, view.findViewById(R.id.picture));
        }
        AppCompatImageView appCompatImageView = (AppCompatImageView) view.getTag(R.id.picture);
        // Unlike getItem, this indexes the list directly, so it depends on getCount having
        // reported a nonzero size.
        appCompatImageView.setImageURI(items.get(p).getUri());
        return view;
    }
}
