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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the signed-in user's orders with RunningOrderAdapter, in the layout DisputeOrderList
 * shares. The list is reloaded on every resume, so changes made from a row (a rating, a reorder)
 * show on return, and by swiping down.
 */
public class RunningOrder extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private static final int REQUEST_CALL_PHONE = 1;

    SwipeRefreshLayout mSwipeRefreshlayout;
    TextView tvTitle;
    RecyclerView rvRunningOrder;
    TextView txtMessage;
    LinearLayout llNoResultound;
    RelativeLayout letsStore;
    TransparentProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_running_order);
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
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
        rvRunningOrder = findViewById(R.id.rvrunningorder);
        rvRunningOrder.setLayoutManager(new LinearLayoutManager(this));
        dialog = new TransparentProgressDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        dialog.show();
        getOrders();
    }

    @Override
    public void onRefresh() {
        // A refresh shows only the swipe spinner.
        getOrders();
    }

    /**
     * Called by RunningOrderAdapter when the call button is pressed without the CALL_PHONE
     * permission. Once granted, the next press of the button places the call.
     */
    public void onCall() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
    }

    private void getOrders() {
        String token = "Bearer " + Prefrence.get(this, Prefrence.KEY_TOKEN);
        APIInterface apiInterface = ApiClient.getClient().create(APIInterface.class);
        Call<GetOrdersResponse> call = apiInterface.GetOrders(token);
        call.enqueue(new Callback<GetOrdersResponse>() {
            @Override
            public void onResponse(Call<GetOrdersResponse> call, Response<GetOrdersResponse> response) {
                mSwipeRefreshlayout.setRefreshing(false);
                dialog.dismiss();
                GetOrdersResponse body = response.body();
                if (body == null) {
                    showEmpty(getString(R.string.something_went_wrong));
                } else if (Boolean.TRUE.equals(body.getStatus())) {
                    if (body.getResult() != null && !body.getResult().isEmpty()) {
                        showOrders(new ArrayList<Result>(body.getResult()));
                    } else {
                        showEmpty("You have no orders yet");
                    }
                } else {
                    showEmpty(body.getMessage());
                }
            }

            @Override
            public void onFailure(Call<GetOrdersResponse> call, Throwable t) {
                mSwipeRefreshlayout.setRefreshing(false);
                dialog.dismiss();
                Toast.makeText(RunningOrder.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showOrders(ArrayList<Result> orders) {
        llNoResultound.setVisibility(View.GONE);
        rvRunningOrder.setVisibility(View.VISIBLE);
        rvRunningOrder.setAdapter(new RunningOrderAdapter(this, orders));
    }

    private void showEmpty(String message) {
        rvRunningOrder.setVisibility(View.GONE);
        txtMessage.setText(message);
        llNoResultound.setVisibility(View.VISIBLE);
    }
}
