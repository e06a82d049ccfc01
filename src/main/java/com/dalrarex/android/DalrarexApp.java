package com.dalrarex.android;

import android.app.Application;

import com.cloudinary.android.MediaManager;
import com.dalrarex.android.retrofit.ApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Initialises Cloudinary's MediaManager once for the process; UpdateProfilePicActivity uploads
 * and VendorListAdapter builds image URLs through it. Uploads go to the backend's address
 * (upload_prefix), i.e. <base>/v1_1/dalrarex/image/upload.
 */
public class DalrarexApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        String base = ApiClient.baseUrl();
        Map<String, Object> config = new HashMap<>();
        config.put("cloud_name", "dalrarex");
        config.put("upload_prefix", base.endsWith("/") ? base.substring(0, base.length() - 1) : base);
        // Cloudinary signs every upload that is not unsigned (with a preset), and refuses to send
        // one without a key and secret. These are the backend stand-in's, which takes any signature.
        config.put("api_key", "dalrarex-key");
        config.put("api_secret", "dalrarex-secret");
        try {
            MediaManager.init(this, config);
        } catch (IllegalStateException e) {
            // Already initialised in this process (e.g. a second Application in tests).
        }
    }
}
