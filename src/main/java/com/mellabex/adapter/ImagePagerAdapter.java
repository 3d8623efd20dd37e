/*
 * Pages through a list of image URLs, inflating one image layout per page and loading its picture
 * with Glide, with a placeholder shown while it loads. Tapping a page opens the zoom screen with
 * the full URL list and the tapped index. instantiateItem returns the page view itself, which is
 * why isViewFromObject compares by equality and destroyItem removes that same view from the
 * container.
 */
package com.mellabex.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mellabex.R;
import com.mellabex.imagepic.PhotoZoomActivity;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {

    private ArrayList<String> imageUrls = new ArrayList<String>();
    private ArrayList<String> pendingUrls = new ArrayList<String>();
    private LayoutInflater inflater;
    private Context context;

    public ImagePagerAdapter(Context context, ArrayList<String> imageUrls) {
        this.context = context;
        // The caller's list is stored as given, and getCount reads its size on every call.
        this.imageUrls = imageUrls;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View imageLayout = inflater.inflate(R.layout.slidingimages_layout, view, false);
        ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
        Glide.with(context).load(imageUrls.get(position)).placeholder(R.drawable.placeholder).into(imageView);
        view.addView(imageLayout, 0);
        imageLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, PhotoZoomActivity.class);
                // The zoom screen gets every URL and starts at the tapped page.
                i.putExtra("img_url", imageUrls);
                i.putExtra("position", position);
                context.startActivity(i);
            }
        });
        return imageLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }
}
