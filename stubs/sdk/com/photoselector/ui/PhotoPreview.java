/*
 * Stand-in for the photo picker library's PhotoPreview: one page of the photo preview, a zoomable
 * picture (com.polites.GestureImageView), optionally with a watermark over it.
 */
package com.photoselector.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.photoselector.model.PhotoModel;
import com.polites.GestureImageView;

public class PhotoPreview extends FrameLayout {

    private GestureImageView photoView;
    private ImageView waterView;

    /**
     * A page that shows the picture only.
     */
    public PhotoPreview(Context context) {
        super(context);
        photoView = new GestureImageView(context);
        addView(photoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * A page built from the given layout, which holds a com.polites.GestureImageView for the
     * picture and another ImageView for the watermark (each found by its type).
     */
    public PhotoPreview(Context context, int layoutId) {
        super(context);
        LayoutInflater.from(context).inflate(layoutId, this, true);
        photoView = (GestureImageView) findImageView(this, true);
        waterView = findImageView(this, false);
    }

    private static ImageView findImageView(ViewGroup group, boolean gesture) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ImageView && (child instanceof GestureImageView) == gesture) {
                return (ImageView) child;
            }
            if (child instanceof ViewGroup) {
                ImageView found = findImageView((ViewGroup) child, gesture);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Shows the photo (an http url or a local file path) and, when the model names one and this
     * page has a watermark view, its watermark at the model's size scaled to this screen.
     */
    public void loadImage(PhotoModel model) {
        String path = model.getOriginalPath();
        Glide.with(getContext()).load(path.startsWith("http") ? path : "file://" + path).into(photoView);
        if (waterView != null && model.getWaterResId() > 0) {
            waterView.setImageResource(model.getWaterResId());
            float scale = model.getScreenWidth() > 0
                    ? getResources().getDisplayMetrics().widthPixels / (float) model.getScreenWidth() : 1f;
            ViewGroup.LayoutParams params = waterView.getLayoutParams();
            if (model.getWaterWidth() > 0) {
                params.width = (int) (model.getWaterWidth() * scale);
            }
            if (model.getWaterHeight() > 0) {
                params.height = (int) (model.getWaterHeight() * scale);
            }
            waterView.setLayoutParams(params);
            waterView.setVisibility(VISIBLE);
        }
    }

    /**
     * A tap on the picture is a click on this page; the listener receives the picture view.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        photoView.setOnClickListener(l);
    }
}
