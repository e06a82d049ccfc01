/*
 * Shows the order confirmation, with the amount and delivery address passed in as intent extras,
 * and offers two exits: home, which clears the task, or the running-order screen. A missing extra
 * leaves its text as laid out.
 */
package com.dalrarex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrarex.android.R;

public class ThankyouActvitiy extends AppCompatActivity {

    Button imgOrderView;
    String amount = "";
    String deliveryAddress = "";
    TextView txtAddressValue, txtOrderAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thankyou);
        imgOrderView = findViewById(R.id.imgOrderView);
        txtOrderAmount = findViewById(R.id.txtOrderAmount);
        txtAddressValue = findViewById(R.id.txtAddressValue);


        // The amount follows the currency string from resources and a space; for example, an extra
        // of "2500" appears as that string, a space, then 2500.
        if (getIntent().getStringExtra("totalAmount") != null) {
            amount = getIntent().getStringExtra("totalAmount");
            txtOrderAmount.setText("Your Order has been successfully placed We have recevied the amount of " + getString(R.string.nigiriacurrency) + " " + amount);
        }

        if (getIntent().getStringExtra("deliveryAddress") != null) {
            deliveryAddress = getIntent().getStringExtra("deliveryAddress");
            txtAddressValue.setText(deliveryAddress);
        }

        Button imgGoToHome = findViewById(R.id.imgGoToHome);
        imgGoToHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ThankyouActvitiy.this, HomePageActivity.class);
                startActivity(intent);
                // finishAffinity closes this activity and those below it in the task, so home
                // becomes the only screen left.
                finishAffinity();
            }
        });

        imgOrderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ThankyouActvitiy.this, RunningOrder.class);
                startActivity(intent);
                // Only this screen is finished here, unlike the home exit.
                finish();
            }
        });


    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity. The home screen is then started and the rest
        // of the task is closed, the same as the home button.
        super.onBackPressed();
        Intent intent = new Intent(ThankyouActvitiy.this, HomePageActivity.class);
        startActivity(intent);
        finishAffinity();
    }
}
