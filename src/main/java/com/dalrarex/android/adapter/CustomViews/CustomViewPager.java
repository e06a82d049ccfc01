package com.dalrarex.android.adapter.CustomViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.dalrarex.android.adapter.VendorDetailFragmentAdapter;

public class CustomViewPager extends ViewPager {

        private VendorDetailFragmentAdapter mAdapter;

        public CustomViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if(mAdapter!=null) {
                // Integer division drops an odd last product; for example, 7 products give 3 * 400
                // = 1200. The raw int passed as a MeasureSpec has mode UNSPECIFIED and size 1200.
                int height = mAdapter.getCurrentItem().productlist.size() / 2 * 400;
                super.onMeasure(widthMeasureSpec, height);
            }
            else
            {
                // Without an adapter the height spec is fixed at 800, also in UNSPECIFIED mode.
                super.onMeasure(widthMeasureSpec, 800);
            }

        }

    }
