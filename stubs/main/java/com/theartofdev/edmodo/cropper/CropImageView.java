/*
 * Stand-in for the image cropper library's CropImageView (not served here): own code that shows a
 * picture and cuts its centre square to the size asked for.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

public class CropImageView extends ImageView {

    public enum RequestSizeOptions {
        RESIZE_EXACT
    }

    private Bitmap bitmap;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reads the picture on a worker thread and shows it once it is read.
     */
    public void setImageUriAsync(final Uri uri) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap loaded = null;
                try (InputStream stream = getContext().getContentResolver().openInputStream(uri)) {
                    loaded = BitmapFactory.decodeStream(stream);
                } catch (Exception e) {
                }
                final Bitmap result = loaded;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        bitmap = result;
                        setImageBitmap(result);
                    }
                });
            }
        }).start();
    }

    /**
     * The shown picture's centre square scaled to exactly reqWidth x reqHeight, or null while no
     * picture is shown.
     */
    public Bitmap getCroppedImage(int reqWidth, int reqHeight, RequestSizeOptions options) {
        if (bitmap == null) {
            return null;
        }
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
        // This stub always cuts the centre square and ignores options; the library cuts the user's
        // crop window.
        return Bitmap.createScaledBitmap(square, reqWidth, reqHeight, true);
    }

    public void clearImage() {
        bitmap = null;
        setImageBitmap(null);
    }
}
