/*
 * Drives the personal tab. It turns album entries into PhotoModel items for display and loads the
 * user's own profile, copying it into preferences. It draws the round avatar with a default image
 * chosen by gender and saves the caili value. It also opens the edit screens and picks or takes
 * photos. After BaseUploadPresenter uploads photos, uploadSuccess registers them with the album
 * service and deletes their temp files. Both the avatar code and the caili update read and write
 * SettingsPreferenceHelper keys, so the stored gender and key counts are state shared with the
 * rest of the app.
 */
package net.solvetra.jiaba.presenter;

import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.photoselector.model.PhotoModel;

import java.util.ArrayList;
import java.util.List;

import net.solvetra.cnlib.java.glide.GlideCircleTransform;
import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.activity.ActivityFactory;
import net.solvetra.jiaba.activity.HomePersonEditActivity;
import net.solvetra.jiaba.activity.HomePersonHouseActivity;
import net.solvetra.jiaba.model.basemodel.PostBaseToken;
import net.solvetra.jiaba.model.biz.IAlbumBiz;
import net.solvetra.jiaba.model.biz.IInfoEditBiz;
import net.solvetra.jiaba.model.biz.impl.AlbumBiz;
import net.solvetra.jiaba.model.biz.impl.InfoEditBiz;
import net.solvetra.jiaba.model.person.CropPhotosInfo;
import net.solvetra.jiaba.model.person.MenuPersonImportantsInfo;
import net.solvetra.jiaba.model.person.PhotosInfo;
import net.solvetra.jiaba.model.person.UserBaseInfo;
import net.solvetra.jiaba.model.person.UserSelfInfo;
import net.solvetra.jiaba.model.person.post.PicturesPost;
import net.solvetra.jiaba.model.person.post.UserBaseInfoPost;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.utils.PicturesUtil;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;
import net.solvetra.jiaba.view.IPersonFragmentView;

/**
 * 首页底部切换到个人界面Fragment的的Presenter
 */
public class PersonPresenter extends BaseUploadPresenter {

    private IPersonFragmentView personView = null;

    private IInfoEditBiz infoBiz = null;
    private IAlbumBiz albumBiz;

    public PersonPresenter(IPersonFragmentView personView) {
        this.personView = personView;

        albumBiz = new AlbumBiz();
        infoBiz = new InfoEditBiz();
    }

    /**
     * Converts each PhotosInfo with changeToPhotoModel, keeping the order. An empty list shows an
     * empty album, and a null list throws a NullPointerException in the loop.
     */
    public void loadAlbums(List<PhotosInfo> list) {
        ArrayList<PhotoModel> l = new ArrayList<>();

        for (PhotosInfo photo : list) {
            l.add(photo.changeToPhotoModel());
        }
        personView.showAlbum(l);
    }

    /**
     * Shows the progress dialog before the request starts.
     */
    public void loadSelfUserInfos(final Context context) {
        ProgressUtil.getIntance().show(context);
        PostBaseToken tokenPost = new PostBaseToken(context);

        infoBiz.loadUserSelfInfos(tokenPost, new JiabaCallback<UserSelfInfo>() {
            @Override
            public void success(UserSelfInfo userSelfInfo, String mes) {
                // Writes the profile to preferences before notifying the view, so anything the
                // view reads from preferences is already current.
                userSelfInfo.setToPreference();
                personView.loadSelfUserInfosSuccess(userSelfInfo);
            }

            @Override
            public void failure(int errorCode, String error) {
                personView.loadSelfUserInfosFailure(error);
            }
        });
    }

    /**
     * Reads the gender from "my_info_gender", the key RegisterPresenter stores. It defaults to 1,
     * and only 2 selects the woman image, so any other value, including a missing one, gets the
     * man image.
     */
    public void showUserHeader(Context context, String url, ImageView view) {
        // 2 = female
        int sex = SettingsPreferenceHelper.getIntance().getInt("my_info_gender", 1);

        // With no URL the local default image is loaded directly. Otherwise the URL is loaded with
        // the same default as placeholder and error image. Every branch applies the same circular
        // transform.
        if (StringUtil.isEmpty(url)) {
            if (2 == sex) {
                Glide.with(context).load(R.mipmap.home_header_woman_2).transform(new GlideCircleTransform(context, R.dimen.x6, R.color.color_home_ebebeb)).into(view);
            } else {
                Glide.with(context).load(R.mipmap.home_header_man_2).transform(new GlideCircleTransform(context, R.dimen.x6, R.color.color_home_ebebeb)).into(view);
            }
        } else {
            if (2 == sex) {
                Glide.with(context).load(url).placeholder(R.mipmap.home_header_woman_2).error(R.mipmap.home_header_woman_2).transform(new GlideCircleTransform(context, R.dimen.x6, R.color.color_home_ebebeb)).into(view);
            } else {
                Glide.with(context).load(url).placeholder(R.mipmap.home_header_man_2).error(R.mipmap.home_header_man_2).transform(new GlideCircleTransform(context, R.dimen.x6, R.color.color_home_ebebeb)).into(view);
            }
        }
    }

    public void submitCaili(final Context context, final String caili) {
        ProgressUtil.getIntance().show(context);

        UserBaseInfoPost infopost = new UserBaseInfoPost(context);
        infopost.setBride(caili);

        infoBiz.updateUserBaseInfo(infopost, new JiabaCallback<UserBaseInfo>() {
            @Override
            public void success(UserBaseInfo userBaseInfo, String mes) {
                // The caili value is stored locally only after the server accepts it.
                SettingsPreferenceHelper.getIntance().setParam("my_info_bride", caili, "");
                // The remaining key count is saved only when positive. A result of 0 leaves the
                // previously stored count in place.
                if(userBaseInfo.getLeft_keys() > 0) {
                    SettingsPreferenceHelper.getIntance().setParam("my_info_left_keys", userBaseInfo.getLeft_keys(), 0);
                }
                // Passes add_keys from the response to the view together with the fixed success
                // text.
                personView.submitCailiSuccess(userBaseInfo.getAdd_keys(),"更改成功！");
            }

            @Override
            public void failure(int errorCode, String error) {
                personView.submitCailiFailure(error);
            }
        });

    }

    public void openHomePersonEditActivity(Fragment frg , MenuPersonImportantsInfo item) {
        Bundle bundle = new Bundle();
        // The item travels as a Serializable under "edit_data".
        bundle.putSerializable("edit_data", item);
        // Uses request code 1205, which openHomePersonHouseActivity also uses.
        ActivityFactory.actionStartActivityForResult(frg, HomePersonEditActivity.class, 1205, bundle);
    }

    public void openHomePersonHouseActivity(Fragment frg) {
        ActivityFactory.actionStartActivityForResult(frg,HomePersonHouseActivity.class,1205);
    }

    public void chooseFromPhone(Fragment frg,int num) {
        ActivityFactory.chooseFromPhone(frg, num);
    }

    public Uri takePhoto(Fragment frg) {
        return ActivityFactory.takePhoto(frg);
    }

    /**
     * Runs after BaseUploadPresenter has uploaded the files. It then reports the uploaded photos
     * to the album service as a PicturesPost.
     */
    @Override
    protected void uploadSuccess(final Context context, final List<CropPhotosInfo> list) {
        PicturesPost post = new PicturesPost(context);
        post.setPhoto(list);
        albumBiz.submitPhotosSuccessInfo(post, new JiabaCallback<List<PhotosInfo>>() {
            @Override
            public void success(List<PhotosInfo> result, String mes) {
                // Temp files are deleted only when the server call succeeds. On failure they are
                // left on disk.
                for (CropPhotosInfo crop : list) {
                    PicturesUtil.deleteImgTmp(context, crop.getTempPath());
                }

                List<PhotoModel> p = new ArrayList<>();

                // Converts the server's returned list, not the input list, so the view gets the
                // server's photo records.
                for (PhotosInfo info : result) {
                    p.add(info.changeToPhotoModel());
                }

                personView.uploadSuccess(p, mes);

            }

            @Override
            public void failure(int errorCode, String error) {
                personView.uploadFailure(error);
            }
        });
    }

    @Override
    protected void uploadFailure(String error) {
        personView.uploadFailure(error);
    }
}
