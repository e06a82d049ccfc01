/*
 * Binds one row per UnitPrice, showing its unit name (or "NA"), its formatted price and the
 * quantity found in the cart for that unit of this food. The plus and minus buttons start
 * asynchronous Retrofit calls. While a call runs, a progress bar stands in for the tapped button
 * area. The callback restores the views, stores the returned cart through
 * CommonUtility.saveCartDetails and rebinds all rows from the new list. Adding from a vendor other
 * than the cart's goes through a dialog that hands cart clearing to ProductDetailActivity, so ctx
 * must be that activity.
 */
package com.dalrarex.android.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrarex.android.R;
import com.dalrarex.android.activity.ProductDetailActivity;
import com.dalrarex.android.requestmodel.Cart.AddToCartRequest;
import com.dalrarex.android.requestmodel.Cart.ReduceCartRequest;
import com.dalrarex.android.responsemodel.cartmodel.Cart;
import com.dalrarex.android.responsemodel.cartmodel.FetchCartResponse;
import com.dalrarex.android.responsemodel.productdetail.UnitPrice;
import com.dalrarex.android.responsemodel.productdetail.Vendor;
import com.dalrarex.android.retrofit.APIInterface;
import com.dalrarex.android.retrofit.ApiClient;
import com.dalrarex.android.utils.CommonUtility;
import com.dalrarex.android.utils.Prefrence;
import com.dalrarex.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the price units of one food item, each with its quantity in the cart and plus/minus
 * buttons that call the cart API. mCartList and cartVendor are replaced by every successful API
 * response.
 */
public class UnitAdapter extends RecyclerView.Adapter<UnitAdapter.ViewHolder> {
    private List<UnitPrice> mlist;
    private Context ctx;
    /**
     * Id of the food item that all units belong to. It is sent in both requests and, together with
     * the unit id, picks the matching cart entry.
     */
    String foodId;
    String foodName;
    /**
     * Cart entries as last known. When null or empty, every row shows 0 until a successful
     * response replaces the list.
     */
    List<Cart> mCartList;
    /**
     * Vendor of the food item shown. Its id goes into add requests and is compared with cartVendor
     * before adding.
     */
    private Vendor vendor;

    /**
     * Vendor that owns the current cart. When it is null, a non-empty cart counts as belonging to
     * another vendor, so plus opens the replace dialog.
     */
    private Vendor cartVendor;
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name, amount;
        public TextView tvQuantity;
        public TextView tvUnit;
        RelativeLayout minus;
        RelativeLayout add;
        Button btnAdd,btnMinus;
        ProgressBar progressBarMinus,progressBarAdd;

        public ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.namecartitem);
            tvQuantity = view.findViewById(R.id.tvQuantity);
            amount = view.findViewById(R.id.amountcart);
            minus=view.findViewById(R.id.minus);
            add= view.findViewById(R.id.add);
            btnAdd =view.findViewById( R.id.btnAdd);
            btnMinus= view.findViewById( R.id.btnMinus);
            progressBarMinus= view.findViewById( R.id.progressBarMinus);
            progressBarAdd =view.findViewById(R.id.progressBarAdd);
            tvUnit =view.findViewById( R.id.tvUnit);
            // The unit label is hidden in every row; the unit name appears in name instead.
            tvUnit.setVisibility(View.GONE);
        }
    }
    public UnitAdapter(Context ctx, ArrayList<UnitPrice> mlist, Vendor vendor, List<Cart> mCartList, String foodId, String foodName,Vendor cartVendor) {
        this.mlist = mlist;
        this.mCartList=mCartList;
        this.ctx= ctx;
        this.vendor =vendor;
        this.foodId = foodId;
        this.foodName = foodName;
        this.cartVendor =cartVendor;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_product_detail_cart, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (mlist.get(position).getUnitName() != null){
            holder.name.setText(mlist.get(position).getUnitName());
        } else {
            holder.name.setText("NA");
        }
        // The cart is scanned in order, and the first entry whose unit id and food item id both
        // match, ignoring case, supplies the quantity. For example, if the cart holds unit U1 of
        // this food with quantity 3, row U1 shows "3" and the other units show "0".
        Boolean found =false;
        if (mCartList !=null && mCartList.size()>0) {
            for (int index = 0; index < mCartList.size(); index++) {
                if (mCartList.get(index).getUnit().getId().equalsIgnoreCase(mlist.get(position).getUnitId()) && mCartList.get(index).getFoodItem().getId().equalsIgnoreCase(foodId)) {
                    holder.tvQuantity.setText("" + mCartList.get(index).getQuantity());
                    found=true;
                    break;
                }
            }
        }else{
            holder.tvQuantity.setText("0");
        }
        // This covers a non-empty cart with no matching entry; the else branch above already set 0
        // for a null or empty cart.
        if (!found) {
            holder.tvQuantity.setText("0");
        }
        holder.btnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeCartApiCall(position,holder.tvQuantity,holder.add,holder.minus,holder.progressBarMinus,holder.progressBarAdd);
            }
        });
        holder.btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty cart takes the item directly. Otherwise the item is added only when the
                // cart's vendor id matches this vendor's id, ignoring case. In any other case,
                // also when the cart's vendor is unknown, the user is asked to replace the cart.
                if (mCartList !=null && mCartList.size()>0) {
                    if (cartVendor !=null && cartVendor.getId().equalsIgnoreCase(vendor.getId())) {
                        addCartApiCall(position, holder.tvQuantity, holder.add, holder.minus, holder.progressBarMinus, holder.progressBarAdd);
                    } else {

                       AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                        builder.setTitle("Replace cart item?");
                        // Falls back to "another vendor" when cartVendor is null, the same case
                        // the condition above sends here.
                        builder.setMessage("Your cart contains dishes from " + (cartVendor != null ? cartVendor.getBusinessName() : "another vendor") + ". Do you want to discard the selection and add dishes from " + vendor.getBusinessName() +"?");

                        builder.setPositiveButton("Clear Cart", new DialogInterface.OnClickListener() {
                            // Nothing is added to the cart from here after clearing, and the cast
                            // below fails unless ctx is a ProductDetailActivity.
                            public void onClick(DialogInterface dialog, int id) {

                                ((ProductDetailActivity)ctx).clearCart();
                            }
                        });
                        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Closes the dialog and leaves the cart and this adapter
                                // unchanged.
                                dialog.dismiss();
                                dialog.cancel();
                            }
                        });

                        // create and show the alert dialog
                        builder.show();
                    }
                }else{
                    addCartApiCall(position,holder.tvQuantity,holder.add,holder.minus,holder.progressBarMinus,holder.progressBarAdd);
                }

            }
        });
        holder.amount.setText(Utils.getprice(mlist.get(position).getPrice()));

    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }
    /**
     * Sends a reduce request for this food and the unit at index i, identified by the stored user
     * id and a bearer token. While it runs, only the minus area is hidden and its progress bar
     * shown; both areas' views are reset in either callback.
     */
    private void removeCartApiCall(final int i, final TextView view, final RelativeLayout layout, final RelativeLayout imgMinus, final ProgressBar mProgressMinus, final ProgressBar mProgressAdd) {

        mProgressMinus.setVisibility(View.VISIBLE);
        mProgressAdd.setVisibility(View.INVISIBLE);
        imgMinus.setVisibility(View.INVISIBLE);
        String token= Prefrence.get(ctx,Prefrence.KEY_TOKEN);
        ReduceCartRequest mRequest = new ReduceCartRequest();
        mRequest.setUserID(Prefrence.get(ctx,Prefrence.KEY_USER_ID));
        mRequest.setFoodItem(foodId);
        mRequest.setUnit(mlist.get(i).getUnitId());

        APIInterface apiService =
                ApiClient.getClient().create(APIInterface.class);

        Call<FetchCartResponse> call = apiService.CallReduceCart("Bearer "+token, mRequest);
        call.enqueue(new Callback<FetchCartResponse>() {
            @Override
            public void onResponse(Call<FetchCartResponse> call, Response<FetchCartResponse> response) {

                mProgressMinus.setVisibility(View.INVISIBLE);
                mProgressAdd.setVisibility(View.INVISIBLE);
                imgMinus.setVisibility(View.VISIBLE);
                // Success needs a body and a true status. The result then replaces both mCartList
                // and cartVendor, so the next plus tap checks against the server's cart.
                if (response.body() != null && response.body().getStatus()){

                    Toast.makeText(ctx,""+response.body().getMessage(), Toast.LENGTH_SHORT).show();

                    CommonUtility.saveCartDetails(ctx , response.body().getResult());

                    mCartList = response.body().getResult().getCart();
                    cartVendor =response.body().getResult().getVendor();

                    // Rebinding all rows is what updates the quantities; the callback never writes
                    // to tvQuantity directly.
                    UnitAdapter.this.notifyDataSetChanged();
                }else {


                    // A false status or an HTTP error zeroes the stored item count and total and
                    // treats the cart as empty, so every row shows 0. cartVendor keeps its old value.
                    Prefrence.saveInt(ctx, Prefrence.KEY_ITEM_COUNT, 0);
                    Prefrence.save(ctx, Prefrence.KEY_TOTAL, "0");
                    mCartList = new ArrayList<>();
                    UnitAdapter.this.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailure(Call<FetchCartResponse> call, Throwable t) {
                mProgressMinus.setVisibility(View.INVISIBLE);
                mProgressAdd.setVisibility(View.INVISIBLE);
                imgMinus.setVisibility(View.VISIBLE);
                Toast.makeText(ctx,"Please check your Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Sends an add request carrying the food id and name, this vendor's id as restaurant id, the
     * unit id and the unit price as a string; no user id is set, unlike the reduce request. The
     * plus area is hidden and its progress bar shown until a callback restores them.
     */
    private void addCartApiCall(final int position, final TextView view, final RelativeLayout imgAdd, final RelativeLayout imgMinus, final ProgressBar mProgressMinus, final ProgressBar mProgressAdd) {

        mProgressMinus.setVisibility(View.INVISIBLE);
        mProgressAdd.setVisibility(View.VISIBLE);
        imgAdd.setVisibility(View.INVISIBLE);
        String token = Prefrence.get(ctx, Prefrence.KEY_TOKEN);
        AddToCartRequest mRequest = new AddToCartRequest();
        mRequest.setFoodItem(foodId);
        mRequest.setRestaurantId(vendor.getId());
        mRequest.setFoodItemName(foodName);
        mRequest.setPrice(mlist.get(position).getPrice().toString());
        mRequest.setUnit(mlist.get(position).getUnitId());

        APIInterface apiService =
                ApiClient.getClient().create(APIInterface.class);

        Call<FetchCartResponse> call = apiService.CallAddToCart("Bearer " + token, mRequest);
        call.enqueue(new Callback<FetchCartResponse>() {
            @Override
            public void onResponse(Call<FetchCartResponse> call, Response<FetchCartResponse> response) {


                mProgressMinus.setVisibility(View.INVISIBLE);
                mProgressAdd.setVisibility(View.INVISIBLE);
                imgAdd.setVisibility(View.VISIBLE);
                if (response.body() != null && response.body().getStatus()) {

                    // cartVendor is taken from the result here as well. After the first add to an
                    // empty cart, it equals this vendor, so later plus taps skip the dialog.
                    cartVendor =response.body().getResult().getVendor();
                    Toast.makeText(ctx,""+response.body().getMessage(), Toast.LENGTH_SHORT).show();

                    CommonUtility.saveCartDetails(ctx , response.body().getResult());
                    mCartList = response.body().getResult().getCart();
                    UnitAdapter.this.notifyDataSetChanged();
                }else {

                    // Same outcome as the failed-status path of the reduce call: stored count and
                    // total are zeroed and every row drops to 0.
                    Prefrence.saveInt(ctx, Prefrence.KEY_ITEM_COUNT, 0);
                    Prefrence.save(ctx, Prefrence.KEY_TOTAL, "0");
                    mCartList = new ArrayList<>();
                    UnitAdapter.this.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<FetchCartResponse> call, Throwable t) {
                // With no response, the cart and the stored totals stay as they were; the user
                // only sees a connection message.
                mProgressMinus.setVisibility(View.INVISIBLE);
                mProgressAdd.setVisibility(View.INVISIBLE);
                imgAdd.setVisibility(View.VISIBLE);
                Toast.makeText(ctx,"Please check your Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });

    }
}
