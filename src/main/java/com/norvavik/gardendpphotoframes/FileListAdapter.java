/*
 * Adapts the static list DisplayYourWorkActivity.fileNames to a grid. The adapter keeps no list of
 * its own, so addFile and clearFiles change that shared list directly. Each cell is a recycled
 * grid_item whose picture is decoded from its file path by ImagePagerAdapter.decodeSampledBitmap,
 * with a requested size of 300 by 300.
 */
package com.norvavik.gardendpphotoframes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.state.ImagePagerAdapter;

/**
 * Below API 29, the grid of saved picture files; its items are DisplayYourWorkActivity.fileNames.
 */
public class FileListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;

    public FileListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void addFile(String path) {
        DisplayYourWorkActivity.fileNames.add(path);
    }

    /**
     * Neither addFile nor clearFiles notifies the grid, so callers must call notifyDataSetChanged
     * afterwards.
     */
    public void clearFiles() {
        DisplayYourWorkActivity.fileNames.clear();
    }

    @Override
    public int getCount() {
        return DisplayYourWorkActivity.fileNames.size();
    }

    @Override
    public Object getItem(int position) {
        return DisplayYourWorkActivity.fileNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.grid_item, parent, false);
        }
        ((ImageView) view.findViewById(R.id.picture)).setImageBitmap(
                ImagePagerAdapter.decodeSampledBitmap(DisplayYourWorkActivity.fileNames.get(position), 300, 300));
        return view;
    }
}
