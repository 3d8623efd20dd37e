/*
 * Shows one news item from the fragment arguments: title, description, a fixed disclaimer, an
 * author and date line, an author photo, media and a video icon. Media is one tappable image that
 * opens a zoom screen, or else a swipeable pager of images with a row of dot indicators, or
 * nothing. onCreateView only finds and styles the views; onViewCreated then fills them, so it
 * depends on those fields being set first. For the pager, createDots builds one dot per URL and
 * the page listener moves the highlight.
 */
package com.mellabex;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mellabex.adapter.ImagePagerAdapter;
import com.mellabex.imagepic.PhotoZoomActivity;
import com.mellabex.utils.CustomViewPager;
import com.mellabex.utils.JustifiedTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class NewsDetailFragment extends Fragment {

    // ViewPager declarations
    private CustomViewPager viewPager;

    /**
     * Pager URLs from the "imageArray" argument; null or empty means no pager.
     */
    private ArrayList<String> imageUrls;
    /**
     * One dot per pager URL, indexed like the pager pages.
     */
    private ImageView dots[];
    private LinearLayout dotsContainer;

    // layout declarations
    private TextView titleView;
    private TextView dateView;
    private TextView authorView;
    private JustifiedTextView disclaimerView;
    private JustifiedTextView detailsView;
    private ImageView contentImage;
    /**
     * Stays empty when neither author nor date is given, leaving the author line blank.
     */
    private String authorLine = "";

    private CircleImageView authorImage;
    private ImageView videoIcon;

    /**
     * Holds only the single "image" URL, added in onViewCreated, for the zoom screen.
     */
    private ArrayList<String> imageUrlList = new ArrayList<String>();


    // on click of the content image, to open up the image zoom screen

    private void openPhotoZoom() {

        Intent photozoom = new Intent(getActivity(), PhotoZoomActivity.class);
        photozoom.putExtra("img_url", imageUrlList);
        // Start index 0, the only entry in the list.
        photozoom.putExtra("position", 0);
        getActivity().startActivity(photozoom);
    }

    private void createDots() {
        // Needs imageUrls non-null; setupViewPager runs only after its caller has checked that the
        // list is non-empty.
        dots = new ImageView[imageUrls.size()];
        for (int i = 0; i < dots.length; i++) {

            dots[i] = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels, 5 on each side, so dot spacing varies with screen density.
            params.setMargins(5, 0, 5, 0);
            dots[i].setLayoutParams(params);
            dots[i].setImageResource(R.drawable.unselected_drawable);
            dots[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    view.setAlpha(1);

                }
            });

            dotsContainer.addView(dots[i]);
            // Raises the dot row above its siblings so the pager does not cover it.
            dotsContainer.bringToFront();

        }
    }

    // viewpager setup

    private void setupViewPager() {
        dotsContainer.setVisibility(View.VISIBLE);
        // The adapter gets the same list the dots are built from, so page and dot indexes match.
        viewPager.setAdapter(new ImagePagerAdapter(getContext(), imageUrls));
        createDots();
        // The pager opens on page 0, so its dot is marked first; this needs createDots to have run
        // and at least one URL.
        dots[0].setImageResource(R.drawable.selected_drawable);
        viewPager.addOnPageChangeListener(new ViewPagerAdapter());
    }


    // highlights the dot of the selected page
    protected class ViewPagerAdapter implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // Clears every dot and marks only the selected one; with three images, moving to page
            // 2 leaves dots 0 and 1 unselected and dot 2 selected.
            for (int i = 0; i < dots.length; i++) {
                dots[i].setImageResource(R.drawable.unselected_drawable);
            }
            dots[position].setImageResource(R.drawable.selected_drawable);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {


        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_display_content,
                container, false);

        // get all the view ids and classes

        viewPager = (CustomViewPager) rootView.findViewById(R.id.pager);
        dotsContainer = (LinearLayout) rootView.findViewById(R.id.pager_dots);
        titleView = (TextView) rootView.findViewById(R.id.text_title);
        dateView = (TextView) rootView.findViewById(R.id.text_date);
        authorView = (TextView) rootView.findViewById(R.id.text_author);
        authorImage = (CircleImageView) rootView.findViewById(R.id.author_image);
        detailsView = (JustifiedTextView) rootView.findViewById(R.id.text_details);
        detailsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        detailsView.setLineSpacing(5);
        detailsView.setAlignment(Paint.Align.LEFT);
        disclaimerView = (JustifiedTextView) rootView.findViewById(R.id.disclaimer);
        disclaimerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        disclaimerView.setLineSpacing(5);
        disclaimerView.setAlignment(Paint.Align.LEFT);

        contentImage = (ImageView) rootView.findViewById(R.id.content_image);
        videoIcon = (ImageView) rootView.findViewById(R.id.video_icon);


        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Expected keys: title, description, image, imageArray, type, videoURL, author, date and
        // author_image_url.
        final Bundle bundle = this.getArguments();

        try {
            titleView.setText(bundle.getString("title"));
            Log.e("Title text", "" + bundle.getString("title"));
            detailsView.setText(bundle.getString("description"));
            // The disclaimer comes from a static app field, not from the arguments.
            disclaimerView.setText(TOICitizenReporterApp.disclaimer);
            imageUrls = new ArrayList<String>();
            imageUrls = bundle.getStringArrayList("imageArray");

            // A single "image" wins over "imageArray": when both are set, only the image shows and
            // the pager is never set up.
            if (!TextUtils.isEmpty(bundle.getString("image"))) {
                Glide.with(getContext()).load(bundle.getString("image"))
                        .placeholder(R.drawable.placeholder).into(contentImage);
                imageUrlList.add(bundle.getString("image"));
                contentImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPhotoZoom();
                    }
                });

            } else if (imageUrls != null && imageUrls.size() > 0) {

                contentImage.setVisibility(View.GONE);
                // The pager is made visible only here, with the single image hidden.
                viewPager.setVisibility(View.VISIBLE);
                setupViewPager();
            } else {

                // No media: hide the image; the pager keeps its layout visibility.
                contentImage.setVisibility(View.GONE);
            }
            // A missing "type" counts as not a video.
            if ("video".equals(bundle.getString("type"))) {
                videoIcon.setVisibility(View.VISIBLE);
                final String videoUrl = bundle.getString("videoURL");
                // With an empty or missing URL the icon is still shown but does nothing on tap.
                if (!TextUtils.isEmpty(videoUrl)) {
                    videoIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Opens the player screen with the URL under the "video_url" extra
                            // that VideoViewActivity reads.
                            Intent videoIntent = new Intent(getContext(), VideoViewActivity.class);
                            videoIntent.putExtra("video_url", videoUrl);
                            startActivity(videoIntent);
                        }
                    });
                }
            } else {
                videoIcon.setVisibility(View.GONE);
            }
            // Author and date give "author | date", for example "Ravi | 12 Jan"; if only one is
            // set it is shown alone, and if both are empty or missing the line stays empty.
            if (!TextUtils.isEmpty(bundle.getString("author")) && !TextUtils.isEmpty(bundle.getString("date")))
                authorLine = bundle.getString("author") + " | " + bundle.getString("date");
            else if (!TextUtils.isEmpty(bundle.getString("author")))
                authorLine = bundle.getString("author");
            else if (!TextUtils.isEmpty(bundle.getString("date")))
                authorLine = bundle.getString("date");
            authorView.setText(authorLine);
            // Without a photo URL the author image keeps whatever the layout gives it.
            if (!TextUtils.isEmpty(bundle.getString("author_image_url"))) {
                Glide.with(getContext()).load(bundle.getString("author_image_url"))
                        .placeholder(R.drawable.avatar).into(authorImage);
            }


        } catch (Exception e) {

            // Any failure above lands here; the author line is rebuilt from the date alone, or
            // keeps its current value when the date is empty.
            if (!TextUtils.isEmpty(bundle.getString("date")))
                authorLine = bundle.getString("date");
            authorView.setText(authorLine);

        }

    }
}
