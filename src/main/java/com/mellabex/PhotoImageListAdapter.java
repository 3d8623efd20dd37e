/*
 * Shows a list of local image paths as small rounded thumbnails, each with a cross icon. The
 * adapter keeps the path list it was given and passes the two click listeners to each new
 * PhotoHolder. A holder reports each click with its current adapter position, and removeImage
 * drops one path and animates only that row away.
 */
package com.mellabex;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.util.ArrayList;

class PhotoImageListAdapter extends RecyclerView.Adapter<PhotoImageListAdapter.PhotoHolder> {

    private CrossClickListener crossListener;

    private ItemClickListener itemListener;

    interface CrossClickListener {
        void onCrossClick(View previewIcon, int position);
    }

    private ArrayList<String> imagePaths;

    private final Context context;

    PhotoImageListAdapter(Context context, ArrayList<String> imagePaths, CrossClickListener crossListener, ItemClickListener listener) {
        this.context = context;
        this.imagePaths = imagePaths;
        this.crossListener = crossListener;
        this.itemListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so bindHolder, which indexes the list, is never called when
        // there is no list.
        return imagePaths == null ? 0 : imagePaths.size();
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(PhotoHolder holder, int position) {
        String filepath = imagePaths.get(position);

        // Glide loads the path as a file URI and shows the placeholder until the image is ready.
        // It rounds the corners with radius 7 and no margin, and scales the image to 60 by 60
        // pixels before setting it.
        Glide.with(context)
                .load("file://" + filepath)
                .placeholder(R.drawable.gallery_place_holder)
                .bitmapTransform(new RoundedCornersTransformation(context, 7, 0))
                .override(60, 60)
                .into(holder.imgItem);
        // The tag keeps the position from bind time, while the click handlers read
        // getAdapterPosition at click time.
        holder.imgCross.setTag(position);
    }

    public PhotoHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout's params are applied.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.selected_image_layout, parent, false);
        return new PhotoHolder(itemView, crossListener, itemListener);
    }

    void removeImage(int position) {
        // The stored list is the same object the caller passed in, so the removal shows there too;
        // a position out of range makes ArrayList throw.
        imagePaths.remove(position);
        // Only this row is removed, and each later row moves up by one without being bound again.
        notifyItemRemoved(position);
    }

    class PhotoHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imgItem)
        ImageView imgItem;
        @BindView(R.id.imgCross)
        ImageView imgCross;

        PhotoHolder(View itemView, final CrossClickListener crossListener, final ItemClickListener itemListener) {
            super(itemView);
            // Views must be bound before the listeners below are attached, or imgItem and imgCross
            // are still null.
            ButterKnife.bind(this, itemView);

            // To click on image item.
            imgItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so it reflects earlier removals;
                    // RecyclerView returns NO_POSITION (-1) while the row's position is pending.
                    itemListener.onItemClick(view, getAdapterPosition());
                }
            });

            imgCross.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    crossListener.onCrossClick(view, getAdapterPosition());
                }
            });
        }
    }

    interface ItemClickListener {
        void onItemClick(View previewItem, int position);
    }
}
