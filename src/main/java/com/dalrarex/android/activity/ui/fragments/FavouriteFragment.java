/*
 * Lists the user's bookmarked items in a pull-to-refresh list and shows an empty-state panel when
 * there are none. init binds the views and calls getlist, which reads the stored token and
 * requests the bookmarks with a Bearer header only when the token is non-empty. Each reply stops
 * the refresh spinner and dismisses the progress dialog. It then either builds a new
 * BookmarkAdapter for the rows or clears the list and shows the empty state. onRefresh repeats the
 * same request under the same token rule.
 */
package com.dalrarex.android.activity.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalrarex.android.R;
import com.dalrarex.android.adapter.BookmarkAdapter;
import com.dalrarex.android.responsemodel.bookmarklist.GetBookmarkListResponse;
import com.dalrarex.android.responsemodel.bookmarklist.Result;
import com.dalrarex.android.retrofit.APIInterface;
import com.dalrarex.android.retrofit.ApiClient;
import com.dalrarex.android.utils.Prefrence;
import com.dalrarex.android.utils.TransparentProgressDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavouriteFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    TransparentProgressDialog dialog;
    RecyclerView rvBookmarks;
    RecyclerView.LayoutManager bookmarkLayoutManager;
    BookmarkAdapter bookmarkAdapter;
    /**
     * Each successful reply replaces this list whole rather than adding to it.
     */
    List<Result> mListData = new ArrayList<>();
    SwipeRefreshLayout mSwipeRefreshlayout;
    /**
     * getlist fills this with the value stored under "userToken"; init and onRefresh read it
     * afterwards.
     */
    String token;

    TextView txtMessage, spinner;
    LinearLayout llNoResultound;
    APIInterface apiInterface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favourite, container, false);

        init(view);

        return view;
    }

    private void init(View view) {
        txtMessage = view.findViewById(R.id.txtMessage);
        // Replaces the layout's message with wording for favourites.
        txtMessage.setText("No Favorite item Found!");
        llNoResultound = view.findViewById(R.id.llNoResultound);
        mSwipeRefreshlayout = view.findViewById(R.id.swipeRefresh);
        mSwipeRefreshlayout.setOnRefreshListener(this);
        rvBookmarks = view.findViewById(R.id.rvlist);
        // Tells RecyclerView that adapter changes never change its own size, so it need not lay
        // itself out again when rows change.
        rvBookmarks.setHasFixedSize(true);
        bookmarkLayoutManager = new LinearLayoutManager(requireActivity());
        rvBookmarks.setLayoutManager(bookmarkLayoutManager);
        // The request is queued before the dialog is created. Retrofit delivers callbacks on the
        // main thread after init returns, so dialog is set by then. A guest sends no request, so
        // the dialog is shown only when there is a token.
        getlist();
        dialog = new TransparentProgressDialog(requireActivity());
        if (!token.isEmpty()) {
            dialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void getlist() {
        token = Prefrence.get(requireActivity(), Prefrence.KEY_TOKEN);
        token = Prefrence.get(requireActivity(), "userToken");
        // A null or empty token sends no request, so the list and the empty panel stay as they
        // were inflated.
        if (token != null && !token.isEmpty()) {
            APIInterface apiInterface = ApiClient.getClient().create(APIInterface.class);
            String auth = "Bearer " + token;
            Call<GetBookmarkListResponse> call = apiInterface.Getbookmark(auth);
            call.enqueue(new Callback<GetBookmarkListResponse>() {
                @Override
                public void onResponse(Call<GetBookmarkListResponse> call, Response<GetBookmarkListResponse> response) {
                    // Dismissed before the isAdded check, so the dialog is closed even when the
                    // reply is then ignored.
                    dialog.dismiss();
                    if (mSwipeRefreshlayout != null) {
                        mSwipeRefreshlayout.setRefreshing(false);
                    }
                    // A reply that comes after the user left the screen changes nothing.
                    if (!isAdded()) {
                        return;
                    }
                    if (response.body() != null && response.body().getStatus()) {
                        dialog.dismiss();
                        // The old list is dropped; showBookmarks then builds a fresh adapter
                        // instead of updating the old one.
                        mListData = response.body().getResult();

                        // A null or empty result shows the empty state and removes the earlier
                        // rows.
                        if (mListData != null && mListData.size() > 0) {
                            llNoResultound.setVisibility(View.GONE);
                            showBookmarks();
                        } else {
                            rvBookmarks.setAdapter(null);
                            llNoResultound.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // A null body or a false status clears the rows, shows the empty panel and
                        // shows a short toast.
                        rvBookmarks.setAdapter(null);
                        llNoResultound.setVisibility(View.VISIBLE);
                        dialog.dismiss();
                        Toast.makeText(requireActivity(), "No Data Found!", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<GetBookmarkListResponse> call, Throwable t) {
                    if (mSwipeRefreshlayout != null) {
                        mSwipeRefreshlayout.setRefreshing(false);
                    }
                    // A network failure closes the dialog and stops the spinner but keeps the rows
                    // already on screen.
                    dialog.dismiss();
                    call.cancel();
                }
            });
        }
    }

    private void showBookmarks() {
        if (mListData != null && mListData.size() > 0) {
            // The cast throws ClassCastException unless getResult returned an ArrayList.
            bookmarkAdapter = new BookmarkAdapter(requireActivity(), (ArrayList<Result>) mListData);
            rvBookmarks.setAdapter(bookmarkAdapter);
        }
    }

    @Override
    public void onRefresh() {
        // Checks the token from the last load; getlist then reads it again from storage before it
        // sends anything.
        if (token != null && !token.isEmpty()) {
            getlist();
        }
    }
}
