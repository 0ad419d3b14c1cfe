package net.solvetra.jiaba.model.person;

import java.util.List;

/**
 * One page of a user's album and the album's total size.
 */
public class PagePhotosInfo {

    private List<PhotosInfo> photos;
    private int totalCount;

    public List<PhotosInfo> getPhotos() {
        return photos;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
