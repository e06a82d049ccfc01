/*
 * Shows the user's orders as RecyclerView rows and lets the user act on each one. onBindViewHolder
 * fills a row from a Result: vendor, status colour, address, item count, local creation time and
 * total. It then picks which actions appear from the status, the dispute and review flags and the
 * five-minute cancel window. The actions call the backend through Retrofit with the stored bearer
 * token. Dispute and cancel change the Result in mlist on success and call notifyItemChanged, so
 * the same binding rules run again. Reorder may clear the cart first, then stores the new cart
 * count and total in Prefrence and opens MyCart.
 */
package com.dalrarex.android.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrarex.android.R;
import com.dalrarex.android.activity.MyCart;
import com.dalrarex.android.activity.ReviewRating;
import com.dalrarex.android.activity.RunningOrder;
import com.dalrarex.android.requestmodel.CreateOrder.CancelOrderRequest;
import com.dalrarex.android.requestmodel.CreateOrder.DisputeOrderRequest;
import com.dalrarex.android.responsemodel.Address.AddAddressResponse;
import com.dalrarex.android.responsemodel.orders.Cart;
import com.dalrarex.android.responsemodel.orders.Reorder.ReorderResponse;
import com.dalrarex.android.responsemodel.orders.Result;
import com.dalrarex.android.retrofit.APIInterface;
import com.dalrarex.android.retrofit.ApiClient;
import com.dalrarex.android.utils.Prefrence;
import com.dalrarex.android.utils.TransparentProgressDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Rows are read from mlist by position, and successful disputes and cancels edit the Result
 * objects in it in place. The constructor keeps the list reference it is given, so the caller's
 * list sees those edits.
 */
public class RunningOrderAdapter extends RecyclerView.Adapter<RunningOrderAdapter.ViewHolder> {
    private List<Result> mlist;
    private Context ctx;
    private ArrayList<Result> slist;
    String id;
    public RunningOrderAdapter(Context ctx, ArrayList<Result> mlist) {
        this.mlist = mlist;
        this.ctx = ctx;
        slist = new ArrayList<Result>();
        slist.addAll(mlist);
    }

    @Override
    public RunningOrderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_runningorder, parent, false);
        return new RunningOrderAdapter.ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RunningOrderAdapter.ViewHolder holder, int position) {
        // Holders are recycled, so each view that this method toggles is set in both branches of
        // its check; otherwise a row would keep a previous order's text or visibility.
        final Result result = mlist.get(position);
        // An order without a vendor shows "NA" and offers no call, dispute or rating.
        if(result.getVendor()!=null && result.getVendor().getFirstname()!=null) {
            holder.tvVendorName.setText(result.getVendor().getFirstname());
        }else{
            holder.tvVendorName.setText("NA");
        }
        // Completed is green, pending grey, and any other status (rejected, cancelled) red.
        String status = result.getStatus();
        if(status.equals("completed")){
            holder.tvStatus.setText(result.getStatus());
            holder.rlCircle.setBackgroundResource(R.drawable.circle_pure_green);
            holder.tvStatus.setTextColor(ctx.getResources().getColor(R.color.pure_green_color));
        } else if (status.equals("pending")){
            holder.rlCircle.setBackgroundResource(R.drawable.circle_grey);
            holder.tvStatus.setTextColor(ctx.getResources().getColor(R.color.colorNewGreyTextColor));
            holder.tvStatus.setText(result.getStatus());
        }else{
            holder.rlCircle.setBackgroundResource(R.drawable.circle_red);
            holder.tvStatus.setTextColor(ctx.getResources().getColor(R.color.red));
            holder.tvStatus.setText(result.getStatus());
        }
        holder.tvLocation.setText(result.getAddress().getAddress());
        // Hiding the call icon when there is no vendor also keeps its click handler from reading a
        // null vendor's number.
        holder.imgCall.setVisibility(result.getVendor()!=null ? View.VISIBLE : View.GONE);
        holder.imgCall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Without CALL_PHONE the request goes to the host through onCall, which casts the
                // Context to RunningOrder, so the adapter must be created with that activity. With
                // the permission, ACTION_CALL places the call to the vendor's number at once,
                // without the dialer asking first.
                if (ContextCompat.checkSelfPermission(ctx,
                        Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ((RunningOrder) ctx).onCall();
                } else {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + result.getVendor().getMobileNumber()));
                    ctx.startActivity(intent);
                }

            }
        });
        // The number of items: the quantities of the named items added up.
        int cart_items = 0;
        // Example: quantities 2 and 3 on named items plus 4 on an entry with a null name give 5.
        for (Cart c : result.getCart()) {
            if (c.getFoodItemName() != null) {
                cart_items = cart_items + c.getQuantity();
            }
        }
        // Concatenating with "" turns the count into text; setText(int) would treat the number as
        // a string resource id.
        holder.tvCartItem.setText("" + cart_items);

        // time
        try {
            String timestamp=result.getDatecreated();
            // The pattern reads 'Z' only as a literal letter, so the parser's zone must be set to
            // UTC; without setTimeZone the server time would be read in the device's zone.
            String pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
            SimpleDateFormat gmtFormat = new SimpleDateFormat(pattern);
            gmtFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date converted_time = gmtFormat.parse(timestamp);
            // targetFormat keeps the device's default zone, so the UTC instant is shown as local
            // time in 12-hour form with AM/PM.
            SimpleDateFormat targetFormat = new SimpleDateFormat("MMM dd,yyyy hh:mm a");
            String finalTime = targetFormat.format(converted_time);
            holder.tvTime.setText(finalTime);
            // a pending order can be cancelled during the first five minutes after it was created
            long timestamp_long=converted_time.getTime();
            // 1000*60*5 is 300000 ms, so an order created at t ms can be cancelled until t +
            // 300000. The check runs only at bind time, so a shown button stays until the row is
            // bound again, even after the window ends.
            long biffer_time=1000*60*5;
            long time_limit=timestamp_long+biffer_time;
            if(System.currentTimeMillis()<time_limit
                    && result.getStatus().equalsIgnoreCase("pending")){
                holder.tvCancel.setVisibility(View.VISIBLE);
            }else{
                holder.tvCancel.setVisibility(View.GONE);
            }
        }catch (ParseException e) {
            // If parsing fails, the time and cancel views keep whatever an earlier binding of this
            // recycled holder set, and the rest of the binding still runs.
            e.printStackTrace();
        }

        holder.tvOrderId.setText("Order ID: "+mlist.get(position).getOrder_id());



        // Dispute and rating are offered only for completed orders that have not been disputed
        // and have a vendor.
        if(result.getStatus().equalsIgnoreCase("completed") && !result.getDisputed() && result.getVendor()!=null){
            holder.tvDispute.setVisibility(View.VISIBLE);
            holder.rlRatingView.setVisibility(View.VISIBLE);
        }else{
            holder.tvDispute.setVisibility(View.GONE);
            holder.rlRatingView.setVisibility(View.GONE);
        }
        // This runs after the dispute block, so a reviewed order hides the rating button even when
        // that block has just shown it, and shows "You Rated" with the review's rating instead.
        // Example: completed, not disputed and reviewed gives dispute shown, rating hidden and the
        // rated line shown.
        if(result.getReviewed()){
            holder.llRated.setVisibility(View.VISIBLE);
            holder.tvRated.setText("You Rated "+result.getReview().getRating());
            holder.rlRatingView.setVisibility(View.GONE);
        }else{
            holder.llRated.setVisibility(View.GONE);
        }
        // A disputed order never offers reorder. Otherwise reorder appears for completed, rejected
        // or cancelled, ignoring case, and stays hidden for pending or any other status.
        if(result.getDisputed()){
            holder.tvDisputed.setVisibility(View.VISIBLE);
            holder.tvReorder.setVisibility(View.GONE);
        }else{
            holder.tvDisputed.setVisibility(View.GONE);
            if(result.getStatus().equalsIgnoreCase("completed") || result.getStatus().equalsIgnoreCase("rejected")
                    || result.getStatus().equalsIgnoreCase("cancelled")) {
                holder.tvReorder.setVisibility(View.VISIBLE);
            }else{
                holder.tvReorder.setVisibility(View.GONE);
            }

        }



        // The total is the currency string resource, a space, then amountCharged exactly as
        // returned.
        holder.tvTotalAmount.setText(ctx.getString(R.string.nigiriacurrency)+" "+result.getAmountCharged());

        holder.rlRatingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rating button is visible only when the vendor is non-null, and these vendor
                // extras depend on that.
                ctx.startActivity(new Intent(ctx,ReviewRating.class)
                        .putExtra("orderId",result.getId())
                        .putExtra("vendorName",result.getVendor().getFirstname())
                        .putExtra("vendorId",result.getVendor().getId()));
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        holder.tvDispute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The dialog's custom view is a bare EditText inside a vertical LinearLayout, and
                // its text is read only when OK is pressed.
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                LinearLayout lila1= new LinearLayout(ctx);
                lila1.setOrientation(LinearLayout.VERTICAL); //1 is for vertical orientation
                final EditText ed_input = new EditText(ctx);
                lila1.addView(ed_input);
                builder.setTitle("Raise a dispute");
                builder.setMessage("Please add a detailed not about dispute");
                builder.setView(lila1);

                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The reason is not trimmed, so text made only of spaces passes the empty
                        // check.
                        String reason=ed_input.getText().toString();
                        if(reason.isEmpty()){
                            // The dialog has closed by now, so the refusal is told in a toast.
                            Toast.makeText(ctx, "Please add detailed reason for dispute", Toast.LENGTH_SHORT).show();
                        }else {
                            // The request names the order, the vendor it is against and the
                            // current user, whose id comes from Prefrence. The position passed on
                            // is the one captured when this row was bound, and callDisputeAPI uses
                            // it to update mlist.
                            DisputeOrderRequest disputeOrderRequest = new DisputeOrderRequest();
                            disputeOrderRequest.setOrder(result.getId());
                            disputeOrderRequest.setDisputeAgainst(result.getVendor().getId());
                            disputeOrderRequest.setReason(reason);
                            disputeOrderRequest.setDisputeFor(Prefrence.get(ctx, Prefrence.KEY_USER_ID));
                            callDisputeAPI(disputeOrderRequest, position);
                        }
                    }
                });
                builder.show();
            }
        });
        holder.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ctx);
                builder.setMessage("Are you sure, you want to cancel this order?");
                builder.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancelling only starts after YES. cancelOrder gets the position from
                        // binding and reads the order id from mlist at that index.
                        cancelOrder(position);
                    }
                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        dialog.cancel();
                    }
                });

                builder.show();
            }
        });
        holder.tvReorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A stored item count above zero means the cart already has items, so the user
                // must agree to clear it first. With zero, the reorder request is sent straight
                // away.
                if(Prefrence.getInt(ctx,Prefrence.KEY_ITEM_COUNT)>0) {

                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ctx);
                    builder.setMessage("Your cart is already having items added, do you want to clear cart and reorder?");
                    builder.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            clearCart(result.getId());
                        }
                    });
                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            dialog.cancel();
                        }
                    });

                    builder.show();
                }else{
                    reorder(result.getId());

                }
            }
        });


    }
    /**
     * Sends the dispute. Only when the body reports a true status does it mark the Result at
     * position as disputed and rebind that row, which hides dispute, rating and reorder and shows
     * the disputed label. A false status shows the server's message, a missing body shows the HTTP
     * message, and a network failure shows a connection toast. The progress dialog is dismissed on
     * every path.
     */
    private void callDisputeAPI(DisputeOrderRequest disputeOrderRequest,final int position) {
        final TransparentProgressDialog pDialog = new TransparentProgressDialog(ctx);
        pDialog.show();
        String token = Prefrence.get(ctx,Prefrence.KEY_TOKEN);
        APIInterface apiInterface = ApiClient.getClient().create(APIInterface.class);
        Call<AddAddressResponse> call = apiInterface.CallDisputeOrder("Bearer "+token,disputeOrderRequest);
        call.enqueue(new Callback<AddAddressResponse>() {
            @Override
            public void onResponse(Call<AddAddressResponse> call, Response<AddAddressResponse> response) {

                if(response.body() != null && response.body().getStatus()){
                    Toast.makeText(ctx,response.body().getMessage(),Toast.LENGTH_SHORT).show();
                    mlist.get(position).setDisputed(true);
                    notifyItemChanged(position);
                }else{
                    Toast.makeText(ctx," "+(response.body() != null ? response.body().getMessage() : response.message()),Toast.LENGTH_SHORT).show();
                }

                pDialog.dismiss();
            }
            @Override
            public void onFailure(Call<AddAddressResponse> call, Throwable t) {
                Toast.makeText(ctx,"Please check your Internet Connection", Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }
        });
    }

    /**
     * On success the status is set locally to "cancelled" and the row is rebound. Cancel is then
     * hidden because the status is no longer pending, and reorder is shown unless the order is
     * disputed, and the status shows "cancelled" in red.
     */
    private void cancelOrder(final int position) {
        final TransparentProgressDialog pDialog = new TransparentProgressDialog(ctx);
        pDialog.show();
        String token = Prefrence.get(ctx,Prefrence.KEY_TOKEN);
        APIInterface apiInterface = ApiClient.getClient().create(APIInterface.class);
        CancelOrderRequest cancelOrderRequest=new CancelOrderRequest();
        // The body carries only the new status; the order id from mlist is passed as a separate
        // argument. Failure handling matches callDisputeAPI.
        cancelOrderRequest.setStatus("cancelled");
        Call<AddAddressResponse> call = apiInterface.CallCancelOrder("Bearer " +token,mlist.get(position).getId(),cancelOrderRequest);
        call.enqueue(new Callback<AddAddressResponse>() {
            @Override
            public void onResponse(Call<AddAddressResponse> call, Response<AddAddressResponse> response) {

                if(response.body() != null && response.body().getStatus()){
                    Toast.makeText(ctx,"Order Canceled Successfully",Toast.LENGTH_SHORT).show();
                    mlist.get(position).setStatus("cancelled");
                    notifyItemChanged(position);
                }else{
                    Toast.makeText(ctx," "+(response.body() != null ? response.body().getMessage() : response.message()),Toast.LENGTH_SHORT).show();
                }

                pDialog.dismiss();
            }
            @Override
            public void onFailure(Call<AddAddressResponse> call, Throwable t) {
                Toast.makeText(ctx,"Please check your Internet Connection", Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }
        });
    }

    private void clearCart(final String order_id) {

        final TransparentProgressDialog pDialog = new TransparentProgressDialog(ctx);
        pDialog.show();
        String token = Prefrence.get(ctx,Prefrence.KEY_TOKEN);
        APIInterface apiInterface = ApiClient.getClient().create(APIInterface.class);
        Call<AddAddressResponse> call = apiInterface.ClearCart("Bearer " +token);
        call.enqueue(new Callback<AddAddressResponse>() {
            @Override
            public void onResponse(Call<AddAddressResponse> call, Response<AddAddressResponse> response) {
                // Any HTTP response, even an error code, counts as cleared: the local count and
                // total are reset to 0 and "0" and reorder follows. Only a network failure stops
                // the chain, silently, once the dialog closes.
                pDialog.dismiss();
                Prefrence.saveInt(ctx,Prefrence.KEY_ITEM_COUNT,0);
                Prefrence.save(ctx,Prefrence.KEY_TOTAL,"0");
                reorder(order_id);

            }

            @Override
            public void onFailure(Call<AddAddressResponse> call, Throwable t) {

                pDialog.dismiss();
                call.cancel();
            }
        });

    }

    private void reorder(String order_id){
        final TransparentProgressDialog pDialog = new TransparentProgressDialog(ctx);
        pDialog.show();
        String token = Prefrence.get(ctx,Prefrence.KEY_TOKEN);
        APIInterface apiInterface = ApiClient.getClient().create(APIInterface.class);
        Call<ReorderResponse> call = apiInterface.CallReorder("Bearer " +token,order_id);
        call.enqueue(new Callback<ReorderResponse>() {
            @Override
            public void onResponse(Call<ReorderResponse> call, Response<ReorderResponse> response) {
                pDialog.dismiss();
                // With a body, the rebuilt cart's item count and total are saved to Prefrence and
                // MyCart opens. A missing body, as on an error response, only closes the dialog
                // and shows nothing.
                if(response.body() != null) {
                    Prefrence.saveInt(ctx,Prefrence.KEY_ITEM_COUNT,response.body().getResult().getCartItemsCount());
                    Prefrence.save(ctx,Prefrence.KEY_TOTAL,""+response.body().getResult().getTotalCartAmount());
                    ctx.startActivity(new Intent(ctx,MyCart.class));
                }
            }

            @Override
            public void onFailure(Call<ReorderResponse> call, Throwable t) {

                pDialog.dismiss();
                call.cancel();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }



    /**
     * Each row view is looked up once when the holder is created, so binding only sets values.
     * rlCircle is the view with id "view", whose background carries the status colour.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvStatus;

        public TextView tvVendorName;

        public TextView tvTotalAmount;

        public TextView tvLocation;

        public TextView tvTime;

        public TextView tvCartItem;

        public TextView tvCancel;

        public TextView tvDispute;

        public TextView tvDisputed;

        public TextView tvReorder;

        RelativeLayout rlRatingView;
        RelativeLayout llRated;
        public TextView tvRated;
        ImageView imgCall;

        public TextView tvOrderId;

        RelativeLayout rlCircle;


        public ViewHolder(View itemView) {
            super(itemView);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvVendorName = itemView.findViewById(R.id.tvVendorName);
            tvTotalAmount = itemView.findViewById(R.id.tvTotalAmount);
            tvLocation = itemView.findViewById(R.id.tvLocation);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvCartItem = itemView.findViewById(R.id.tvCartItem);
            tvCancel = itemView.findViewById(R.id.tvCancel);
            tvDispute = itemView.findViewById(R.id.tvDispute);
            tvDisputed = itemView.findViewById(R.id.tvDisputed);
            tvReorder = itemView.findViewById(R.id.tvReorder);
            rlRatingView = itemView.findViewById(R.id.rlRatingView);
            llRated =  itemView.findViewById(R.id.llRated);
            tvRated = itemView.findViewById(R.id.tvRated);
            imgCall = itemView.findViewById(R.id.imgCall);
            tvOrderId = itemView.findViewById(R.id.tvOrderId);
            rlCircle = itemView.findViewById(R.id.view);
        }
    }
}
