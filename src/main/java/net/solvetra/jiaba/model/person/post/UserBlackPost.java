/*
 * Asks for a list page with page fixed at 1 and count at 10, plus a time value from the caller or,
 * when that is empty, a stamp of the current date.
 */
package net.solvetra.jiaba.model.person.post;

import android.content.Context;

import java.util.Date;

import net.solvetra.cnlib.java.utils.DateUtil;
import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.model.basemodel.PostBaseToken;

public class UserBlackPost extends PostBaseToken {

    public UserBlackPost(Context context,String lasttime) {
        super(context);
        // When StringUtil.isEmpty reports lasttime empty, DateUtil stamps new Date() instead;
        // otherwise lasttime is kept as given.
        if(StringUtil.isEmpty(lasttime)) {
            time = DateUtil.getYYYYMMDDHHMMSS10Stamp(new Date());
        }
        else
            time = lasttime;

    }

    private int page = 1;
    private int count = 10;
    private String time ;

}
