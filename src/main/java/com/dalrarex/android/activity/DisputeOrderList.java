/*
 * Lists the user's disputes, fetched with the stored bearer token, in a RecyclerView with
 * pull-to-refresh. A successful fetch with a non-empty result binds a new DisputeOrderAdapter and
 * hides the empty-state layout. An empty result, or a response without a true status, shows the
 * empty-state layout instead. The "letsStore" view ends the screen with RESULT_OK and a flag extra
 * for the caller. The back icon simply finishes. The progress dialog is created once in init and
 * dismissed by each fetch callback.
 */
package com.dalrarex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalrarex.android.R;
import com.dalrarex.android.adapter.DisputeOrderAdapter;
import com.dalrarex.android.responsemodel.dispute.DisputedModel;
import com.dalrarex.android.responsemodel.dispute.Result;
import com.dalrarex.android.retrofit.APIInterface;
import com.dalrarex.android.retrofit.ApiClient;
import com.dalrarex.android.utils.Prefrence;
import com.dalrarex.android.utils.TransparentProgressDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DisputeOrderList extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    SwipeRefreshLayout mSwipeRefreshlayout;
    TextView tvTitle;
    RecyclerView rvDisputes;
    TextView txtMessage;
    LinearLayout llNoResultound;
    DisputeOrderAdapter disputeAdapter;
    /**
     * Created once in init; a later pull-to-refresh does not show it again, so its callback only
     * calls dismiss on this same dialog.
     */
    TransparentProgressDialog dialog;
    RecyclerView.LayoutManager disputeLayoutManager;
    String username;
    int page = 0, limit = 10;
    /**
     * Replaced with the server's list on every successful response, not appended to. It is null if
     * the response has no result.
     */
    List<Result> mListData = new ArrayList<>();
    RelativeLayout letsStore;
    Spinner spinner;
    APIInterface apiInterface;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_running_order);
        ImageView image =findViewById(R.id.back);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        init();
    }
    /**
     * Wires the views and the refresh listener, then starts the first fetch before the dialog is
     * created. This order works because the callback runs later on the main thread, after init has
     * assigned the dialog.
     */
    private void init() {

        tvTitle =findViewById(R.id.tvTitle);
        letsStore = findViewById(R.id.letsStore);
        txtMessage = findViewById(R.id.txtMessage);
        llNoResultound = findViewById(R.id.llNoResultound);
        mSwipeRefreshlayout = findViewById(R.id.swipeRefresh);
        mSwipeRefreshlayout.setOnRefreshListener(this);
        // Saves "key" = "true" in preferences and returns RESULT_OK with the "addMySkillString"
        // extra set to "true", so the caller can tell this exit from the plain back button, which
        // returns no result.
        letsStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Prefrence.save(DisputeOrderList.this, "key", "true");
                Intent mIntent = new Intent();
                mIntent.putExtra("addMySkillString", "true");
                setResult(RESULT_OK, mIntent);
                finish();
            }
        });
        rvDisputes =findViewById(R.id.rvrunningorder);
        rvDisputes.setHasFixedSize(true);
        disputeLayoutManager = new LinearLayoutManager(this);
        rvDisputes.setLayoutManager(disputeLayoutManager);
        getlist();
        dialog = new TransparentProgressDialog(this);
        dialog.show();
    }

    /**
     * Each call builds a new Retrofit service and reads the token again, so a token saved since
     * the last call is used.
     */
    private void getlist() {
        username = Prefrence.get(DisputeOrderList.this, Prefrence.KEY_MANAGER_ID);
        String token =  "Bearer "+ Prefrence.get(this, Prefrence.KEY_TOKEN);
        apiInterface = ApiClient.getClient().create(APIInterface.class);
        Call<DisputedModel> getAllOrderCall = apiInterface.GetDisputes(token);
        getAllOrderCall.enqueue(new Callback<DisputedModel>() {
            @Override
            public void onResponse(Call<DisputedModel> call, Response<DisputedModel> response) {
                if (mSwipeRefreshlayout != null) {
                    mSwipeRefreshlayout.setRefreshing(false);
                }
                // The empty-state layout is shown in two cases: a successful response with a null
                // or empty list, and any response whose status is false or whose body is missing.
                // Only the second case also shows a toast.
                if (response.body() != null && response.body().getStatus()) {
                    dialog.dismiss();
                    mListData = response.body().getResult();
                    if (mListData != null && mListData.size() > 0) {
                        llNoResultound.setVisibility(View.GONE);
                        showDisputes();
                    }else {
                        llNoResultound.setVisibility(View.VISIBLE);
                    }
                } else {
                    llNoResultound.setVisibility(View.VISIBLE);
                    dialog.dismiss();
                    Toast.makeText(DisputeOrderList.this,"No Data Found!",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<DisputedModel> call, Throwable t) {
                if (mSwipeRefreshlayout != null) {
                    mSwipeRefreshlayout.setRefreshing(false);
                }
                dialog.dismiss();
                call.cancel();
            }
        });
    }

    /**
     * The cast to ArrayList needs the response model's list to be an ArrayList at run time.
     */
    private void showDisputes() {
        if (null != mListData && mListData.size() > 0) {
            disputeAdapter = new DisputeOrderAdapter(DisputeOrderList.this, (ArrayList<Result>) mListData);
            rvDisputes.setAdapter(disputeAdapter);
        }
    }

    @Override
    public void onRefresh() {
            // Unlike the first load, a refresh relies on the swipe spinner alone to show progress.
            getlist();
    }
}
