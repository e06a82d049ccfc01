package com.dalrarex.android.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * The pages of NewHomeActivity's ViewPager2. It hands out the very fragment instances it was
 * given, so the activity's list and the pager hold the same objects (currentFrag relies on that).
 */
public class ViewPagerFragmentsAdapter extends FragmentStateAdapter {
    private final List<Fragment> fragmentsList;

    public ViewPagerFragmentsAdapter(@NonNull FragmentActivity activity, List<Fragment> fragmentsList) {
        super(activity);
        this.fragmentsList = fragmentsList;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragmentsList.get(position);
    }

    @Override
    public int getItemCount() {
        return fragmentsList.size();
    }
}
