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
                // = 1200, measured as an exact height.
                int height = mAdapter.getCurrentItem().productlist.size() / 2 * 400;
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
            else
            {
                // Without an adapter the height is fixed at exactly 800.
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
            }

        }

    }
