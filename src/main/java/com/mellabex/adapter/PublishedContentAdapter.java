/*
 * Lists published news items with a title, date text and an optional small image loaded by Glide.
 * Tapping a row opens the display screen with the whole current list wrapped in a NewsResponse and
 * the tapped position, so that screen can show the chosen item among its neighbours. setItems
 * swaps the backing list, and the RecyclerView redraws only after the caller notifies the adapter
 * of the change.
 */
package com.mellabex.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mellabex.DisplayContentActivity;
import com.mellabex.R;
import com.mellabex.model.NewsItem;
import com.mellabex.model.NewsResponse;

import java.util.List;

public class PublishedContentAdapter extends RecyclerView.Adapter {
    private List<NewsItem> items;
    private Context context;

    public PublishedContentAdapter(List<NewsItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since size() is called on it directly.
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindContent((ContentViewHolder) holder, position);
    }

    /**
     * The click handler keeps the position from this bind and uses it as the starting index on the
     * display screen.
     */
    public void bindContent(final ContentViewHolder holder, final int position) {
        final NewsItem newsItem = items.get(position);
        try {
            holder.title.setText(newsItem.getTitle());
            holder.date.setText(newsItem.getDateTime());
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, DisplayContentActivity.class);
                    intent.putExtra("position", position);
                    // A new NewsResponse is built on each tap from the current items field, so a
                    // list set through setItems is the one sent.
                    NewsResponse response=new NewsResponse();
                    response.setData(items);
                    intent.putExtra("model",response);
                    context.startActivity(intent);
                }
            });
            // Visibility is set in both branches because holders are recycled; otherwise a row
            // without an image would keep showing the previous item's image. GONE also removes the
            // image's space from the layout.
            if (!TextUtils.isEmpty(newsItem.getSmallImage())) {
                holder.image.setVisibility(View.VISIBLE);
                Glide.with(context).load(newsItem.getSmallImage()).placeholder(R.drawable.placeholder_small).into(holder.image);
            } else {
                holder.image.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Stores the list as given and does not notify the adapter, so the caller must do that for the
     * change to show.
     */
    public void setItems(List<NewsItem> items) {
        this.items = items;
    }

    public ContentViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.published_content_item, parent, false);
        return new ContentViewHolder(view);
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView date;
        public ImageView image;
        RelativeLayout rootLayout;

        public ContentViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title_text);
            date = (TextView) view.findViewById(R.id.date_text);
            image = (ImageView) view.findViewById(R.id.display_image);
            rootLayout=(RelativeLayout)view.findViewById(R.id.root_outer_layout);
        }
    }

}
