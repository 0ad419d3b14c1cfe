package net.solvetra.jiaba.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.photoselector.ui.PhotoSelectorActivity;

import java.io.File;

/**
 * Starts the app's screens and the camera, crop and photo-picker screens. Results come back to
 * the caller under these request codes: 1104 a single picked photo, 1202 a camera photo, 1203 a
 * cropped photo.
 */
public class ActivityFactory {

    public static void actionStartActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    /**
     * Opens the camera writing to a new file in the app's picture folder, and returns that file's
     * Uri so the caller can read the photo when 1202 comes back.
     */
    public static Uri takePhoto(Activity activity) {
        File dir = activity.getExternalFilesDir("pictures");
        dir.mkdirs();
        Uri uri = Uri.fromFile(new File(dir, "photo_" + System.currentTimeMillis() + ".jpg"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, 1202);
        return uri;
    }

    /**
     * Opens the photo picker for one photo; its path comes back under 1104 as "photo_url".
     */
    public static void chooseFromPhoneSingle(Activity activity) {
        Intent intent = new Intent(activity, PhotoSelectorActivity.class);
        intent.putExtra(PhotoSelectorActivity.KEY_MAX, 1);
        activity.startActivityForResult(intent, 1104);
    }

    /**
     * Crops the photo at uri to a square, written back over the same file; answers under 1203.
     */
    public static void cropFromTakePhoto(Activity activity, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 400);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("outputFormat", "JPEG");
        activity.startActivityForResult(intent, 1203);
    }
}
