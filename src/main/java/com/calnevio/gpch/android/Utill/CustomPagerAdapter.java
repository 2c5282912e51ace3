/*
 * Shows a fixed array of image resources as pages of a ViewPager: each page is one cropped
 * ImageView, built when the pager asks for it and removed when the pager lets it go.
 */
package com.calnevio.gpch.android.Utill;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

/** Pages that each show one image resource. */
public class CustomPagerAdapter extends PagerAdapter {
    private final Context context;
    private final int[] images;

    public CustomPagerAdapter(Context context, int[] images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the view itself, so identity is enough to
        // match them.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        // CENTER_CROP fills the page and cuts off what overflows, so pictures of any shape leave
        // no empty bands.
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(images[position]);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Undoes the addView in instantiateItem; without it, pages the pager drops would stay in
        // the container.
        container.removeView((View) object);
    }
}
