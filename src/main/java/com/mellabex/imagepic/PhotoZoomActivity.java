/*
 * Picks its source once in onCreate. The presence of "all_path" sets localFiles, and the list
 * comes from that extra, otherwise from "img_url". A missing list becomes empty, which gives a
 * pager with no pages. The pager adapter and the share action index the same images list, the
 * share action at the pager's current page. Sharing is offered only for local files and sends the
 * file Uri, plus title and story when a model was passed.
 */
package com.mellabex.imagepic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mellabex.R;
import com.mellabex.utils.HistoryBean;

import java.io.File;
import java.util.ArrayList;

/**
 * Full-screen pager of pictures: local files under "all_path" or web images under "img_url",
 * opened at "position". With "visibility_share_image" = "visible" the shown picture can be
 * shared together with the submission passed as "model".
 */
public class PhotoZoomActivity extends Activity {
    private ArrayList<String> images;
    private boolean localFiles;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_zoom);
        Intent intent = getIntent();
        localFiles = intent.hasExtra("all_path");
        // An extra that is present but null is handled by the check below.
        images = intent.getStringArrayListExtra(localFiles ? "all_path" : "img_url");
        if (images == null) {
            images = new ArrayList<>();
        }

        pager = (ViewPager) findViewById(R.id.photo_pager);
        pager.setAdapter(new ZoomPagerAdapter());
        // Defaults to the first page when the caller gives no position.
        pager.setCurrentItem(intent.getIntExtra("position", 0));

        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View shareButton = findViewById(R.id.share_image);
        // Both conditions are needed, so a web list never shows the share button even when the
        // caller asks for it.
        if ("visible".equals(intent.getStringExtra("visibility_share_image")) && localFiles) {
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareImage();
                }
            });
        } else {
            shareButton.setVisibility(View.GONE);
        }
    }

    private void shareImage() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        // The page on screen decides which local file is shared.
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(images.get(pager.getCurrentItem()))));
        HistoryBean model = getIntent().getParcelableExtra("model");
        if (model != null) {
            // Without a model only the image is shared, with no text.
            share.putExtra(Intent.EXTRA_TEXT, "Title: " + model.getTitle() + "\n" + "Description: " + model.getStory());
        }
        startActivity(Intent.createChooser(share, "Share Image"));
    }

    private class ZoomPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(PhotoZoomActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String image = images.get(position);
            Glide.with(PhotoZoomActivity.this).load(localFiles ? "file://" + image : image)
                    .placeholder(R.drawable.placeholder).into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the ImageView returned by instantiateItem, so removing it undoes the
            // addView there.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is its own ImageView, so identity is the whole test.
            return view == object;
        }
    }
}
