/*
 * Supplies the pages of a ViewPager image slider: each page inflates slide_layout and shows the
 * drawable at that position in images, so the page count is exactly the array length. A page is
 * added to the container when it is instantiated and removed, as the same view object, when it is
 * destroyed.
 */
package com.example.micromunnem.Customer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.example.micromunnem.R;

/**
 * The customer dashboard's banner: one slide_layout page per drawable id in images.
 */
public class ImagePagerAdapter extends PagerAdapter {

    private Context context;
    private int[] images;

    public ImagePagerAdapter(Context context, int[] images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the inflated view itself as the page key, so a view matches a
        // key only when they are the same object.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.slide_layout, container, false);
        ImageView imageView = view.findViewById(R.id.slideImage);
        imageView.setImageResource(images[position]);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
