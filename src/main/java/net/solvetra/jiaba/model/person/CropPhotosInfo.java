/*
 * Extends PhotosInfo with pixel dimensions, a temporary local path and a size value for a photo.
 */
package net.solvetra.jiaba.model.person;

import com.google.gson.annotations.Expose;

/**
 * 推荐照片到圈子的实体
 */

public class CropPhotosInfo extends PhotosInfo {
    @Expose
    private int width;
    @Expose
    private int height;
    @Expose
    private String tempPath;

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Sets both dimensions and the matching pic_size text together; for example, 640 and 480 give
     * "640x480". This is the only place pic_size is assigned.
     */
    public void setWidthAndHeight(int w, int h) {
        this.width = w;
        this.height = h;
        this.pic_size = w + "x" + h;
    }

    private String pic_size;
    private long size;

    public String getTempPath() {
        return tempPath;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
