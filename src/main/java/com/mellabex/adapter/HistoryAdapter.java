/*
 * Shows saved history entries in a RecyclerView, choosing one of four row layouts from each
 * entry's type string. getItemViewType maps the type to a code, onCreateViewHolder inflates the
 * layout for that code, and onBindViewHolder casts the holder back by the same code and calls the
 * matching bind method. Every row gets delete and share buttons plus a tap action that opens a
 * photo viewer, a video player, an audio screen or a news screen. Delete and share go back through
 * the hosting screen, so the Context given to the constructor must also be a LocalHistory.
 */
package com.mellabex.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.mellabex.AudioConsumptionActivity;
import com.mellabex.LocalHistory;
import com.mellabex.R;
import com.mellabex.UploadedNews;
import com.mellabex.imagepic.PhotoZoomActivity;
import com.mellabex.utils.HistoryBean;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list that the positions in every bind method and click handler index into; a null
     * list shows as zero rows.
     */
    private List<HistoryBean> beans;
    private final Context context;
    /**
     * Same object as context, cast once in the constructor so rows can call back into the hosting
     * screen.
     */
    private LocalHistory localHistory;


    public HistoryAdapter(List<HistoryBean> beans, Context context) {
        this.beans = beans;
        this.context = context;
        // The cast throws ClassCastException unless the Context passed in is a LocalHistory.
        this.localHistory = (LocalHistory) context;
    }

    @Override
    public int getItemViewType(int position) {
        String type = beans.get(position).getType();
        // 1 = photo, 2 = video, 3 = audio, 4 = text, -1 = unknown
        int viewType = -1;
        // Matching is exact and case-sensitive, so a type such as "photo" falls through to -1.
        if (type.equals("Photo")) {
            viewType = 1;
        } else if (type.equals("Video")) {
            viewType = 2;
        } else if (type.equals("Audio")) {
            viewType = 3;
        } else if (type.equals("Text")) {
            viewType = 4;
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The codes handled here must stay in step with the ones getItemViewType returns; a code
        // with no case leaves this null.
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.customrow__history_image, parent, false);
                viewHolder = new ImageViewHolder(view);
                break;
            case 2:
                view = inflater.inflate(R.layout.customrow_history_video, parent, false);
                viewHolder = new VideoViewHolder(view);
                break;
            case 3:
                view = inflater.inflate(R.layout.customrow_history_audio, parent, false);
                viewHolder = new AudioViewHolder(view);
                break;
            case 4:
                view = inflater.inflate(R.layout.customrow_history_text, parent, false);
                viewHolder = new TextViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Switches on the holder's own view type rather than re-reading the list, so each cast
        // matches the holder class that was created for that code.
        switch (holder.getItemViewType()) {
            case 1:
                bindImageHolder((ImageViewHolder) holder, position);
                break;
            case 2:
                bindVideoHolder((VideoViewHolder) holder, position);
                break;
            case 3:
                bindAudioHolder((AudioViewHolder) holder, position);
                break;
            case 4:
                bindTextHolder((TextViewHolder) holder, position);
                break;
        }
    }

    private void bindImageHolder(ImageViewHolder holder, int position) {
        // Listeners are set again on every bind because RecyclerView reuses holders for other
        // entries; each handler keeps the position it was bound with and looks the entry up again
        // from it.
        final HistoryBean bean = beans.get(position);
        if (bean != null) {
            holder.getTitle().setText(bean.getTitle());
            // formatDate spells out the month, and the stored time is appended after a space.
            holder.getTime().setText(formatDate(bean.getDate()) + " " + bean.getTime());
            holder.getDeleteIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The hosting screen asks for confirmation and owns the actual removal from
                    // the list.
                    localHistory.confirmDelete(position);
                }
            });
            holder.getShareIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareItem(position);
                }
            });
            String url = bean.getPath();
            // Glide loads the first stored path as the row's thumbnail.
            Glide.with(context).load(url).into(holder.getThumbnail());
            // Number of stored pictures: first path, optional second and third; the text "null"
            // counts as no path, as in the zoom screen's list
            if (!TextUtils.isEmpty(bean.getPath()) && !TextUtils.isEmpty(bean.getPath1()) && !TextUtils.isEmpty(bean.getPath2())
                    && !bean.getPath1().equalsIgnoreCase("null") && !bean.getPath2().equalsIgnoreCase("null")) {
                holder.getPictureCount().setText("3");
            } else if (!TextUtils.isEmpty(bean.getPath()) && !TextUtils.isEmpty(bean.getPath1()) && !bean.getPath1().equalsIgnoreCase("null")) {
                holder.getPictureCount().setText("2");
            } else {
                holder.getPictureCount().setText("1");
            }
        }
        // Tapping the row opens the photo viewer only if the first stored file exists on disk;
        // otherwise a long toast reports the missing file.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first path is checked on disk; the second and third are added to the
                // viewer's list without a file check.
                if (fileExists(bean.getPath()) && !TextUtils.isEmpty(bean.getPath()) && !bean.getPath().equalsIgnoreCase("null")) {
                    Intent i = new Intent(context, PhotoZoomActivity.class);
                    // Paths are added in stored order, so the viewer's page 0 is the first
                    // picture; empty and "null" entries are skipped, matching the count shown in
                    // the row.
                    ArrayList<String> paths = new ArrayList<>();
                    paths.add(bean.getPath());
                    if (!TextUtils.isEmpty(bean.getPath1()) && !bean.getPath1().equalsIgnoreCase("null")) {
                        paths.add(bean.getPath1());
                    }
                    if (!TextUtils.isEmpty(bean.getPath2()) && !bean.getPath2().equalsIgnoreCase("null")) {
                        paths.add(bean.getPath2());
                    }
                    // The viewer gets the path list, starts at index 0, receives the whole entry
                    // as "model", and is told to show its share control.
                    i.putExtra("all_path", paths);
                    i.putExtra("position", 0);
                    i.putExtra("model", bean);
                    i.putExtra("visibility_share_image", "visible");
                    context.startActivity(i);
                } else
                    Toast.makeText(context, context.getString(R.string.file_not_found_warn), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void bindVideoHolder(VideoViewHolder holder, int position) {
        final HistoryBean bean = beans.get(position);
        if (bean != null) {
            holder.getTitle().setText(bean.getTitle());
            holder.getTime().setText(formatDate(bean.getDate()) + " " + bean.getTime());
            // The duration is shown exactly as stored, with no formatting.
            holder.getDurationText().setText(bean.getVideoDuration());
            String url = bean.getThumbnail();
            // Video rows load their thumbnail from the separate thumbnail field rather than from
            // the video path.
            Glide.with(context).load(url).into(holder.getThumbnail());
        }
        holder.getDeleteIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                localHistory.confirmDelete(position);
            }
        });
        holder.getShareIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareItem(position);
            }
        });
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fileExists(bean.getPath())) {
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse("file://" + bean.getPath()), "video/*");
                    context.startActivity(intent);
                } else
                    Toast.makeText(context, context.getString(R.string.file_not_found_warn), Toast.LENGTH_LONG).show();
            }
        });
        // The read-text icon opens the same news screen that text rows open when tapped.
        holder.getReadTextIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUploadedNews(position);
            }
        });

    }

    private void bindAudioHolder(AudioViewHolder holder, int position) {
        final HistoryBean bean = beans.get(position);
        if (bean != null) {
            holder.getTitle().setText(bean.getTitle());
            holder.getTime().setText(formatDate(bean.getDate()) + " " + bean.getTime());
            holder.getDeleteIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    localHistory.confirmDelete(position);
                }
            });
            holder.getShareIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareItem(position);
                }
            });
        }
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fileExists(bean.getPath())) {
                    Intent intent = new Intent(context, AudioConsumptionActivity.class);
                    // The entry is read again by position and cast to Parcelable, so HistoryBean
                    // must implement Parcelable for this extra.
                    intent.putExtra("KEY_DATA", (Parcelable) beans.get(position));
                    context.startActivity(intent);
                } else
                    Toast.makeText(context, context.getString(R.string.file_not_found_warn), Toast.LENGTH_LONG).show();


            }
        });

    }

    private void bindTextHolder(TextViewHolder holder, int position) {
        final HistoryBean bean = beans.get(position);
        if (bean != null) {
            holder.getTitle().setText(bean.getTitle());
            holder.getDate().setText(formatDate(bean.getDate()) + " " + bean.getTime());
            // Text rows show the story body in place of a media preview.
            holder.getContent().setText(bean.getStory());
            holder.getDeleteIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    localHistory.confirmDelete(position);
                }
            });
            holder.getShareIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareItem(position);
                }
            });
        }
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No file check here, since text rows open the news screen directly.
                openUploadedNews(position);
            }
        });
    }

    /**
     * Sends the entry under "KEY_DATA"; used by text rows and by the read-text icon on video rows.
     */
    private void openUploadedNews(int position) {
        Intent intent = new Intent(context, UploadedNews.class);
        intent.putExtra("KEY_DATA", beans.get(position));
        context.startActivity(intent);
    }

    private void shareItem(int position) {
        HistoryBean bean = beans.get(position);
        try {
            Intent share = new Intent(Intent.ACTION_SEND);

            // bean.getPath() must not be null here, because File rejects null with a
            // NullPointerException, which the catch below takes, so no chooser appears.
            File img = new File(bean.getPath());
            // Plain text is the default; the type is widened to any type only when there is a file
            // on disk to attach.
            share.setType("text/plain");
            if (img.exists()) {
                share.setType("*/*");
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + img.getAbsolutePath()));
            }
            // Title, story and a fixed share line go into the text extra in every case, with or
            // without an attachment.
            share.putExtra(Intent.EXTRA_TEXT, "Title: " + bean.getTitle() + "\n" + "Description: " + bean.getStory() + "\n\n" + context.getString(R.string.share_content_text));
            // Started through the hosting activity; it is the same object as the stored context.
            localHistory.startActivity(Intent.createChooser(share, "Share File"));
        } catch (Exception e) {
            // Any failure while building or starting the intent is only logged, and the user sees
            // no chooser.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return beans == null ? 0 : beans.size();
    }

    /**
     * Holder for photo rows; it looks up its views once so later binds avoid repeated findViewById
     * calls.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        private TextView title, time, pictureCount;
        private ImageView thumbnail, deleteIcon, shareIcon;
        /**
         * Private, but the enclosing adapter reads it directly, which Java allows for nested
         * classes.
         */
        private RelativeLayout rootLayout;

        public ImageViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tvtittle);
            time = (TextView) itemView.findViewById(R.id.tvtime);
            thumbnail = (ImageView) itemView.findViewById(R.id.background_image);
            pictureCount = (TextView) itemView.findViewById(R.id.text_number_pics);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.root_outer_layout);
            deleteIcon = (ImageView) itemView.findViewById(R.id.deleteIcon);
            shareIcon = (ImageView) itemView.findViewById(R.id.imgShare);
        }

        public ImageView getThumbnail() {
            return thumbnail;
        }

        public TextView getPictureCount() {
            return pictureCount;
        }

        public ImageView getDeleteIcon() {
            return deleteIcon;
        }

        public ImageView getShareIcon() {
            return shareIcon;
        }

        public TextView getTitle() {
            return title;
        }

        public TextView getTime() {
            return time;
        }
    }

    /**
     * Holder for video rows; it adds a duration label and a read-text icon to the views a photo
     * row has.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        private TextView title, time, durationText;
        private ImageView thumbnail, deleteIcon, shareIcon, readTextIcon;
        private RelativeLayout rootLayout;

        public VideoViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tvtittle);
            time = (TextView) itemView.findViewById(R.id.tvtime);
            durationText = (TextView) itemView.findViewById(R.id.text_time);
            thumbnail = (ImageView) itemView.findViewById(R.id.background_image);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.root_outer_layout);
            deleteIcon = (ImageView) itemView.findViewById(R.id.deleteIcon);
            shareIcon = (ImageView) itemView.findViewById(R.id.imgShare);
            readTextIcon = (ImageView) itemView.findViewById(R.id.read_text_icon);
        }

        public ImageView getThumbnail() {
            return thumbnail;
        }

        public TextView getDurationText() {
            return durationText;
        }

        public ImageView getDeleteIcon() {
            return deleteIcon;
        }

        public ImageView getShareIcon() {
            return shareIcon;
        }

        public ImageView getReadTextIcon() {
            return readTextIcon;
        }

        public TextView getTitle() {
            return title;
        }

        public TextView getTime() {
            return time;
        }
    }

    /**
     * Holder for audio rows; its title and date ids differ from the ones in the photo and video
     * layouts.
     */
    public class AudioViewHolder extends RecyclerView.ViewHolder {
        private TextView title, time;
        private ImageView deleteIcon, shareIcon;
        private RelativeLayout rootLayout;

        public AudioViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.text_item_title);
            time = (TextView) itemView.findViewById(R.id.text_item_date);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.root_outer_layout);
            deleteIcon = (ImageView) itemView.findViewById(R.id.deleteIcon);
            shareIcon = (ImageView) itemView.findViewById(R.id.imgShare);
        }

        public ImageView getDeleteIcon() {
            return deleteIcon;
        }

        public ImageView getShareIcon() {
            return shareIcon;
        }

        public TextView getTitle() {
            return title;
        }

        public TextView getTime() {
            return time;
        }
    }

    /**
     * Holder for text rows; its date field carries the same date and time string that other rows
     * put in their time field.
     */
    public class TextViewHolder extends RecyclerView.ViewHolder {
        private TextView title, date, content;
        private RelativeLayout rootLayout;
        private ImageView deleteIcon, shareIcon;

        public TextViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.text_item_title);
            date = (TextView) itemView.findViewById(R.id.text_item_date);
            content = (TextView) itemView.findViewById(R.id.text_item_content);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.root_outer_layout);
            deleteIcon = (ImageView) itemView.findViewById(R.id.deleteIcon);
            shareIcon = (ImageView) itemView.findViewById(R.id.imgShare);
        }

        public TextView getContent() {
            return content;
        }

        public ImageView getDeleteIcon() {
            return deleteIcon;
        }

        public ImageView getShareIcon() {
            return shareIcon;
        }

        public TextView getTitle() {
            return title;
        }

        public TextView getDate() {
            return date;
        }
    }

    /**
     * Checks only that something exists at the path; readability is not tested.
     */
    public boolean fileExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * Rewrites a day-month-year date with a numeric month into the same order with the month name
     * spelled out, using the device's default locale.
     */
    public String formatDate(String inputDate) {
        String sFormattedDate = null;
        SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMMM-yyyy");

        try {
            // The input format is lenient by default, so an out-of-range day rolls over instead of
            // failing; for example, day 32 of month 01 becomes the first day of the next month.
            Date date = inputFormat.parse(inputDate);

            sFormattedDate = outputFormat.format(date);
        } catch (ParseException e) {
            // On a ParseException the trace is logged and null is returned, which string
            // concatenation in the bind methods shows as the text null.
            e.printStackTrace();
        }
        return sFormattedDate;
    }
}
