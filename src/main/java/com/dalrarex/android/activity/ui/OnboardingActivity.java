/*
 * Shows a three-page intro pager of drawable images, with a heading, body text and button label
 * that follow the page being shown. The images list feeds SplashAdapter. A click on the button
 * moves the pager one page on and counts the press, and the third press opens NewHomeActivity and
 * closes this screen. The texts are set from onPageScrolled, so swipes and button presses update
 * them in the same way.
 */
package com.dalrarex.android.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.dalrarex.android.R;
import com.dalrarex.android.adapter.SplashAdapter;

import java.util.ArrayList;

public class OnboardingActivity extends AppCompatActivity {
    ViewPager viewPager;
    SplashAdapter adpter;
    /**
     * Drawable resource ids in page order; the list's size sets how many pages the pager has.
     */
    ArrayList<Integer> images;
    /**
     * btnNext is a TextView that acts as the button, so its label can be set like the other texts.
     */
    TextView tvHeading, tvText, btnNext;
    /**
     * Kept as a field so the click lambda can keep the tally between presses.
     */
    int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding2);

        viewPager = findViewById(R.id.viewPager);
        btnNext = findViewById(R.id.btnNext);
        tvText = findViewById(R.id.tvText);
        tvHeading = findViewById(R.id.tvHeading);
        images = new ArrayList<>();
        // Adding order sets page order: onboarding is page 0, onb2 page 1 and deliveryguy page 2,
        // matching the positions tested in onPageScrolled.
        images.add(R.drawable.onboarding);
        images.add(R.drawable.onb2);
        images.add(R.drawable.deliveryguy);
        adpter = new SplashAdapter(OnboardingActivity.this, images);
        viewPager.setPadding(0, 0, 0, 0);
        viewPager.setCurrentItem(0);
        viewPager.setAdapter(adpter);

        btnNext.setOnClickListener(view -> {
            // count is the number of presses so far, not a page index; each press moves one page
            // on.
            count++;
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            // Example from page 0 with no swipes: the first press goes to page 1, the second to
            // page 2, and the third (count 3) leaves; swipes never change count.
            if (count == 3) {
                startActivity(new Intent(OnboardingActivity.this, NewHomeActivity.class));
                // Closing this activity takes onboarding off the back stack, so Back from the home
                // screen does not return here.
                finish();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the leftmost visible page while scrolling, so the texts
                // change as a drag passes a page. The button label is "Proceed" on page 2 and
                // "Next" before it.
                if (position == 0) {
                    tvHeading.setText("Browse your menu");
                    tvText.setText("Ichef offers a lot of great meals around you\nthere is always something new to try");
                    btnNext.setText("Next");
                } else if (position == 1) {
                    tvHeading.setText("Order your Menu");
                    tvText.setText("Let the food come straight from the kitchen\nno time wasted");
                    btnNext.setText("Next");
                } else if (position == 2) {
                    tvHeading.setText("Delivered to you");
                    tvText.setText("We deliver your meals to your place so that\nyour hectic schedule is not disrupted");
                    btnNext.setText("Proceed");
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
