/*
 * Supplies one VendorDetailFragment per menu tab to a pager. Each fragment gets its position, the
 * vendor id and that menu's product list through its arguments Bundle. The tab count is fixed at
 * construction and is not derived from menuList, so every requested position must stay below
 * menuList.size().
 */
package com.dalrarex.android.adapter;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dalrarex.android.activity.VendorDetailActivity;
import com.dalrarex.android.fragment.VendorDetailFragment;
import com.dalrarex.android.responsemodel.vendordetail.Menu;

import java.util.ArrayList;
import java.util.List;

public class VendorDetailFragmentAdapter extends FragmentStatePagerAdapter {
    private int mNumOfTabs;
    List<Menu> menuList = new ArrayList<>();
    VendorDetailActivity dynamicActivity;
    String vendorId;

    public VendorDetailFragmentAdapter(FragmentManager fm, int NumOfTabs, List<Menu> menuList, VendorDetailActivity dynamicActivity, String vendorId) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.menuList = menuList;
        this.dynamicActivity = dynamicActivity;
        this.vendorId = vendorId;
    }

    /**
     * Set on every getItem call, so it holds the fragment created most recently.
     * FragmentStatePagerAdapter calls getItem only when it needs a new fragment for a page.
     */
    private VendorDetailFragment mCurrentFragment;

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("vendorId", vendorId);
        // The cast requires getProducts to return an ArrayList of Parcelable elements; any other
        // list type throws ClassCastException here.
        bundle.putParcelableArrayList("productList", (ArrayList<? extends Parcelable>) menuList.get(position).getProducts());
        Fragment fragment = VendorDetailFragment.newInstance();
        fragment.setArguments(bundle);

        mCurrentFragment = (VendorDetailFragment) fragment;
        return fragment;
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }

    /**
     * Returns null until getItem has run at least once.
     */
    public VendorDetailFragment getCurrentItem() {
        return mCurrentFragment;
    }

}
