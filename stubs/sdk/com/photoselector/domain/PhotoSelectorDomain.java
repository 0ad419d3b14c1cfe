/*
 * Stand-in for the photo picker library's PhotoSelectorDomain: finds the image files on the
 * device, newest first, through MediaStore; where no media provider answers or it knows of no
 * photo, by walking the external storage. An album is a folder (MediaStore bucket). Loads off the
 * main thread and reports on it.
 */
package com.photoselector.domain;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class PhotoSelectorDomain {

    private static final String[] IMAGE_SUFFIXES = {".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp"};

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PhotoSelectorDomain(Context context) {
        this.context = context;
    }

    /**
     * All photos on the device, newest first.
     */
    public void getReccent(PhotoSelectorActivity.OnLocalReccentListener listener) {
        load(null, listener);
    }

    /**
     * The photos of one folder, newest first.
     */
    public void getAlbum(String name, PhotoSelectorActivity.OnLocalReccentListener listener) {
        load(name, listener);
    }

    private void load(final String album, final PhotoSelectorActivity.OnLocalReccentListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<PhotoModel> photos = query(album);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPhotoLoaded(photos);
                    }
                });
            }
        }, "PhotoSelectorDomain").start();
    }

    @SuppressWarnings("deprecation")
    private List<PhotoModel> query(String album) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                album == null ? null : MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?",
                album == null ? null : new String[]{album},
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return scan(album);
        }
        List<PhotoModel> photos = new ArrayList<PhotoModel>();
        try {
            while (cursor.moveToNext()) {
                photos.add(new PhotoModel(cursor.getInt(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return photos.isEmpty() ? scan(album) : photos;
    }

    private List<PhotoModel> scan(String album) {
        List<File> files = new ArrayList<File>();
        collect(Environment.getExternalStorageDirectory(), album, files);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<PhotoModel> photos = new ArrayList<PhotoModel>();
        for (File file : files) {
            photos.add(new PhotoModel(0, file.getAbsolutePath()));
        }
        return photos;
    }

    private static void collect(File dir, String album, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                collect(child, album, out);
            } else if (isImage(child) && (album == null || album.equals(dir.getName()))) {
                out.add(child);
            }
        }
    }

    private static boolean isImage(File file) {
        String name = file.getName().toLowerCase(Locale.US);
        for (String suffix : IMAGE_SUFFIXES) {
            if (name.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }
}
