/*
 * Shows FrameItem2 entries as fixed-size square cells built in code rather than from a layout
 * file. A real entry becomes an ImageView that loads its frame path behind the default
 * placeholder, and a null entry becomes a ProgressBar. The list is shared with the caller, so
 * changes it makes, such as adding a null entry to show loading, appear once the adapter is
 * notified.
 */
package com.norvavik.gardendpphotoframes;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import common.AppUtils;
import utils.FrameItem2;

/**
 * The grid of a pack's frames, each a square of imageSize; a null entry is the loading row.
 */
public class FramesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private static final int TYPE_FRAME = 0;
    private static final int TYPE_LOADING = 1;

    private final ArrayList<FrameItem2> frames;
    private final Activity activity;
    private final int imageSize;
    private final OnItemClickListener listener;

    public FramesAdapter(ArrayList<FrameItem2> frames, Activity activity, int imageSize, int frameType,
                         OnItemClickListener listener) {
        this.frames = frames;
        this.activity = activity;
        this.imageSize = imageSize;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks a loading cell, at whatever position it sits.
        return frames.get(position) == null ? TYPE_LOADING : TYPE_FRAME;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = viewType == TYPE_LOADING ? new ProgressBar(activity) : new ImageView(activity);
        // Both kinds of cell take the same imageSize square, for example 360 by 360 pixels when
        // imageSize is 360.
        view.setLayoutParams(new RecyclerView.LayoutParams(imageSize, imageSize));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FrameItem2 frame = frames.get(position);
        // Loading cells bind nothing and get no click handler.
        if (frame != null) {
            AppUtils.loadImage(activity, AppUtils.defaultImage, (ImageView) holder.itemView, frame.getFramePath());
            // The position is read at tap time, so it stays correct after items are inserted or
            // removed.
            holder.itemView.setOnClickListener(view -> listener.onItemClick(holder.getAdapterPosition()));
        }
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }
}
