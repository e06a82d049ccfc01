/*
 * Shrinks an image file for storage. decodeSampledBitmapFromFile first reads only the image
 * bounds, then chooses a power-of-two sample size with calculateInSampleSize. It decodes at that
 * size and turns the bitmap upright from its EXIF orientation. compressImage writes that bitmap to
 * destinationPath in the given format and quality, creating missing parent folders, and returns a
 * File for that path.
 */
package com.dalrarex.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
    private ImageUtil() {
    }

    static File compressImage(File imageFile, int reqWidth, int reqHeight, Bitmap.CompressFormat compressFormat, int quality, String destinationPath) throws IOException {
        File file = new File(destinationPath).getParentFile();
        // Creates any missing parent folders; the result of mkdirs is not checked.
        if (!file.exists()) {
            file.mkdirs();
        }

        FileOutputStream out = null;
        try {
            //check the rotation of the image and display it properly
            Bitmap bitmap = decodeSampledBitmapFromFile(imageFile, reqWidth, reqHeight);
            // The output stream is opened only after decoding succeeds, so a decode failure
            // creates no file at destinationPath.
            out = new FileOutputStream(destinationPath);
            bitmap.compress(compressFormat, quality, out);

        } finally {
            // Runs even when compress throws, so the stream is always flushed and closed.
            if (out != null) {
                out.flush();
                out.close();
            }
        }

        return new File(destinationPath);
    }

    static Bitmap decodeSampledBitmapFromFile(File imageFile, int reqWidth, int reqHeight) throws IOException {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth and
        // outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        Bitmap scaledBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        // decodeFile returns null when the file is missing or not a readable image.
        if (scaledBitmap == null) {
            throw new IOException("Cannot decode " + imageFile);
        }
        ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        Matrix matrix = new Matrix();

        // Only the three plain rotations are applied. Any other orientation, including mirrored
        // ones, leaves the identity matrix.
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            matrix.postRotate(90);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            matrix.postRotate(180);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            matrix.postRotate(270);
        }
        // The last argument true turns on filtering while the bitmap is rotated.
        scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);


        return scaledBitmap;
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;

        int inSampleSize = 1;

        // Doubles the sample size while both halved sides, divided by it, stay at least the
        // requested size. Example: 4000x3000 with 1000x1000 requested gives halves 2000x1500. At 1
        // both pass, so it becomes 2. At 2, 750 is less than 1000, so 2 is kept, and the decode is
        // 2000x1500.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
}
