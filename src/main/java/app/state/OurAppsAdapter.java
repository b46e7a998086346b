/*
 * Binds FrameItem entries into fixed-width cards that show a name and a square icon. Tapping an
 * icon opens the entry's link with a VIEW intent. The link reaches the click handler through the
 * name view's tag. A recycled holder therefore opens whatever entry it was last bound to, not the
 * one captured when its listener was first set. Card and icon sizes both come from the itemWidth
 * given to the constructor.
 */
package app.state;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.norvavik.gardendpphotoframes.R;

import app.common.FrameItem;
import common.AppUtils;

import java.util.ArrayList;

public class OurAppsAdapter extends RecyclerView.Adapter<OurAppsAdapter.OurAppsViewHolder> {

    private ArrayList<FrameItem> frameItems;
    Context context;
    int itemWidth;


    public OurAppsAdapter(ArrayList<FrameItem> frameItems, Context context, int itemWidth) {
        this.frameItems = frameItems;
        this.context = context;
        this.itemWidth = itemWidth;
    }

    @Override
    public int getItemCount() {
        return frameItems.size();
    }

    @Override
    public void onBindViewHolder(OurAppsViewHolder holder, int i) {

        holder.nameView.setText(frameItems.get(i).getName());
        // The click listener reads the link from this tag, not from a captured position.
        holder.nameView.setTag(frameItems.get(i).getLink());

        // Editing the layout params in place does not trigger a layout pass, so requestLayout
        // follows each change.
        holder.cardView.getLayoutParams().width = itemWidth;
        holder.cardView.requestLayout();

        holder.iconView.getLayoutParams().width = itemWidth;
        // Height is set equal to width so the icon stays square.
        holder.iconView.getLayoutParams().height = itemWidth ;
        holder.iconView.requestLayout();

        AppUtils.loadImage(context, AppUtils.defaultImage, holder.iconView, frameItems.get(i).getIcon());

        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                String clickLink = holder.nameView.getTag().toString();
                try {
                    Intent playStore = new Intent(Intent.ACTION_VIEW);
                    playStore.setData(Uri.parse(clickLink));
                    // NEW_TASK lets the activity start even when context is not an activity.
                    playStore.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(playStore);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    @Override
    public OurAppsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.cards_layout_our_apps, viewGroup, false);

        return new OurAppsViewHolder(v);
    }

    /**
     * Holds the three views, looked up once for each inflated card.
     */
    public  static class OurAppsViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ImageView iconView;
        CardView cardView;

        public OurAppsViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.txt_category_name);
            iconView = view.findViewById(R.id.img_frame_type);
            cardView = view.findViewById(R.id.llCategoryCards);
        }
    }


}
