/*
 * On each resume the progress dialog is shown and getlist fetches the orders with the stored
 * bearer token. The callback first clears both the dialog and the swipe spinner, then either
 * builds a new RunningOrderAdapter over the returned list or shows the empty panel with a message.
 * A swipe-to-refresh runs the same fetch without the dialog. The "lets store" panel ends the
 * screen with RESULT_OK, and onCall lets a row request the phone permission through this activity.
 */
package com.dalrarex.android.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalrarex.android.R;
import com.dalrarex.android.adapter.RunningOrderAdapter;
import com.dalrarex.android.responsemodel.orders.GetOrdersResponse;
import com.dalrarex.android.responsemodel.orders.Result;
import com.dalrarex.android.retrofit.APIInterface;
import com.dalrarex.android.retrofit.ApiClient;
import com.dalrarex.android.utils.Prefrence;
import com.dalrarex.android.utils.TransparentProgressDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the signed-in user's orders with RunningOrderAdapter, in the layout DisputeOrderList
 * shares. The list is reloaded on every resume, so changes made from a row (a rating, a reorder)
 * show on return, and by swiping down.
 */
public class RunningOrder extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Request code sent with the CALL_PHONE permission request made in onCall.
     */
    private static final int REQUEST_CALL_PHONE = 1;

    SwipeRefreshLayout mSwipeRefreshlayout;
    TextView tvTitle;
    RecyclerView rvOrders;
    TextView txtMessage;
    /**
     * Panel that holds txtMessage; it is shown in place of the list when there is nothing to
     * display.
     */
    LinearLayout llNoResultound;
    RunningOrderAdapter orderAdapter;
    TransparentProgressDialog dialog;
    RecyclerView.LayoutManager orderLayoutManager;
    /**
     * Replaced by each successful response rather than cleared and refilled; it starts empty, so
     * it is not null before the first reply arrives.
     */
    List<Result> mListData = new ArrayList<>();
    RelativeLayout letsStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_running_order);
        ImageView image = findViewById(R.id.back);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        init();
    }

    private void init() {
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("My Orders");
        letsStore = findViewById(R.id.letsStore);
        txtMessage = findViewById(R.id.txtMessage);
        llNoResultound = findViewById(R.id.llNoResultound);
        mSwipeRefreshlayout = findViewById(R.id.swipeRefresh);
        mSwipeRefreshlayout.setOnRefreshListener(this);
        // Same contract as DisputeOrderList: the caller (SettingsFragment) takes RESULT_OK with
        // data as a request to show the Home tab.
        letsStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent();
                mIntent.putExtra("addMySkillString", "true");
                setResult(RESULT_OK, mIntent);
                finish();
            }
        });
        rvOrders = findViewById(R.id.rvrunningorder);
        orderLayoutManager = new LinearLayoutManager(this);
        rvOrders.setLayoutManager(orderLayoutManager);
        // Created once and reused: every onResume shows this same dialog before fetching.
        dialog = new TransparentProgressDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first load of the screen goes through
        // here too.
        dialog.show();
        getlist();
    }

    @Override
    public void onRefresh() {
        // A refresh shows only the swipe spinner.
        getlist();
    }

    /**
     * Called by RunningOrderAdapter when the call button is pressed without the CALL_PHONE
     * permission. Once granted, the next press of the button places the call.
     */
    public void onCall() {
        // Asks the system for CALL_PHONE; the request code identifies this request in any result
        // callback.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
    }

    private void getlist() {
        // The token is read again on every fetch rather than cached, so the header uses whatever
        // token is stored at that moment.
        String token = "Bearer " + Prefrence.get(this, Prefrence.KEY_TOKEN);
        APIInterface apiInterface = ApiClient.getClient().create(APIInterface.class);
        Call<GetOrdersResponse> call = apiInterface.GetOrders(token);
        call.enqueue(new Callback<GetOrdersResponse>() {
            @Override
            public void onResponse(Call<GetOrdersResponse> call, Response<GetOrdersResponse> response) {
                // Both indicators are cleared before any branch runs, so neither keeps spinning
                // after a reply of any kind.
                mSwipeRefreshlayout.setRefreshing(false);
                dialog.dismiss();
                // A body with a false status and an HTTP error are handled alike: the empty panel
                // shows the server's message, or the HTTP reason phrase when there is no body.
                if (response.body() != null && response.body().getStatus()) {
                    mListData = response.body().getResult();
                    // A null list and a zero-length list both count as having no orders.
                    if (mListData != null && mListData.size() > 0) {
                        llNoResultound.setVisibility(View.GONE);
                        showOrders();
                    } else {
                        showEmpty("You have no orders yet");
                    }
                } else {
                    showEmpty(response.body() != null ? response.body().getMessage() : response.message());
                }
            }

            @Override
            public void onFailure(Call<GetOrdersResponse> call, Throwable t) {
                mSwipeRefreshlayout.setRefreshing(false);
                dialog.dismiss();
                // On a network failure the list or panel from the previous load stays as it was;
                // only a toast is shown.
                Toast.makeText(RunningOrder.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showOrders() {
        rvOrders.setVisibility(View.VISIBLE);
        // The cast requires the result list to be an ArrayList, which Gson gives.
        orderAdapter = new RunningOrderAdapter(RunningOrder.this, (ArrayList<Result>) mListData);
        rvOrders.setAdapter(orderAdapter);
    }

    /**
     * Hides the list so that rows from an earlier load do not appear next to the message.
     */
    private void showEmpty(String message) {
        rvOrders.setVisibility(View.GONE);
        txtMessage.setText(message);
        llNoResultound.setVisibility(View.VISIBLE);
    }
}
