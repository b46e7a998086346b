/*
 * A generic RecyclerView adapter for image-and-name cards. Each subclass supplies two functions
 * that pull the label and the image address out of an item, plus an IntConsumer for taps. Every
 * card inflates cards_layout_our_apps. On binding, the card's width and the image's size are set
 * from the constructor, then the image is fetched through AppUtils.loadImage with the default
 * placeholder.
 */
package com.norvavik.gardendpphotoframes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.function.Function;
import java.util.function.IntConsumer;

import common.AppUtils;

/**
 * Cards of an image and a name at the sizes given, as the category and pack lists show them. A tap
 * reports the card's position.
 */
public class ImageCardAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ArrayList<T> items;
    private final Context context;
    private final int width;
    private final int height;
    /**
     * Maps an item to the card's text, while image maps it to the address passed to
     * AppUtils.loadImage.
     */
    private final Function<T, String> name;
    private final Function<T, String> image;
    private final IntConsumer onClick;

    public ImageCardAdapter(ArrayList<T> items, Context context, int width, int height,
                            Function<T, String> name, Function<T, String> image, IntConsumer onClick) {
        this.items = items;
        this.context = context;
        this.width = width;
        this.height = height;
        this.name = name;
        this.image = image;
        this.onClick = onClick;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cards_layout_our_apps, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        T item = items.get(position);
        View card = holder.itemView;
        ((TextView) card.findViewById(R.id.txt_category_name)).setText(name.apply(item));
        ImageView imageView = card.findViewById(R.id.img_frame_type);
        // The sizes are reapplied on every bind because a recycled card keeps the layout params it
        // had before.
        card.getLayoutParams().width = width;
        imageView.getLayoutParams().width = width;
        imageView.getLayoutParams().height = height;
        AppUtils.loadImage(context, AppUtils.defaultImage, imageView, image.apply(item));
        // The position is read through getAdapterPosition at tap time rather than taken from the
        // bind argument, so it stays correct after inserts or removals.
        card.setOnClickListener(view -> onClick.accept(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
