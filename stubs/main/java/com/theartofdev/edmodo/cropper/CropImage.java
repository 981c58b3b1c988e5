/*
 * Stand-in for the image cropper library (com.theartofdev.edmodo:android-image-cropper), which no
 * registry here serves: own code with only the calls that the app makes, picking an image with the
 * system chooser.
 */
package com.theartofdev.edmodo.cropper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.InputStream;

public final class CropImage {

    /** The request code that the picked image comes back with. */
    public static final int PICK_IMAGE_CHOOSER_REQUEST_CODE = 200;

    private CropImage() {
    }

    public static void startPickImageActivity(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, null), PICK_IMAGE_CHOOSER_REQUEST_CODE);
    }

    public static Uri getPickImageResultUri(Context context, Intent data) {
        // Null data gives null here; the library instead returns its camera-capture URI.
        return data != null ? data.getData() : null;
    }

    /**
     * True when the storage permission is not granted and the image can't be read without it.
     */
    public static boolean isReadExternalStoragePermissionsRequired(Context context, Uri uri) {
        if (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        try (InputStream stream = context.getContentResolver().openInputStream(uri)) {
            return stream == null;
        } catch (Exception e) {
            return true;
        }
    }
}
