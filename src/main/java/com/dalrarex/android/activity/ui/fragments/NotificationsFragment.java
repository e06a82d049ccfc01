/*
 * Loads the signed-in user's notifications from the server once, when the view is created. It
 * shows them in a vertical list or, if there are none or the call fails, shows an empty-state
 * layout instead. onCreateView inflates the layout and calls init, which wires the RecyclerView
 * and starts the request. The asynchronous callback fills mListData and hands it to
 * showNotifications, which builds the adapter. The progress dialog field is shared between the
 * request setup and both callback branches, and each branch dismisses it.
 */
package com.dalrarex.android.activity.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrarex.android.R;
import com.dalrarex.android.adapter.NotificationProfileAdapter;
import com.dalrarex.android.responsemodel.notifications.GetNotificationResponse;
import com.dalrarex.android.responsemodel.notifications.Result;
import com.dalrarex.android.retrofit.APIInterface;
import com.dalrarex.android.retrofit.ApiClient;
import com.dalrarex.android.utils.Prefrence;
import com.dalrarex.android.utils.TransparentProgressDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationsFragment extends Fragment {
    LinearLayout llNoNotification;
    RecyclerView rvNotifications;
    NotificationProfileAdapter notificationAdapter;
    RecyclerView.LayoutManager notificationLayoutManager;
    TransparentProgressDialog dialog;
    /**
     * Replaced wholesale by the server's result list; it starts as an empty list so it is not null
     * before the first reply.
     */
    List<Result> mListData = new ArrayList<>();
    APIInterface apiInterface;
    String username;

    public NotificationsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);

        init(view);
        return view;
    }

    private void init(View view) {
        rvNotifications = view.findViewById(R.id.rvnotification);
        llNoNotification = view.findViewById(R.id.llNoNotification);


        // Lets the RecyclerView skip re-measuring its own size when the adapter's contents change.
        rvNotifications.setHasFixedSize(true);
        notificationLayoutManager = new LinearLayoutManager(requireActivity());
        rvNotifications.setLayoutManager(notificationLayoutManager);

        // Runs only after both views are found, because the callbacks write to llNoNotification
        // and rvNotifications.
        getnotificationlist();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void getnotificationlist() {

        String token = Prefrence.get(requireActivity(), Prefrence.KEY_TOKEN);
        // The header is built from the value saved under "userToken"; the value read on the line
        // above is replaced before it is used.
        token = "Bearer " + Prefrence.get(requireActivity(), "userToken");
        // A stored empty string yields exactly "Bearer ", which the case-insensitive comparison
        // catches, so no request is sent and no dialog is opened.
        if (!token.equals(null) && !token.equalsIgnoreCase("Bearer "))
        {
            // Shown only while a request runs: a guest sends none, so nothing would close it.
            dialog = new TransparentProgressDialog(requireActivity());
            dialog.show();

            apiInterface = ApiClient.getClient().create(APIInterface.class);
            Call<GetNotificationResponse> call = apiInterface.GetNotifications(token);


            call.enqueue(new Callback<GetNotificationResponse>() {
                @Override
                public void onResponse(Call<GetNotificationResponse> call, Response<GetNotificationResponse> response) {

                    // A missing body and a false status both take the else branch.
                    if (response.body() != null && response.body().getStatus())
                    {
                        dialog.dismiss();
                        mListData = response.body().getResult();
                        // An empty or missing result leaves the adapter unset and shows the
                        // empty-state view.
                        if (mListData == null || mListData.size() == 0) {
                            llNoNotification.setVisibility(View.VISIBLE);
                        } else {
                            llNoNotification.setVisibility(View.GONE);
                            showNotifications();
                        }


                    } else
                    {
                        dialog.dismiss();
                        llNoNotification.setVisibility(View.VISIBLE);
                    }
                }

                    @Override
                    public void onFailure(Call<GetNotificationResponse> call, Throwable t) {
                        // Any network or parsing error ends the same way as a false status: the
                        // empty-state view is shown and the dialog is closed.
                        llNoNotification.setVisibility(View.VISIBLE);
                        dialog.dismiss();
                        call.cancel();
                    }
                });
            }

    }
    private void showNotifications() {

        // Re-checks emptiness, so a call with no data leaves any earlier adapter in place.
        if (mListData != null && mListData.size() > 0) {

            // The cast needs the list from getResult to be an ArrayList at runtime; any other List
            // type throws ClassCastException here.
            notificationAdapter = new NotificationProfileAdapter(requireActivity(), (ArrayList<Result>) mListData);
            rvNotifications.setAdapter(notificationAdapter);

        }
    }


}
