/*
 * Adapts a list of HistoryBean entries to rows of the customrow_history layout. getView inflates a
 * row only when no recycled view is given and keeps its views in a ViewHolder stored as the view's
 * tag. It fills in the title, the story, date plus time and a type icon. Row, delete and read-more
 * clicks go back to the LocalHistory passed in, which serves as the inflater context and as all
 * three listeners.
 */
package com.mellabex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mellabex.utils.HistoryBean;

import java.util.ArrayList;

public class CustomList extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Stored as passed, so rows are built from the caller's own list.
     */
    private ArrayList<HistoryBean> items;

    private ItemClickListener itemClickListener;
    private DeleteListener deleteListener;
    private ReadMoreListener readMoreListener;

    /**
     * The history screen lists the items and takes the row, delete and read-more clicks.
     */
    public CustomList(ArrayList<HistoryBean> items, LocalHistory localHistory) {
        this.items = items;
        this.inflater = LayoutInflater.from(localHistory);
        this.itemClickListener = localHistory;
        this.deleteListener = localHistory;
        this.readMoreListener = localHistory;
    }

    @Override
    public int getCount() {
        // With no items the list shows no rows.
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an item's id changes when items before it are
        // removed.
        return i;
    }


    @Override
    public View getView(final int position, View v, final ViewGroup parent) {

        // holder for the row's views
        final CustomList.ViewHolder viewHolder;

        // A non-null view is a recycled row inflated here earlier, so its tag already holds a
        // ViewHolder.
        if (null != v) {

            // reuse the saved views
            viewHolder = (ViewHolder) v.getTag();
        } else {

            // use inflater to inflate the views
            v = inflater.inflate(R.layout.customrow_history, parent, false);

            // set the holder's parent view
            viewHolder = new CustomList.ViewHolder(v);

            // set views to tag for reusing later
            v.setTag(viewHolder);
        }

        final HistoryBean listItem = items.get(position);

        viewHolder.tvtittle.setText(listItem.getTitle());
        viewHolder.tvdescription.setText(listItem.getStory());
        // Date and time are joined with a single space.
        viewHolder.tvtime.setText(listItem.getDate()+" "+listItem.getTime());
        //set diffrent icon like photo,video,text etc

        String type = listItem.getType();
        // Matching is exact and case-sensitive. A type outside these four sets no image and leaves
        // the icon view unchanged.
        if(type.equals("Photo")) {
            viewHolder.typeIcon.setImageResource(R.drawable.photo_icon);
        }else if(type.equals("Video")) {
            viewHolder.typeIcon.setImageResource(R.drawable.video_icon);
        }else if(type.equals("Audio")) {
            viewHolder.typeIcon.setImageResource(R.drawable.audio_icon_submission);
        }else if(type.equals("Text")) {
            viewHolder.typeIcon.setImageResource(R.drawable.text_icon);
        }

        // Listeners are replaced on every call because a recycled row may now show a different
        // position. Each one captures position, so a click reports the index the row was last
        // bound to.
        viewHolder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(position);
            }
        });

        viewHolder.btdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteListener.onDelete(position);
            }
        });

        viewHolder.tvreadmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readMoreListener.onReadMore(position);
            }
        });

        return v;
    }


    /**
     * Holds one row's views so recycled rows skip the lookups. The generated binder fills these
     * fields from the ids in the annotations.
     */
    static class ViewHolder {

        @BindView(R.id.card)
        FrameLayout parent;

        @BindView(R.id.tvtittle)
        TextView tvtittle;

        @BindView(R.id.tvdescription)
        TextView tvdescription;

        @BindView(R.id.tvtime)
        TextView tvtime;


        @BindView(R.id.tvreadmore)
        FrameLayout tvreadmore;

        @BindView(R.id.btdelete)
        FrameLayout btdelete;

        @BindView(R.id.type_icon)
        ImageView typeIcon;

        public ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }


    /**
     * Implemented by the activity passed to the constructor. Each callback receives the adapter
     * position of the clicked row.
     */
    public interface DeleteListener {
        void onDelete(int position);
    }

    public interface ReadMoreListener {
        void onReadMore(int position);
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
