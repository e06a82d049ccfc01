package com.dalrarex.android.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a photo before upload: decoded sampled, turned upright, fitted within 612x816 pixels
 * and saved as a JPEG (quality 75) in the cache folder "compressed".
 */
public class FileCompressor {

    private static final int MAX_WIDTH = 612;
    private static final int MAX_HEIGHT = 816;
    private static final int QUALITY = 75;

    private final Context context;

    public FileCompressor(Context context) {
        this.context = context;
    }

    /**
     * Returns the compressed copy of imageFile; the original is left in place.
     */
    public File compressToFile(File imageFile) throws IOException {
        // Sampling alone keeps the picture at least as large as the request, so it is scaled
        // down afterwards to fit the limits.
        Bitmap bitmap = ImageUtil.decodeSampledBitmapFromFile(imageFile, MAX_WIDTH, MAX_HEIGHT);
        float scale = Math.min(1f, Math.min((float) MAX_WIDTH / bitmap.getWidth(),
                (float) MAX_HEIGHT / bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }

        File folder = new File(context.getCacheDir(), "compressed");
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        File compressed = new File(folder, imageFile.getName());
        try (FileOutputStream out = new FileOutputStream(compressed)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out)) {
                throw new IOException("Cannot write " + compressed);
            }
        }
        return compressed;
    }
}
