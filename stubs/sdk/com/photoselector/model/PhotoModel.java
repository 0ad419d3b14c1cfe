/*
 * Stand-in for the photo picker library's PhotoModel: one photo, by id and path (a local file
 * path or an http url), with the optional watermark to draw over it in the preview.
 */
package com.photoselector.model;

import java.io.Serializable;

public class PhotoModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String originalPath;
    private int waterResId;
    private int waterWidth;
    private int waterHeight;
    private int screenWidth;

    public PhotoModel() {
    }

    public PhotoModel(int id, String originalPath) {
        this.id = id;
        this.originalPath = originalPath;
    }

    public int getId() {
        return id;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    /**
     * Drawable drawn over the photo in the preview; 0 for none.
     */
    public int getWaterResId() {
        return waterResId;
    }

    public void setWaterResId(int waterResId) {
        this.waterResId = waterResId;
    }

    public int getWaterWidth() {
        return waterWidth;
    }

    public void setWaterWidth(int waterWidth) {
        this.waterWidth = waterWidth;
    }

    public int getWaterHeight() {
        return waterHeight;
    }

    public void setWaterHeight(int waterHeight) {
        this.waterHeight = waterHeight;
    }

    /**
     * Screen width the watermark size was given for; the preview scales the watermark by the
     * real screen width over this.
     */
    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    /**
     * Same photo: same id and same path (copies returned by another screen match the originals).
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PhotoModel)) {
            return false;
        }
        PhotoModel other = (PhotoModel) o;
        return id == other.id && (originalPath == null ? other.originalPath == null : originalPath.equals(other.originalPath));
    }

    @Override
    public int hashCode() {
        return 31 * id + (originalPath == null ? 0 : originalPath.hashCode());
    }
}
