/*
 * Holds a photo list that starts as null and changes only through setPhoto; getPhoto hands back
 * that same list reference, so callers share it.
 */
package net.solvetra.jiaba.model.person.post;

import android.content.Context;

import java.util.List;

import net.solvetra.jiaba.model.basemodel.PostBaseToken;
import net.solvetra.jiaba.model.person.CropPhotosInfo;

public class PicturesPost extends PostBaseToken {

    public PicturesPost(Context context) {
        super(context);
    }

    public List<CropPhotosInfo> getPhoto() {
        return photo;
    }

    public void setPhoto(List<CropPhotosInfo> photo) {
        this.photo = photo;
    }

    private List<CropPhotosInfo> photo = null;

}
