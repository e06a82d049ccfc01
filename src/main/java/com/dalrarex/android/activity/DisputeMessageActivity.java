/*
 * Shows the message thread of one dispute and lets the user post a new message while the dispute
 * is open. The dispute ID and status come from the launching Intent. The status decides the banner
 * text and colour and whether the message footer is visible. Messages are fetched with the saved
 * bearer token, and a fresh ChatAdaptor is bound to the list on each successful fetch. A
 * successful send clears the input and fetches the thread again, and pull-to-refresh runs the same
 * fetch. One shared progress dialog field is shown before these requests and dismissed in their
 * callbacks.
 */
package com.dalrarex.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalrarex.android.R;
import com.dalrarex.android.adapter.ChatAdaptor;
import com.dalrarex.android.requestmodel.dispute.SendMessageModel;
import com.dalrarex.android.responsemodel.disputeMessage.DisputedMessageModel;
import com.dalrarex.android.responsemodel.disputeMessage.Result;
import com.dalrarex.android.responsemodel.login.DeviceTokenResponse;
import com.dalrarex.android.retrofit.APIInterface;
import com.dalrarex.android.retrofit.ApiClient;
import com.dalrarex.android.utils.Prefrence;
import com.dalrarex.android.utils.TransparentProgressDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DisputeMessageActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener{
    SwipeRefreshLayout mSwipeRefreshlayout;
    private RecyclerView mChatRecyclerView;
    ChatAdaptor chatAdapter;
    RecyclerView.LayoutManager chatLayoutManager;
    APIInterface apiInterface;
    /**
     * Shared by the fetch and send callbacks, which dismiss whatever dialog this field holds when
     * they run; onRefresh replaces it with a new instance.
     */
    TransparentProgressDialog dialog;
    private List<Result> chatModel;
    /**
     * Sent with every fetch and send request and passed to the adapter; it is overwritten in
     * onCreate by the "disputeID" extra.
     */
    String disputeID = "";
    LinearLayout rlFooter;
    private EditText mEtMessage;
    TextView tvStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        rlFooter = findViewById(R.id.rlFooter);
        mSwipeRefreshlayout = findViewById(R.id.swipeRefresh);
        mChatRecyclerView = findViewById(R.id.chatRecyclerView);
        tvStatus = findViewById(R.id.tvStatus);
        mSwipeRefreshlayout.setOnRefreshListener(this);
        disputeID = getIntent().getStringExtra("disputeID");
        // Only a status of "Opened", in any letter case, counts as open; a missing extra or any
        // other value shows the closed banner and hides the footer, so no message can be typed or
        // sent.
        if (getIntent().getStringExtra("status")!=null && getIntent().getStringExtra("status").equalsIgnoreCase("Opened")){
            tvStatus.setText("Dispute is Open");
            tvStatus.setBackgroundColor(getColor(R.color.greenTint));
            rlFooter.setVisibility(View.VISIBLE);
        }else {
            tvStatus.setText("Dispute has been Closed");
            tvStatus.setBackgroundColor(getColor(R.color.red));
            rlFooter.setVisibility(View.GONE);
        }

        mChatRecyclerView.setHasFixedSize(true);
        chatLayoutManager = new LinearLayoutManager(this);
        mChatRecyclerView.setLayoutManager(chatLayoutManager);
        mEtMessage = findViewById(R.id.etMessage);
        // The request is only queued here, and its callback runs later on the main thread, so the
        // dialog assigned just below already exists when the callback dismisses it.
        GetChatUserApiCall();
        dialog = new TransparentProgressDialog(this);
        dialog.show();
    }

    /**
     * Builds the bearer header from the stored token and queues the message fetch for the current
     * disputeID. Every outcome stops the swipe spinner and dismisses the dialog.
     */
    private void GetChatUserApiCall() {
        String token =  "Bearer "+ Prefrence.get(this, Prefrence.KEY_TOKEN);
        apiInterface = ApiClient.getClient().create(APIInterface.class);
        Call<DisputedMessageModel> messagesCall = apiInterface.GetDisputesMessage(token,disputeID);
        messagesCall.enqueue(new Callback<DisputedMessageModel>() {
            @Override
            public void onResponse(Call<DisputedMessageModel> call, Response<DisputedMessageModel> response) {
                if (mSwipeRefreshlayout != null) {
                    mSwipeRefreshlayout.setRefreshing(false);
                }
                // A body whose status flag is false is handled like a missing body: a toast is
                // shown and the current list is left as it is.
                if (response.body() != null && response.body().getStatus()) {
                    dialog.dismiss();
                    chatModel = response.body().getResult();
                    // An empty or null result keeps whatever adapter is already bound, so earlier
                    // messages stay on screen.
                    if (chatModel != null && chatModel.size() > 0) {
                        showMessages();
                    }
                } else {

                    dialog.dismiss();
                    Toast.makeText(DisputeMessageActivity.this,"No Data Found!",Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<DisputedMessageModel> call, Throwable t) {
                if (mSwipeRefreshlayout != null) {
                    mSwipeRefreshlayout.setRefreshing(false);
                }

                dialog.dismiss();
                // A failed request gives no message to the user; it only clears the spinner and
                // the dialog.
                call.cancel();
            }
        });
    }

    /**
     * A new adapter is built from the whole result on every fetch rather than updating the old
     * one. The cast needs the list from the response model to be an ArrayList at run time.
     */
    private void showMessages() {
        if (null != chatModel && chatModel.size() > 0) {
            chatAdapter = new ChatAdaptor(DisputeMessageActivity.this, (ArrayList<Result>) chatModel,disputeID);
            mChatRecyclerView.setAdapter(chatAdapter);

        }
    }

    public void backClicked(View view) {
        super.onBackPressed();
    }

    /**
     * The text is trimmed first, so input made only of spaces is never sent. For example, "  hi "
     * is sent as "hi".
     */
    public void sendMessageClicked(View view) {
        String messageText = mEtMessage.getText().toString().trim();
        if (!messageText.isEmpty()){
            SendMessageModel sendMessageModel = new SendMessageModel();
            sendMessageModel.setDisputeID(disputeID);
            sendMessageModel.setMessage(messageText);
            // Text messages are sent with an empty file value.
            sendMessageModel.setFile("");
            sendMessage(sendMessageModel);
        }
    }

    /**
     * Shows the shared dialog and posts the message. On success, the reload that follows dismisses
     * that dialog a second time, once the new thread arrives.
     */
    private void sendMessage(SendMessageModel messageModel) {

                dialog.show();
                String token =  "Bearer "+ Prefrence.get(this, Prefrence.KEY_TOKEN);
                apiInterface = ApiClient.getClient().create(APIInterface.class);
                Call<DeviceTokenResponse> sendCall = apiInterface.sendMessage(token, messageModel);
                sendCall.enqueue(new Callback<DeviceTokenResponse>() {
                    @Override
                    public void onResponse(Call<DeviceTokenResponse> call, Response<DeviceTokenResponse> response) {
                        if (response.body() != null && response.body().getStatus()) {
                            mEtMessage.setText("");
                            dialog.dismiss();
                            // The whole thread is fetched again, so the new message appears in the
                            // order the server returns.
                            GetChatUserApiCall();
                        } else {
                            dialog.dismiss();
                            Toast.makeText(DisputeMessageActivity.this,"No Data Found!",Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onFailure(Call<DeviceTokenResponse> call, Throwable t) {
                        dialog.dismiss();
                        call.cancel();
                    }
                });

    }

    @Override
    public void onRefresh() {
        GetChatUserApiCall();
        // Each pull creates a new dialog and stores it in the shared field, and the fetch callback
        // dismisses that one.
        dialog = new TransparentProgressDialog(this);
        dialog.show();
    }
}
