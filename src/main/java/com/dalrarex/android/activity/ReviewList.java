/*
 * Loads the reviews for the vendor passed in the "vendorId" intent extra and shows them in a
 * vertical list. onCreate reads the extra and wires the back button, then init sets up the
 * RecyclerView, sends one request and shows a progress dialog until it answers. A successful
 * response with a true status replaces mListData, and showReviews attaches the adapter. Any other
 * outcome dismisses the dialog and shows the server message, the HTTP message or the throwable as
 * a toast.
 */
package com.dalrarex.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrarex.android.R;
import com.dalrarex.android.adapter.ReviewNewAdapter;
import com.dalrarex.android.responsemodel.Rating.Result;
import com.dalrarex.android.responsemodel.Rating.ReviewsListResponse;
import com.dalrarex.android.retrofit.APIInterface;
import com.dalrarex.android.retrofit.ApiClient;
import com.dalrarex.android.utils.Prefrence;
import com.dalrarex.android.utils.TransparentProgressDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReviewList extends AppCompatActivity {
    RecyclerView rvReviews;
    RecyclerView.LayoutManager reviewLayoutManager;
    ReviewNewAdapter reviewAdapter;
    APIInterface apiInterface;
    String username, token;
    TransparentProgressDialog dialog;
    List<Result> mListData = new ArrayList<>();
    Spinner spinner;
    /**
     * Null when the launching intent has no "vendorId" extra; it is sent as-is in the request.
     */
    private String vendorId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_list);
        ImageView backButton = findViewById(R.id.back);
        vendorId = getIntent().getStringExtra("vendorId");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        init();
    }

    private void init() {
        rvReviews = findViewById(R.id.rvcompletedreview);
        rvReviews.setHasFixedSize(true);
        // use a linear layout manager
        reviewLayoutManager = new LinearLayoutManager(this);
        rvReviews.setLayoutManager(reviewLayoutManager);
        // The request goes out before dialog is assigned. Retrofit delivers the callback on the
        // main thread only after init and onCreate return, so dialog is set by then.
        getlist();
        dialog = new TransparentProgressDialog(this);
        dialog.show();
    }

    private void getlist() {
        token = Prefrence.get(this, Prefrence.KEY_TOKEN);
        // Requests once with the fixed arguments "0" and "10", sorted by "datecreated" in "desc"
        // order; this screen sends no further requests.
        retrofit2.Call<ReviewsListResponse> call = ApiClient.getClient().create(APIInterface.class).CallReview("Bearer " + token, vendorId, "0", "10", "datecreated", "desc");
        call.enqueue(new Callback<ReviewsListResponse>() {
            @Override
            public void onResponse(retrofit2.Call<ReviewsListResponse> call, Response<ReviewsListResponse> response) {
                if (response.body() != null && response.body().getStatus().equals(true)) {
                    dialog.dismiss();
                    mListData = response.body().getResult();
                    showReviews();
                } else {
                    dialog.dismiss();
                    // Without a body, the HTTP status message is shown instead of the server's
                    // message.
                    Toast.makeText(ReviewList.this, "" + (response.body() != null ? response.body().getMessage() : response.message()), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(retrofit2.Call<ReviewsListResponse> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(ReviewList.this, "" + t, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void showReviews() {
        // An empty or null result attaches no adapter, so the list stays blank with no notice to
        // the user.
        if (mListData != null && mListData.size() > 0) {
            reviewAdapter = new ReviewNewAdapter(this, (ArrayList<Result>) mListData);
            rvReviews.setAdapter(reviewAdapter);

        }
    }
}
