package net.solvetra.jiaba.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import net.solvetra.cnlib.ui.PhotoPreviewPageActivity;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app's screens and the camera, crop and photo-picker screens. Results come back to
 * the caller under these request codes: 1100 the photo list back from the preview, 1101 the picked
 * photos, 1104 a single picked photo, 1202 a camera photo, 1203 a cropped photo.
 */
public class ActivityFactory {

    public static void actionStartActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    public static void actionStartActivity(Fragment fragment, Class<?> cls) {
        fragment.startActivity(new Intent(fragment.getActivity(), cls));
    }

    public static void actionStartActivity(Context context, Class<?> cls, Bundle bundle) {
        context.startActivity(new Intent(context, cls).putExtras(bundle));
    }

    public static void actionStartActivityForResult(Activity activity, Class<?> cls, int requestCode, Bundle bundle) {
        activity.startActivityForResult(new Intent(activity, cls).putExtras(bundle), requestCode);
    }

    public static void actionStartActivityForResult(Fragment fragment, Class<?> cls, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), cls), requestCode);
    }

    public static void actionStartActivityForResult(Fragment fragment, Class<?> cls, int requestCode, Bundle bundle) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), cls).putExtras(bundle), requestCode);
    }

    /**
     * Opens the photo picker for up to num photos; they come back under 1101 as "photos".
     */
    public static void chooseFromPhone(Activity activity, int num) {
        activity.startActivityForResult(choosePhotos(activity, num), 1101);
    }

    public static void chooseFromPhone(Fragment fragment, int num) {
        fragment.startActivityForResult(choosePhotos(fragment.getActivity(), num), 1101);
    }

    private static Intent choosePhotos(Context context, int num) {
        return new Intent(context, PhotoSelectorActivity.class).putExtra(PhotoSelectorActivity.KEY_MAX, num);
    }

    /**
     * Previews my album photos, deletable on the server; the preview loads further pages of my
     * album up to total, and the list comes back under 1100.
     */
    public static void previewSelfPhotos(Activity activity, List<PhotoModel> list, int position, int total) {
        activity.startActivityForResult(previewSelf(activity, list, position, total), 1100);
    }

    public static void previewSelfPhotos(Fragment fragment, List<PhotoModel> list, int position, int total) {
        fragment.startActivityForResult(previewSelf(fragment.getActivity(), list, position, total), 1100);
    }

    /**
     * Previews another user's photos without deleting; with that user's token the preview loads
     * further pages of their album, with a null token it shows the list only.
     */
    public static void previewOtherPhotos(Activity activity, List<PhotoModel> list, int position, int total, String userToken) {
        activity.startActivityForResult(preview(activity, list, position, total, userToken, 3), 1100);
    }

    public static void previewOtherPhotos(Fragment fragment, List<PhotoModel> list, int position, int total, String userToken) {
        fragment.startActivityForResult(preview(fragment.getActivity(), list, position, total, userToken, 3), 1100);
    }

    /**
     * Previews photos picked but not sent yet; deleting removes them from the list that comes
     * back under 1100.
     */
    public static void previewAddPhotos(Activity activity, List<PhotoModel> list, int position) {
        activity.startActivityForResult(preview(activity, list, position, 0, null, 1), 1100);
    }

    public static void previewAddPhotos(Fragment fragment, List<PhotoModel> list, int position) {
        fragment.startActivityForResult(preview(fragment.getActivity(), list, position, 0, null, 1), 1100);
    }

    private static Intent previewSelf(Context context, List<PhotoModel> list, int position, int total) {
        String myToken = (String) SettingsPreferenceHelper.getIntance().getParam("my_info_token", "");
        return preview(context, list, position, total, myToken, 2);
    }

    /**
     * type: 1 deletes from the list, 2 deletes on the server, 3 shows no delete.
     */
    private static Intent preview(Context context, List<PhotoModel> list, int position, int total, String userToken, int type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("photos", new ArrayList<PhotoModel>(list));
        bundle.putInt("position", position);
        bundle.putInt("total", total);
        bundle.putString("current_user_token", userToken);
        bundle.putInt("type", type);
        return new Intent(context, PhotoPreviewPageActivity.class).putExtras(bundle);
    }

    /**
     * Opens the camera writing to a new file in the app's picture folder, and returns that file's
     * Uri so the caller can read the photo when 1202 comes back.
     */
    public static Uri takePhoto(Activity activity) {
        Uri uri = newPhotoUri(activity);
        activity.startActivityForResult(takePhoto(uri), 1202);
        return uri;
    }

    public static Uri takePhoto(Fragment fragment) {
        Uri uri = newPhotoUri(fragment.getActivity());
        fragment.startActivityForResult(takePhoto(uri), 1202);
        return uri;
    }

    private static Uri newPhotoUri(Context context) {
        File dir = context.getExternalFilesDir("pictures");
        dir.mkdirs();
        return Uri.fromFile(new File(dir, "photo_" + System.currentTimeMillis() + ".jpg"));
    }

    private static Intent takePhoto(Uri uri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        return intent;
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
