/*
 * Holds a name, an id card number and a photo list for an identity check, all stored as passed to
 * the constructor.
 */
package net.solvetra.jiaba.model.person.post;

import android.content.Context;

import java.util.List;

import net.solvetra.jiaba.model.basemodel.PostBaseToken;
import net.solvetra.jiaba.model.person.CropPhotosInfo;

public class UserIdentityInfoPost extends PostBaseToken
{


    public UserIdentityInfoPost(Context context,String name,String id_card,List<CropPhotosInfo> pic)
    {
        super(context);
        this.name = name;
        this.id_card = id_card;
        this.pic = pic;
    }

    private String name;
    private String id_card;
    /**
     * The null initializer runs before the constructor body, which then overwrites it, so pic ends
     * up as whatever list the caller gave, null included.
     */
    private List<CropPhotosInfo> pic = null;

}
