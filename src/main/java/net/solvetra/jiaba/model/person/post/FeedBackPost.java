/*
 * Bundles feedback text with a list of photo entries, both stored as given in the constructor with
 * no check for null or empty.
 */
package net.solvetra.jiaba.model.person.post;

import android.content.Context;

import java.util.List;

import net.solvetra.jiaba.model.basemodel.PostBaseToken;
import net.solvetra.jiaba.model.person.CropPhotosInfo;

public class FeedBackPost extends PostBaseToken {

    public FeedBackPost(Context context,String content,List<CropPhotosInfo> pic) {
        super(context);
        this.content = content;
        this.pic = pic;

    }

    private String content;
    private List<CropPhotosInfo> pic;

}
