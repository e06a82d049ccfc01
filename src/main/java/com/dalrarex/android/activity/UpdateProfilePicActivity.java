/*
 * Lets the user pick a profile picture from the camera or the gallery, previews it, uploads it to
 * Cloudinary through MediaManager, and on Save sends the returned URL to the backend's update-user
 * call. Tapping the picture opens selectImage, which starts cameraIntent or showFileChooser.
 * onActivityResult then sets selectedBitmap and dispatches an upload whose onSuccess fills
 * cloudImage. The Save button goes ahead only when both fields are set, so it can succeed only
 * after that upload has finished. A successful update stores the URL in the PROFILE_PIC preference
 * and closes the screen.
 */
package com.dalrarex.android.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.cloudinary.android.MediaManager;
import com.cloudinary.android.callback.ErrorInfo;
import com.cloudinary.android.callback.UploadCallback;
import com.dalrarex.android.R;
import com.dalrarex.android.requestmodel.user.EditProfileRequest;
import com.dalrarex.android.responsemodel.signup.SignupResponse;
import com.dalrarex.android.retrofit.APIInterface;
import com.dalrarex.android.retrofit.ApiClient;
import com.dalrarex.android.utils.CommonUtility;
import com.dalrarex.android.utils.FileCompressor;
import com.dalrarex.android.utils.Prefrence;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateProfilePicActivity extends AppCompatActivity{
    RoundedImageView upload_file_pic;
    Button btnSave;
    LinearLayout btnGoLive;
    ProgressBar pd_loading;
    Context context = this;
    /**
     * Preview of the picked or captured image. Save checks it, but only cloudImage is sent.
     */
    private Bitmap selectedBitmap;
    /**
     * URL of the latest finished Cloudinary upload, set in the upload callbacks' onSuccess. It
     * stays null until the first upload completes.
     */
    private String cloudImage;
    FileCompressor mCompressor;
    /**
     * Camera target file, created in cameraIntent. After capture it is replaced by the compressed
     * copy.
     */
    public File mPhotoFile;
    /**
     * REQUEST_CAMERA (0) tags the capture result. Gallery results are matched through
     * PICK_IMAGE_REQUEST, which has the same value 1 as SELECT_FILE.
     */
    private int REQUEST_CAMERA = 0,SELECT_FILE = 1;
    String userChoosenTask = "";
    private static final int PICK_IMAGE_REQUEST = 1;
    Context mContext = this;
    /**
     * Set only when cameraIntent managed to create the target file. The camera branch of
     * onActivityResult shows an error toast while it is null.
     */
    public String mCameraImgPath = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profile_pic);
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // init must run before onlclick, because the listeners use the views that init looks up.
        init();
        onlclick();
    }

    private void init() {
        pd_loading = findViewById(R.id.pd_loading);
        btnGoLive= findViewById(R.id.btnGoLive);
        upload_file_pic = findViewById(R.id.uploadProfilePic);
        btnSave = findViewById(R.id.btnSave);
        mCompressor = new FileCompressor(UpdateProfilePicActivity.this);
    }

    private void onlclick() {
        upload_file_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImage();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(UpdateProfilePicActivity.this, R.anim.image_click));
                // Both a preview and an uploaded URL are required. While an upload is still in
                // flight, cloudImage is unset and the toast is shown instead.
                if((selectedBitmap != null) && cloudImage != null && !cloudImage.equalsIgnoreCase("")){
                    EditProfileRequest request = new EditProfileRequest();
                    request.setId(Prefrence.get(UpdateProfilePicActivity.this,Prefrence.KEY_USER_ID));
                    request.setDisplay(cloudImage);
                    updateProfilePic(request);
                }else {
                    Toast.makeText(context, getString(R.string.please_add_image), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    private void updateProfilePic(EditProfileRequest request) {
        pd_loading.setVisibility(View.VISIBLE);
        btnGoLive.setVisibility(View.GONE);
        APIInterface apiInterface = ApiClient.getClient().create(APIInterface.class);
        // The stored token is sent as a bearer Authorization value.
        Call<SignupResponse> call = apiInterface.CallUpdateUser("Bearer " + Prefrence.get(context, Prefrence.KEY_TOKEN), request);
        call.enqueue(new Callback<SignupResponse>() {
            @Override
            public void onResponse(Call<SignupResponse> call, Response<SignupResponse> response) {
                pd_loading.setVisibility(View.GONE);
                btnGoLive.setVisibility(View.VISIBLE);
                // The stored preference and the toast happen only when the body reports a true
                // status. Any other body, or a missing one, falls to the message branch.
                if (response.body() != null && response.body().getStatus().equals(true)){
                    Prefrence.save(context,Prefrence.PROFILE_PIC,cloudImage);
                    Toast.makeText(UpdateProfilePicActivity.this,"Your profile picture has been updated",Toast.LENGTH_SHORT).show();
                    finish();
                }else {
                    // A null body, as with error HTTP codes, falls back to the HTTP reason phrase
                    // of the response.
                    Toast.makeText(UpdateProfilePicActivity.this,response.body() != null ? response.body().getMessage() : response.message(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SignupResponse> call, Throwable t) {
                pd_loading.setVisibility(View.GONE);
                btnGoLive.setVisibility(View.VISIBLE);
                Toast.makeText(UpdateProfilePicActivity.this,getString(R.string.something_went_wrong),Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(UpdateProfilePicActivity.this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, (dialog, item) -> {
            // Permission is checked on every choice, including Cancel. Without it, "Take Photo"
            // asks again, while "Choose from Library" does nothing, so the user must choose again
            // after granting.
            boolean result = CommonUtility.checkAndRequestPermissions(UpdateProfilePicActivity.this);
            if (items[item].equals("Take Photo")) {
                userChoosenTask = "Take Photo";
                if (result)
                    cameraIntent();
                else
                    CommonUtility.checkAndRequestPermissions(UpdateProfilePicActivity.this);
            } else if (items[item].equals("Choose from Library")) {
                userChoosenTask = "Choose from Library";
                if (result)
                    showFileChooser();
            } else if (items[item].equals("Cancel")) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void showFileChooser() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The chooser result returns to onActivityResult with request code 1.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery branch. It runs only for an OK result that carries a content Uri.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri filePath = data.getData();
            try {
                Uri imageUri = data.getData();
                if (imageUri != null) {
                    // The dialog is only built here and is shown from the upload's onStart. It is
                    // not cancelable, so it stays until onSuccess or onError dismisses it.
                    AlertDialog progressDialog = new AlertDialog.Builder(this).create();
                    progressDialog.setCancelable(false); // disable dismiss by tapping outside of the dialog
                    final View view = getLayoutInflater().inflate(R.layout.activity_custom_progressbar, null);
                    final ProgressBar mDownloadProgressBar = view.findViewById(R.id.download_progressBar);
                    TextView mDownloadProgressTxt = view.findViewById(R.id.txtProgress);
                    progressDialog.setView(view);
                    //To Cloudinary API for image uploading
                    MediaManager.get().upload(imageUri).option("upload_prefix", uploadPrefix())
                            .callback(new UploadCallback() {

                                //Called when upload starts.
                                @Override
                                public void onStart(String requestId) {
                                    progressDialog.show();
                                }

                                //Called during upload with information about the progress of the upload.
                                @Override
                                public void onProgress(String requestId, long bytes, long totalBytes) {

                                    // Floating-point percentage; for example, 512000 of 2048000
                                    // bytes gives 25.0. The bar gets the rounded 25 and the label
                                    // shows the raw double, e.g. "25.0%" or "33.333333333333336%".
                                    Double progress = bytes * 100.0 / totalBytes;
                                    // post progress to app UI (e.g. progress bar, notification)
                                    mDownloadProgressBar.setProgress((int) Math.round(progress));
                                    mDownloadProgressTxt.setText(progress + "%");

                                }

                                //Called when upload completes successfully.
                                @Override
                                public void onSuccess(String requestId, Map resultData) {

                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    // The "url" entry of the upload result becomes the value that
                                    // Save sends as the display picture.
                                    cloudImage = resultData.get("url").toString();
                                }

                                @Override
                                public void onError(String requestId, ErrorInfo error) {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    Toast.makeText(UpdateProfilePicActivity.this, "Something went wrong!" , Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onReschedule(String requestId, ErrorInfo error) {

                                }
                            }).dispatch();
                }
                // The preview is decoded from the same Uri on the main thread while the upload
                // runs in the background. If decoding throws, the upload has already been
                // dispatched and the old preview remains.
                selectedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                upload_file_pic.setImageBitmap(selectedBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            try {
                if (mCameraImgPath == null) {
                    Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // The compressed file replaces mPhotoFile, and both the preview and the
                        // upload use that compressed copy.
                        mPhotoFile = mCompressor.compressToFile(mPhotoFile);
                        selectedBitmap = BitmapFactory.decodeFile(mPhotoFile.getPath());
                        upload_file_pic.setImageBitmap(selectedBitmap);
                        try {
                            Uri imageUri = Uri.fromFile(mPhotoFile);
                            if (imageUri != null) {
                                AlertDialog progressDialog = new AlertDialog.Builder(this).create();
                                progressDialog.setCancelable(false); // disable dismiss by tapping outside of the dialog
                                final View view = getLayoutInflater().inflate(R.layout.activity_custom_progressbar, null);
                                final ProgressBar mDownloadProgressBar = view.findViewById(R.id.download_progressBar);
                                TextView mDownloadProgressTxt = view.findViewById(R.id.txtProgress);
                                progressDialog.setView(view);
                                MediaManager.get().upload(imageUri).option("upload_prefix", uploadPrefix())
                                        .callback(new UploadCallback() {
                                            //Called when upload starts.
                                            @Override
                                            public void onStart(String requestId) {
                                                progressDialog.show();
                                            }

                                            //Called during upload with information about the progress of the upload.
                                            @Override
                                            public void onProgress(String requestId, long bytes, long totalBytes) {
                                                // Same percentage as the gallery upload: bytes times
                                                // 100.0 divided by totalBytes, rounded for the bar
                                                // and shown raw in the label.
                                                Double progress = bytes * 100.0 / totalBytes;
                                                // post progress to app UI (e.g. progress bar, notification)
                                                mDownloadProgressBar.setProgress((int) Math.round(progress));
                                                mDownloadProgressTxt.setText(progress + "%");
                                            }


                                            //Called when upload completes successfully.
                                            @Override
                                            public void onSuccess(String requestId, Map resultData) {
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                                // Sets the URL that the Save button needs, as in the
                                                // gallery branch.
                                                cloudImage = resultData.get("url").toString();

                                            }


                                            @Override
                                            public void onError(String requestId, ErrorInfo error) {
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                                Toast.makeText(UpdateProfilePicActivity.this, "Something went wrong!" , Toast.LENGTH_SHORT).show();
                                            }

                                            @Override
                                            public void onReschedule(String requestId, ErrorInfo error) {

                                            }
                                        }).dispatch();
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A compression failure shows a toast and leaves the preview and
                        // cloudImage unchanged.
                        Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }

    }
    /**
     * Cloudinary's upload address is the backend's (<base>/v1_1/dalrarex/image/upload), read from
     * the setting at each upload, as ApiClient reads it at each call.
     */
    private static String uploadPrefix() {
        String base = ApiClient.baseUrl();
        // Drops the last character of the base URL, so a base of "<host>/" becomes "<host>". This
        // relies on the configured base ending in a slash.
        return base.substring(0, base.length() - 1);
    }

    private void cameraIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The capture Intent is launched only if some installed app can handle it.
        if (takePictureIntent.resolveActivity(mContext.getPackageManager()) != null) {
            // Cleared first so that a failed createImageFile leaves it null, and then no Intent is
            // launched.
            mPhotoFile = null;
            try {
                mPhotoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            if (mPhotoFile != null) {
                mCameraImgPath = mPhotoFile.getAbsolutePath();
                // The authority string must match a FileProvider declared in the manifest, or
                // getUriForFile throws IllegalArgumentException.
                Uri photoURI = FileProvider.getUriForFile(mContext, "com.dalrarex.android.fileprovider", mPhotoFile);
                // With EXTRA_OUTPUT the camera writes the full-size image into mPhotoFile instead
                // of returning a thumbnail.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_CAMERA);
            }
        }
    }

    /**
     * Produces a name like "JPEG_20xxMMdd_HHmmss_<random>.jpg" in the app's external Pictures
     * folder. createTempFile adds the random part, so captures taken in the same second do not
     * collide. If getExternalFilesDir returns null, createTempFile falls back to the system temp
     * directory.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").
                format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        return File.createTempFile(imageFileName, ".jpg", mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
    }
}
