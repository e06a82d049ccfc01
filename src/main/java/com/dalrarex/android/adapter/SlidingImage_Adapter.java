/*
 * Supplies a ViewPager with one page per image URL string. Each page is inflated, added to the
 * container and returned as its own key, so isViewFromObject compares with equals and destroyItem
 * removes that same view. saveState returns null and restoreState ignores its input, so the
 * adapter keeps no pager state.
 */
package com.dalrarex.android.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.dalrarex.android.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SlidingImage_Adapter extends PagerAdapter {


    List<String> image;
    private LayoutInflater inflater;
    private Context context;


    public SlidingImage_Adapter(Context context, List<String> images) {
        this.context = context;
        this.image = images;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return image.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        // attachToRoot is false because the page is added to the container further down with
        // addView.
        View imageLayout = inflater.inflate(R.layout.slidingimages_layout, view, false);

        ImageView imageView = imageLayout.findViewById(R.id.image);
        // An empty string shows the placeholder at once with no Picasso request. Otherwise Picasso
        // shows the placeholder until the image has loaded.
        if(image.get(position).isEmpty()){
            imageView.setImageResource(R.drawable.ic__placeholder_new);
        }else{
            Picasso.get().load(image.get(position)).placeholder(R.drawable.ic__placeholder_new).into(imageView);
        }

        view.addView(imageLayout, 0);

        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

}
