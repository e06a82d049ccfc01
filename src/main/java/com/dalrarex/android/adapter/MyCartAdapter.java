package com.dalrarex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrarex.android.R;
import com.dalrarex.android.activity.MyCart;
import com.dalrarex.android.activity.ui.NewHomeActivity;
import com.dalrarex.android.activity.ui.fragments.CartFragment;
import com.dalrarex.android.requestmodel.Cart.AddToCartRequest;
import com.dalrarex.android.requestmodel.Cart.ReduceCartRequest;
import com.dalrarex.android.responsemodel.cartmodel.Cart;
import com.dalrarex.android.responsemodel.cartmodel.FetchCartResponse;
import com.dalrarex.android.responsemodel.cartmodel.Result;
import com.dalrarex.android.retrofit.APIInterface;
import com.dalrarex.android.retrofit.ApiClient;
import com.dalrarex.android.utils.CommonUtility;
import com.dalrarex.android.utils.Prefrence;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The lines of the cart (MyCart, or CartFragment in NewHomeActivity): name, unit, price and
 * quantity, with + / - buttons that change the cart on the server. The cart the server answers
 * goes back to the host screen through updateCartItem, which rebuilds the list and the totals.
 */
public class MyCartAdapter extends RecyclerView.Adapter<MyCartAdapter.ViewHolder> {
    private final Context ctx;
    private final List<Cart> mlist;
    private final String shopId;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvUnit, tvPrice, tvQuantity;
        Button btnAdd, btnMinus;
        ProgressBar progressBar;

        public ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tvCartItemName);
            tvUnit = view.findViewById(R.id.tvCartItemUnit);
            tvPrice = view.findViewById(R.id.tvCartItemPrice);
            tvQuantity = view.findViewById(R.id.tvCartItemQuantity);
            btnAdd = view.findViewById(R.id.btnCartItemAdd);
            btnMinus = view.findViewById(R.id.btnCartItemMinus);
            progressBar = view.findViewById(R.id.progressCartItem);
        }
    }

    /**
     * @param ctx    the host: MyCart, or NewHomeActivity showing CartFragment
     * @param shopId the id of the vendor the cart belongs to, sent with every added item
     */
    public MyCartAdapter(Context ctx, ArrayList<Cart> mlist, String shopId) {
        this.ctx = ctx;
        this.mlist = mlist;
        this.shopId = shopId;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_cart_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final Cart cart = mlist.get(position);
        holder.tvName.setText(cart.getFoodItemName() != null ? cart.getFoodItemName() : "NA");
        if (cart.getUnit() != null && cart.getUnit().getUnitName() != null) {
            holder.tvUnit.setText(cart.getUnit().getUnitName());
            holder.tvUnit.setVisibility(View.VISIBLE);
        } else {
            holder.tvUnit.setVisibility(View.GONE);
        }
        holder.tvPrice.setText(RowFormat.price(ctx, cart.getPrice()));
        holder.tvQuantity.setText("" + (cart.getQuantity() != null ? cart.getQuantity() : 0));
        showBusy(holder, false);

        holder.btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddToCartRequest request = new AddToCartRequest();
                request.setFoodItem(cart.getFoodItem().getId());
                request.setRestaurantId(shopId);
                request.setFoodItemName(cart.getFoodItemName());
                // Sent as the text of the number, as UnitAdapter does.
                request.setPrice(cart.getPrice() != null ? cart.getPrice().toString() : "0");
                request.setUnit(cart.getUnit().getId());
                updateCart(holder, ApiClient.getClient().create(APIInterface.class)
                        .CallAddToCart("Bearer " + Prefrence.get(ctx, Prefrence.KEY_TOKEN), request));
            }
        });
        holder.btnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReduceCartRequest request = new ReduceCartRequest();
                request.setUserID(Prefrence.get(ctx, Prefrence.KEY_USER_ID));
                request.setFoodItem(cart.getFoodItem().getId());
                request.setUnit(cart.getUnit().getId());
                updateCart(holder, ApiClient.getClient().create(APIInterface.class)
                        .CallReduceCart("Bearer " + Prefrence.get(ctx, Prefrence.KEY_TOKEN), request));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    /**
     * While a request runs the spinner replaces the buttons, so a line cannot be changed twice
     * at once.
     */
    private static void showBusy(ViewHolder holder, boolean busy) {
        holder.progressBar.setVisibility(busy ? View.VISIBLE : View.INVISIBLE);
        holder.btnAdd.setEnabled(!busy);
        holder.btnMinus.setEnabled(!busy);
    }

    /**
     * Gives the server's cart to the host screen. The host treats false as an empty cart (it shows
     * the empty-cart view), which is also how UnitAdapter reads a false status.
     */
    private void updateHost(Result result, boolean hasItems) {
        if (ctx instanceof MyCart) {
            ((MyCart) ctx).updateCartItem(result, hasItems);
        } else if (ctx instanceof NewHomeActivity) {
            Fragment fragment = ((NewHomeActivity) ctx).currentFrag();
            if (fragment instanceof CartFragment) {
                ((CartFragment) fragment).updateCartItem(result, hasItems);
            }
        }
    }

    /**
     * Sends the change of a line. The server answers the whole cart, or a false status for a cart
     * left with no lines, which the host shows as the empty cart. An HTTP error leaves the cart
     * shown as it was.
     */
    private void updateCart(final ViewHolder holder, Call<FetchCartResponse> call) {
        showBusy(holder, true);
        call.enqueue(new Callback<FetchCartResponse>() {
            @Override
            public void onResponse(Call<FetchCartResponse> call, Response<FetchCartResponse> response) {
                showBusy(holder, false);
                if (response.body() != null) {
                    if (response.body().getStatus()) {
                        CommonUtility.saveCartDetails(ctx, response.body().getResult());
                    }
                    updateHost(response.body().getResult(), response.body().getStatus());
                }
            }

            @Override
            public void onFailure(Call<FetchCartResponse> call, Throwable t) {
                showBusy(holder, false);
                Toast.makeText(ctx, "Please check your Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
