/*
 * Declares a FragmentStatePagerAdapter whose page count is zero and whose getItem returns null, so
 * a pager using it shows no pages.
 */
package com.dalrarex.android.adapter.CustomViews;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class CustomPagerAdapter extends FragmentStatePagerAdapter {
    public CustomPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Fragment getItem(int i) {
        return null;
    }
}
