/*
 * Lets the user rate and comment on one order, then posts that to the server. init reads
 * "orderId", "vendorName" and "vendorId" from the intent, shows the vendor name and makes cancel
 * and back close the screen. onclick keeps a character counter in step with the review text and
 * sends the rating on post. rateOrder builds the request from the extras, the bar's current rating
 * and the comment text. The screen closes only when the server answers with a true status;
 * otherwise it stays open with a toast so the user can retry.
 */
package com.dalrarex.android.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrarex.android.R;
import com.dalrarex.android.requestmodel.rate.RateOrderRequest;
import com.dalrarex.android.responsemodel.Address.AddAddressResponse;
import com.dalrarex.android.retrofit.APIInterface;
import com.dalrarex.android.retrofit.ApiClient;
import com.dalrarex.android.utils.Prefrence;
import com.dalrarex.android.utils.TransparentProgressDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReviewRating extends AppCompatActivity {
    TextView cancel, txt_count, txtName;
    TextView post;
    ImageView back;
    RatingBar ratingBar;
    EditText et_review;
    /**
     * Filled once in init from the intent extras and reused unchanged for every post attempt.
     */
    private String vendorName, orderId, vendorId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_rating);
        init();
        onclick();
    }

    private void init() {
        et_review = findViewById(R.id.et_review);
        txt_count = findViewById(R.id.textcount);
        ratingBar = findViewById(R.id.rate);
        post = findViewById(R.id.post);
        cancel = findViewById(R.id.cancel);
        back = findViewById(R.id.back);
        txtName = findViewById(R.id.txtName);

        // Extras missing from the intent come back null and are sent in the request as they are.
        orderId = getIntent().getStringExtra("orderId");
        vendorName = getIntent().getStringExtra("vendorName");
        vendorId = getIntent().getStringExtra("vendorId");

        txtName.setText(vendorName);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    private void onclick() {
        et_review.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed from the whole text after every edit, so pasted or deleted text also
                // updates the counter. The counter only displays the length against 500.
                int count = s.toString().length();
                txt_count.setText(count + "/500");
            }
        });
        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Float ratingValue = ratingBar.getRating();
                // The rating is read again inside rateOrder, so the value taken here plays no part
                // in the request.
                rateOrder();
            }
        });
    }

    private void rateOrder() {
        TransparentProgressDialog dialog = new TransparentProgressDialog(this);
        dialog.show();
        String established_token = Prefrence.get(this, Prefrence.KEY_TOKEN);
        RateOrderRequest request = new RateOrderRequest();
        request.setOrderID(orderId);
        // Whatever the bar shows at tap time is sent, including zero if the user never touched it.
        request.setRating(ratingBar.getRating());
        request.setComment(et_review.getText().toString());
        request.setVendor(vendorId);
        retrofit2.Call<AddAddressResponse> call = ApiClient.getClient().create(APIInterface.class).CallRateOrder("Bearer " + established_token, request);
        call.enqueue(new Callback<AddAddressResponse>() {
            @Override
            public void onResponse(retrofit2.Call<AddAddressResponse> call, Response<AddAddressResponse> response) {
                // Success needs both a body and a true status. Only then is the server message
                // shown and the screen closed.
                if (response.body() != null && response.body().getStatus()) {
                    Toast.makeText(ReviewRating.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // Without a body, the HTTP status message is shown. The screen stays open so
                    // the user can post again.
                    Toast.makeText(ReviewRating.this, " " + (response.body() != null ? response.body().getMessage() : response.message()), Toast.LENGTH_SHORT).show();
                }
                // Dismissed after either branch, so the dialog closes whether or not the rating
                // was accepted.
                dialog.dismiss();
            }

            @Override
            public void onFailure(retrofit2.Call<AddAddressResponse> call, Throwable t) {
                // A network failure closes the dialog without a message and leaves the form as it
                // was.
                dialog.dismiss();
                call.cancel();
            }
        });

    }
}
