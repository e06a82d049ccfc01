/*
 * Binds a list of vendors to cards inflated from list_food2. Each bind reads the vendor at that
 * position and fills its name, raw coordinates, category rows, rating, open or closed status and
 * picture. It also fills either a travel time or a distance, computed from the device coordinates
 * saved in Prefrence. Taps on the card, the stars or the share icon start other activities. A tap
 * on the white bookmark icon sends a request through markAsBookmark, which switches the icons only
 * after the server reports success.
 */
package com.dalrarex.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cloudinary.Transformation;
import com.cloudinary.android.MediaManager;
import com.dalrarex.android.R;
import com.dalrarex.android.activity.ReviewList;
import com.dalrarex.android.activity.HomePageActivity;
import com.dalrarex.android.activity.VendorDetailActivity;
import com.dalrarex.android.fragment.HomeFragment;
import com.dalrarex.android.requestmodel.markbookmark.MarkBookmarkRequest;
import com.dalrarex.android.responsemodel.Address.AddAddressResponse;
import com.dalrarex.android.responsemodel.productlist.Category;
import com.dalrarex.android.responsemodel.productlist.Vendor;
import com.dalrarex.android.retrofit.APIInterface;
import com.dalrarex.android.retrofit.ApiClient;
import com.dalrarex.android.utils.Prefrence;
import com.dalrarex.android.utils.TransparentProgressDialog;
import com.dalrarex.android.utils.Utils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VendorListAdapter extends RecyclerView.Adapter<VendorListAdapter.VendorListViewHolder> {
    /**
     * The list the rows are drawn from; getItemCount and every bind read it directly, so its order
     * is the display order.
     */
    private List<Vendor> mlist;
    /**
     * A separate copy of the vendors taken at construction; later changes to mlist don't reach it.
     */
    private ArrayList<Vendor> slist;
    private Context ctx;
    /**
     * Refreshed from preferences on each bookmark call and sent as a bearer token.
     */
    String token;

    /**
     * Looks up every child view once per inflated card, so binds can reuse the references when
     * rows are recycled.
     */
    public static class VendorListViewHolder extends RecyclerView.ViewHolder {
        public TextView vendorName, tvDistance, tvCategory, tvRatings,tvCurrentLat,tvVendorLatlong;
        public TextView tvVendorStatus;
        RatingBar ratingStars;
        ImageView bookmarkwhite, bookmarkred, iv, share;
        TextView type,tvCat1,tvCat2,tvCat3;
        RoundedImageView imgFood;
        RelativeLayout rlCat2,rlCat3,rlCat1;


        public VendorListViewHolder(final View v) {
            super(v);
            tvCurrentLat =  v.findViewById(R.id.tvCurrentLat);
            tvVendorLatlong =  v.findViewById(R.id.tvVendorLatlong);
            vendorName = v.findViewById(R.id.tvName);
            tvCategory = v.findViewById(R.id.tvCategory);
            tvDistance = v.findViewById(R.id.tvDistance);
            ratingStars = v.findViewById(R.id.ratingStars);
            bookmarkwhite = v.findViewById(R.id.bookmarkwhite);
            bookmarkred = v.findViewById(R.id.bookmarkred);
            share = v.findViewById(R.id.share);
            imgFood = v.findViewById(R.id.imgFood);
            iv = v.findViewById(R.id.iv);
            type = v.findViewById(R.id.business_type);
            tvVendorStatus = v.findViewById(R.id.tvVendorStatus);
            tvCat1 = v.findViewById(R.id.cat1);
            tvCat2 = v.findViewById(R.id.cat2);
            tvCat3 = v.findViewById(R.id.cat3);
            rlCat1 = v.findViewById(R.id.rlCat1);
            rlCat2 = v.findViewById(R.id.rlCat2);
            rlCat3 = v.findViewById(R.id.rlCat3);
            tvRatings = v.findViewById(R.id.tvRatings);
        }
    }

    /**
     * The given list is kept by reference in mlist and also copied into slist.
     */
    public VendorListAdapter(Context ctx, ArrayList<Vendor> mlist) {
        this.mlist = mlist;
        this.ctx = ctx;
        slist = new ArrayList<>();
        slist.addAll(mlist);
    }


    @Override
    public VendorListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the returned view itself; the parent
        // is passed only so layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_food2, parent, false);
        return new VendorListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final VendorListViewHolder holder, final int position) {
        holder.vendorName.setText(mlist.get(position).getBusinessName());
        holder.tvCurrentLat.setText("Current Lat/Long- "+Prefrence.get(ctx, Prefrence.KEY_LATITUDE)+"--"+Prefrence.get(ctx, Prefrence.KEY_LONGITUDE));
        if (mlist.get(position).getLocation() != null && mlist.get(position).getLocation().getCoordinates() != null) {
            // Coordinates are read with index 1 shown and used as latitude and index 0 as
            // longitude, the GeoJSON order.
            holder.tvVendorLatlong.setText("Vendor Lat/Long - "+String.valueOf(mlist.get(position).getLocation().getCoordinates().get(1))+"--"+String.valueOf(mlist.get(position).getLocation().getCoordinates().get(0)));
        }
        if (mlist.get(position).getCategories() != null && mlist.get(position).getCategories().size()>0) {
            List<Category> cat=mlist.get(position).getCategories();
            // Collects " • name" for each category visited; the joined string goes into
            // tvCategory.
            String key = "";

            if (cat != null) {
                for (int i = 0; i < mlist.get(position).getCategories().size(); i++) {

                    key += " • "+mlist.get(position).getCategories().get(i).getCategoryName();
                    // These branches depend only on the total count, not on i, so every pass sets
                    // the same rows. Lists of three or more show the first three.
                    if (mlist.get(position).getCategories().size() == 1) {
                        holder.tvCat1.setText(" • "+mlist.get(position).getCategories().get(0).getCategoryName());
                        holder.rlCat1.setVisibility(View.VISIBLE);
                        holder.rlCat2.setVisibility(View.GONE);
                        holder.rlCat3.setVisibility(View.GONE);
                    } else if (mlist.get(position).getCategories().size() == 2) {

                        holder.tvCat1.setText(" • "+mlist.get(position).getCategories().get(0).getCategoryName());
                        holder.tvCat2.setText(" • "+mlist.get(position).getCategories().get(1).getCategoryName());

                        holder.rlCat1.setVisibility(View.VISIBLE);
                        holder.rlCat2.setVisibility(View.VISIBLE);
                        holder.rlCat3.setVisibility(View.GONE);
                    } else if (mlist.get(position).getCategories().size() >= 3) {
                        holder.tvCat1.setText(" • "+mlist.get(position).getCategories().get(0).getCategoryName());
                        holder.tvCat2.setText(" • "+mlist.get(position).getCategories().get(1).getCategoryName());
                        holder.tvCat3.setText(" • "+mlist.get(position).getCategories().get(2).getCategoryName());

                        holder.rlCat1.setVisibility(View.VISIBLE);
                        holder.rlCat2.setVisibility(View.VISIBLE);
                        holder.rlCat3.setVisibility(View.VISIBLE);
                    }

                    // The break comes after the name is appended, so key holds at most four names;
                    // five categories give " • a • b • c • d".
                    if (i == 3) {
                        break;
                    }

                }
                holder.tvCategory.setText(key);
            }
        } else {
            // Without categories, the category line falls back to the business type and the
            // category rows are empty.
            holder.tvCategory.setText(mlist.get(position).getBusinessType());
            holder.tvCat1.setText("");
            holder.tvCat2.setText("");
            holder.tvCat3.setText("");
        }

        // A null rating shows zero stars and blank text instead of the number.
        if (mlist.get(position).getAverageRating() != null) {
            holder.ratingStars.setRating(mlist.get(position).getAverageRating());
            holder.tvRatings.setText(""+mlist.get(position).getAverageRating());
        } else {
            holder.ratingStars.setRating(0);
            holder.tvRatings.setText("");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, VendorDetailActivity.class);
                intent.putExtra("VendorId", mlist.get(position).getId());
                // The vendor's open flag is saved under "available" before the detail screen
                // starts, so that screen can read it.
                Prefrence.saveBool(ctx, "available", mlist.get(position).getAvailable());
                ctx.startActivity(intent);
            }
        });
        holder.ratingStars.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, ReviewList.class);
                // The review screen receives the id under the key "vendorId".
                intent.putExtra("vendorId", mlist.get(position).getId());
                ctx.startActivity(intent);
            }
        });
        holder.bookmarkred.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the red icon only swaps the icons on this row; no request is sent.
                holder.bookmarkred.setVisibility(View.GONE);
                holder.bookmarkwhite.setVisibility(View.VISIBLE);
            }
        });
        holder.bookmarkwhite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icons are passed along so the callback can switch them once the server
                // confirms.
                markAsBookmark(mlist.get(position).getId(),position,holder.bookmarkwhite,holder.bookmarkred);
            }
        });
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Your text");
                sendIntent.setType("text/plain");
                // A text/plain ACTION_SEND wrapped in a chooser lets the user pick the app that
                // receives the text.
                Intent shareIntent = Intent.createChooser(sendIntent, "Share using");
                ctx.startActivity(shareIntent);
            }
        });
        holder.type.setText(mlist.get(position).getBusinessType());





        if (mlist.get(position).getLocation() != null && mlist.get(position).getLocation().getCoordinates() != null) {
            // Distance in kilometres from the saved device position to the vendor; parseDouble
            // throws if either saved coordinate isn't a number.
            Double distanceinkm = Utils.distance(Double.parseDouble(Prefrence.get(ctx, Prefrence.KEY_LATITUDE)), Double.parseDouble(Prefrence.get(ctx, Prefrence.KEY_LONGITUDE)), mlist.get(position).getLocation().getCoordinates().get(1), mlist.get(position).getLocation().getCoordinates().get(0));



            // HomeFragment.speed is a string parsed as km/h; Integer.parseInt throws if it isn't
            // an integer.
            Double foodtime = getFoodTime(distanceinkm, Integer.parseInt(HomeFragment.speed));

                // Restaurants show whole minutes, truncated by intValue and never below 1: 0.2 km
                // at 30 km/h is 0.4 min, shown as "1 min". Other types show kilometres with two
                // decimals, such as 3.14159 shown as "3.14 KM", with the decimal separator set by
                // the default locale.
                if (mlist.get(position).getBusinessType().equalsIgnoreCase("Restaurant")) {
                    if (foodtime.intValue() < 1)
                        holder.tvDistance.setText("1 min");
                    else

                        holder.tvDistance.setText(foodtime.intValue() + " min");
                }
                else {

                    holder.tvDistance.setText(String.format("%.2f", distanceinkm)  + " KM");
                }
        } else
            holder.tvDistance.setText("NA");

        // The open or closed label comes only from the vendor's available flag.
        if (mlist.get(position).getAvailable()) {
            holder.tvVendorStatus.setText("OPEN");
        } else {
            holder.tvVendorStatus.setText("CLOSED");
        }


        if (mlist.get(position).getDisplayPicture() != null && !mlist.get(position).getDisplayPicture().equalsIgnoreCase("")) {
            Transformation transformation = new Transformation();
            // Cloudinary scales the picture to fit the device width. Empty or null names show
            // the placeholder.
            transformation.crop("fit").width(HomePageActivity.widthDevice);
            String url = MediaManager.get().url().transformation(transformation).generate(mlist.get(position).getDisplayPicture());
            Glide.with(ctx).load(url).into(holder.imgFood);

        } else {
            // Clearing cancels any Glide load still pending for a recycled row, so an earlier
            // vendor's picture can't replace the placeholder.
            Glide.with(ctx).clear(holder.imgFood);
            holder.imgFood.setImageResource(R.drawable.ic__placeholder_new);
        }
    }

    /**
     * Converts km to metres and km/h to m/s (divide by 3.6), then seconds to minutes: 2 km at 40
     * km/h is 2000 / 11.11 = 180 s, or 3.0 min. The division is done in doubles, so a speed of 0
     * gives Infinity rather than an exception.
     */
    private Double getFoodTime(Double distancekm, int speed) {

        Double distance = distancekm * 1000.0;
        Double speed1 = speed / 3.6;
        Double seconds = distance / speed1;
        Double min = seconds / 60.0;

        return min;
    }


    @Override
    public int getItemCount() {
        return mlist.size();
    }



    /**
     * Shows a progress dialog, then sends the user id and vendor id asynchronously; both callbacks
     * dismiss the dialog. The position parameter is not read here.
     */
    private void markAsBookmark(String id, int position, final ImageView bookmarkwhite, final ImageView bookmarkred) {

        final TransparentProgressDialog progressDialog = new TransparentProgressDialog(ctx);
        progressDialog.show();
        // The token and user id are read from preferences at call time, so a changed login is
        // picked up on the next tap.
        token = Prefrence.get(ctx, Prefrence.KEY_TOKEN);
        MarkBookmarkRequest request=new MarkBookmarkRequest();
        request.setUserID(Prefrence.get(ctx, Prefrence.KEY_USER_ID));
        request.setVendor(id);
        // The request goes to the add-bookmark endpoint with a "Bearer " authorization header.
        final Call<AddAddressResponse> markbookmark = ApiClient.getClient().create(APIInterface.class).CallAddBookMark("Bearer " + token,request);

        markbookmark.enqueue(new Callback<AddAddressResponse>() {
            @Override
            public void onResponse(Call<AddAddressResponse> call, Response<AddAddressResponse> response) {

                // Success requires both a body and a true status. Only then does the row switch to
                // the red icon; otherwise the white icon stays.
                if (response.body() != null && response.body().getStatus().equals(true)) {
                    bookmarkwhite.setVisibility(View.GONE);
                    bookmarkred.setVisibility(View.VISIBLE);

                    Toast.makeText(ctx, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    // The toast uses the server's message when there is a body, or the HTTP status
                    // message for error responses, which have no body.
                    Toast.makeText(ctx, "" + (response.body() != null ? response.body().getMessage() : response.message()), Toast.LENGTH_SHORT).show();

                }

                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<AddAddressResponse> call, Throwable t) {

                // Reached on network or conversion errors; the icons stay unchanged.
                progressDialog.dismiss();
                Toast.makeText(ctx, "Please check your Internet Connection", Toast.LENGTH_SHORT).show();

            }
        });

    }
}
