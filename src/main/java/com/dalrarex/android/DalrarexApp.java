package com.dalrarex.android;

import android.app.Application;

import com.cloudinary.android.MediaManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Initialises Cloudinary's MediaManager once for the process; UpdateProfilePicActivity uploads
 * and VendorListAdapter builds image URLs through it. The upload address (the backend's) is given
 * by UpdateProfilePicActivity with each upload, as the setting may change after this runs.
 */
public class DalrarexApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Map<String, Object> config = new HashMap<>();
        config.put("cloud_name", "dalrarex");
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
