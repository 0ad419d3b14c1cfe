/*
 * Backs the personal base-info screen by validating and submitting a map of changed profile fields
 * through InfoEditBiz, and by drawing the stored avatar as a circle in a given ImageView.
 * Submitting shows a progress indicator, builds a UserBaseInfoPost from the map and reports the
 * server result to the view's submitSuccess or submitFailure; nothing in this class hides the
 * indicator. Avatar drawing reads the avatar URL and gender from SettingsPreferenceHelper, so it
 * shows whatever was last saved there.
 */
package net.solvetra.jiaba.presenter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.util.Map;

import net.solvetra.cnlib.java.glide.GlideCircleTransform;
import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.model.biz.IInfoEditBiz;
import net.solvetra.jiaba.model.biz.impl.InfoEditBiz;
import net.solvetra.jiaba.model.person.post.UserBaseInfoPost;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;
import net.solvetra.jiaba.utils.ToastUtil;
import net.solvetra.jiaba.view.IHomePersonBaseinfoActivityView;

public class PersonBaseinfoPresenter {

    private IHomePersonBaseinfoActivityView baseinfoView;
    /**
     * Created once in the constructor and shared by every submission from this presenter.
     */
    private IInfoEditBiz infoBiz = null;

    public PersonBaseinfoPresenter(IHomePersonBaseinfoActivityView view){
        this.baseinfoView = view;
        infoBiz = new InfoEditBiz();
    }

    /**
     * changedValues is keyed by preference names; only the my_info_nickname entry is checked here,
     * and the rest go to UserBaseInfoPost.groupPost unexamined.
     */
    public void submitBaseinfoChanged(final Context context, Map<String, String> changedValues){
        // Only an empty string blocks the request with a toast; a map with no nickname key gives
        // null, which does not equal the empty string, so it is submitted.
        if ("".equals(changedValues.get("my_info_nickname"))){
            ToastUtil.showToast(context, R.string.home_person_alert_hint_nikename);
        } else {
            ProgressUtil.getIntance().show(context);
            UserBaseInfoPost infopost = new UserBaseInfoPost(context);
            infopost.groupPost(changedValues);
            infoBiz.updateUserBaseInfo(infopost, new JiabaCallback() {
                @Override
                public void success(Object o, String mes) {
                    // The response object is ignored and the view gets a fixed success message.
                    baseinfoView.submitSuccess("更改成功！");
                }

                @Override
                public void failure(int errorCode, String error) {
                    baseinfoView.submitFailure(error);
                }
            });
        }
    }

    public void showUserHeader(Context context, ImageView iv){
        // An empty URL means no uploaded avatar, so a bundled default is drawn instead.
        String url = SettingsPreferenceHelper.getIntance().getString("my_info_avatar_url","");
        // Gender 2 picks the woman default; 1 (the fallback when nothing is stored) and any other
        // value pick the man default.
        int sex = SettingsPreferenceHelper.getIntance().getInt("my_info_gender",1);
        if (StringUtil.isEmpty(url)){
            if (2 == sex){
                Glide.with(context)
                        .load(R.mipmap.home_header_woman_2)
                        .transform(new GlideCircleTransform(context,
                                R.dimen.x6,
                                R.color.color_home_ebebeb))
                        .into(iv);
            } else {
                Glide.with(context)
                        .load(R.mipmap.home_header_man_2)
                        .transform(new GlideCircleTransform(context,
                                R.dimen.x6,
                                R.color.color_home_ebebeb))
                        .into(iv);
            }
        } else {
            if (2 == sex){
                // With a URL, the gender default serves as both the loading placeholder and the
                // error image, so the circle is never left blank; all four branches use the same
                // border dimension and colour.
                Glide.with(context)
                        .load(url)
                        .placeholder(R.mipmap.home_header_woman_2)
                        .error(R.mipmap.home_header_woman_2)
                        .transform(new GlideCircleTransform(context,
                                R.dimen.x6,
                                R.color.color_home_ebebeb))
                        .into(iv);
            } else {
                Glide.with(context)
                        .load(url)
                        .placeholder(R.mipmap.home_header_man_2)
                        .error(R.mipmap.home_header_man_2)
                        .transform(new GlideCircleTransform(context,
                                R.dimen.x6,
                                R.color.color_home_ebebeb))
                        .into(iv);
            }
        }
    }


}
