/*
 * Shows a swipeable pager of news items, one NewsDetailFragment per item, starting at the page
 * index given by the launching intent. onCreate reads the serialized NewsResponse through
 * loadContents before the pager is set up, because the page count and every page bundle come from
 * contents. The share button sends the sharing URL of whichever page is current through a chooser.
 * The back button defers to onBackPressed.
 */
package com.mellabex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.mellabex.model.NewsItem;
import com.mellabex.model.NewsResponse;

import java.util.ArrayList;
import java.util.List;

public class DisplayContentActivity extends BaseActivity  {

    /**
     * Starts as an empty list in onCreate and is replaced by the response's data in loadContents.
     */
    private List<NewsItem> contents;
    private int position;
    private ViewPager pager;
    private ImageButton backButton;
    private ImageView shareButton;

    /**
     * The adapter reads contents on demand through getCount and getItem, so it is attached only
     * after loadContents has run.
     */
    private void setupPager(ViewPager pager) {
        final ContentPagerAdapter adapter = new ContentPagerAdapter(getSupportFragmentManager());
        if(!contents.equals("")) {
            pager.setAdapter(adapter);
        }
    }

    /**
     * The index comes from the pager's current item, so it matches the visible page. Any failure,
     * such as an index outside contents, is caught and printed and does not end the activity.
     */
    private void shareContent(int position) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            Log.d("Sharing URRRRLLLLLLL",contents.get(position).getSharingUrl());
            intent.putExtra(Intent.EXTRA_TEXT, contents.get(position).getSharingUrl());
            startActivity(Intent.createChooser(intent, "Share URL"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects a serialized NewsResponse under "model"; without it response is null and the next
     * line throws. Position defaults to 0.
     */
    public void loadContents() {
        Intent intent = getIntent();
        NewsResponse response = (NewsResponse) intent.getSerializableExtra("model");
        contents = response.getData();
        position = intent.getIntExtra("position",0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_display);

        backButton = (ImageButton) findViewById(R.id.back_button);
        shareButton = (ImageView) findViewById(R.id.share_content);
        contents = new ArrayList<>();

        loadContents();

        pager = (ViewPager) findViewById(R.id.viewpager);

        setupPager(pager);
        // Called after the adapter is attached. The position from the intent picks the first page
        // shown, and it is 0 when the extra is absent.
        pager.setCurrentItem(position);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareContent(pager.getCurrentItem());
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Calls the BaseActivity tracking hook with this screen's name on every start.
        trackScreen("android_Gallery Details Screen");
    }

    /* fragment */
    class ContentPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Replaced with a new list on each getItem, so no two page bundles share an image list.
         */
        ArrayList<String> imageUrls;

        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            NewsDetailFragment fragment = new NewsDetailFragment();
            imageUrls = new ArrayList<>();

            Bundle data = new Bundle();
            data.putString("title", contents.get(position).getTitle());
            data.putString("author", contents.get(position).getAuthor());
            data.putString("author_image_url", contents.get(position).getAuthorImgUrl());
            data.putString("date", contents.get(position).getDateTime());
            // Title, author, author image, date and type are set for every page, whatever its
            // type.
            data.putString("type", contents.get(position).getType());

            // For "news", more than one image goes as a list with an empty single image; a single
            // image goes alone, and a news item with no images sends none.
            if(contents.get(position).getType().equals("news")) {
                // Example: three images give imageArray with three URLs and image set to "". One
                // image gives that URL as image and a null imageArray.
                if(contents.get(position).getImages().size() >1){
                    for(int i=0; i < contents.get(position).getImages().size(); i++){
                        Log.e("ImageUrl List",contents.get(position).getImages().get(i).getImageUrl());
                        imageUrls.add(contents.get(position).getImages().get(i).getImageUrl());
                    }
                    data.putStringArrayList("imageArray",imageUrls);
                    data.putString("image", "");
                } else if (contents.get(position).getImages().size() == 1) {
                    data.putString("image", contents.get(position).getImages().get(0).getImageUrl());
                    data.putStringArrayList("imageArray",null);
                }
            }

            // Video pages use the thumbnail as their image and add the video URL. A type other
            // than "news" or "video" gets no image keys.
            if(contents.get(position).getType().equals("video")){
                data.putString("image", contents.get(position).getVideoThumbnail());
                data.putString("videoURL",contents.get(position).getVideoUrl());
            }
            // Every page carries its story as the description.
            data.putString("description", contents.get(position).getStory());
            fragment.setArguments(data);
            return fragment;
        }

        @Override
        public int getCount() {
            return contents.size();
        }
    }
}
