/*
 * Supplies a splash ViewPager with one page per Integer in list, each drawn by Glide as a bitmap
 * into the page's image view. The inflated page is both added to the container and returned as its
 * key, so isViewFromObject is an identity check and destroyItem removes it.
 */
package com.dalrarex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.dalrarex.android.R;

import java.util.ArrayList;

public class SplashAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<Integer> list;

    public SplashAdapter(Context context, ArrayList<Integer> list) {
        this.context = context;
        this.list = list;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // With a null parent the layout's root size attributes are not applied, and the page takes
        // the container's default layout params when addView adds it.
        View view = layoutInflater.inflate(R.layout.item_viewpager, null);
        final ImageView imageview = view.findViewById(R.id.imageview);
        // Glide treats an Integer model as an Android resource id, so the list holds drawable ids
        // rather than image data.
        Glide.with(context).asBitmap().load(list.get(position)).into(imageview);
        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
