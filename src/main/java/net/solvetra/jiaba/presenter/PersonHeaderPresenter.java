/*
 * Drives the avatar screen: it shows the current or a freshly cropped avatar, opens the camera,
 * gallery and server-album pickers, saves an avatar image to the device gallery, and handles
 * upload results from BaseUploadPresenter2. uploadInfos takes a bitmap and its CropPhotosInfo,
 * finds the picture's main colour, attaches it to the info and posts it as the new avatar. A
 * successful post stores the avatar id, URL and status in SettingsPreferenceHelper, the same URL
 * key PersonBaseinfoPresenter reads. Saving to the gallery loads the bitmap with Glide, writes it
 * to MediaStore on a JobExecutor thread and reports back on the UI thread.
 */
package net.solvetra.jiaba.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

import net.solvetra.cnlib.java.executor.Interactor;
import net.solvetra.cnlib.java.executor.JobExecutor;
import net.solvetra.cnlib.java.executor.UIThread;
import net.solvetra.cnlib.java.utils.PaletteUtil;
import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.activity.ActivityFactory;
import net.solvetra.jiaba.activity.HomeAlbumPageActivity;
import net.solvetra.jiaba.model.biz.IInfoEditBiz;
import net.solvetra.jiaba.model.biz.impl.InfoEditBiz;
import net.solvetra.jiaba.model.person.CropPhotosInfo;
import net.solvetra.jiaba.model.person.UserBaseInfo;
import net.solvetra.jiaba.model.person.post.UserBaseInfoPost;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.utils.FileUtil;
import net.solvetra.jiaba.utils.PicturesUtil;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;
import net.solvetra.jiaba.view.IHomePersonHeaderActivityView;

public class PersonHeaderPresenter extends BaseUploadPresenter2 {

    private IHomePersonHeaderActivityView headerView;
    /**
     * Used only by uploadInfos.
     */
    private IInfoEditBiz infoEditBiz;

    public PersonHeaderPresenter(IHomePersonHeaderActivityView view) {
        this.headerView = view;
        infoEditBiz = new InfoEditBiz();
    }

    public void showUserHeader(Context context, ImageView imageView, String path){
        // Gender 2 selects the woman images; any other value, including the default 1 when none is
        // stored, selects the man images.
        int sex = SettingsPreferenceHelper.getIntance().getInt("my_info_gender", 1);
        // An empty path loads the bundled default directly; otherwise the default is both
        // placeholder and error image. Unlike PersonBaseinfoPresenter, no circle transform is
        // applied here.
        if (StringUtil.isEmpty(path)){
            if (2 == sex){
                Glide.with(context).load(R.mipmap.home_header_woman).into(imageView);
            } else {
                Glide.with(context).load(R.mipmap.home_header_man).into(imageView);
            }
        } else {
            if (2 == sex){
                Glide.with(context).load(path).placeholder(R.mipmap.home_header_woman)
                        .error(R.mipmap.home_header_woman).into(imageView);
            } else {
                Glide.with(context).load(path).placeholder(R.mipmap.home_header_man)
                        .error(R.mipmap.home_header_man).into(imageView);
            }
        }
    }

    /**
     * Shows a just-cropped image from a Uri, with the same gender-based placeholder and error
     * images as showUserHeader.
     */
    public void showClipHeader(Context context, ImageView imageView, Uri uri){
        int sex = SettingsPreferenceHelper.getIntance().getInt("my_info_gender", 1);
        if (2 == sex){
            Glide.with(context).load(uri).placeholder(R.mipmap.home_header_woman)
                    .error(R.mipmap.home_header_woman).into(imageView);
        } else {
            Glide.with(context).load(uri).placeholder(R.mipmap.home_header_man)
                    .error(R.mipmap.home_header_man).into(imageView);
        }
    }

    /**
     * Passes back the Uri from ActivityFactory.takePhoto unchanged.
     */
    public Uri takePhoto(Activity activity){
        return ActivityFactory.takePhoto(activity);
    }

    public void chooseFromPhone(Activity activity){
        ActivityFactory.chooseFromPhoneSingle(activity);
    }

    public void chooseFromService(Activity activity){
        // The bundle carries a title, the stored token and is_choose set to 1 for
        // HomeAlbumPageActivity; the result returns to the activity under request code 1204, so
        // its onActivityResult must match that code.
        Bundle bundle = new Bundle();
        bundle.putString("title_text", activity.getResources().getString(R.string.home_person_album));
        // The cast assumes the stored token is a String; a missing token yields the empty default.
        bundle.putString("user_token", (String) SettingsPreferenceHelper.getIntance().getParam("my_info_token", ""));
        bundle.putInt("is_choose", 1);
        ActivityFactory.actionStartActivityForResult(activity, HomeAlbumPageActivity.class, 1204, bundle);
    }

    public void saveToPhone(final Context context, String url){
        // The progress shown here is hidden by the view's saveHeaderSuccess or saveHeaderFailure;
        // a bitmap that fails to load reports saveHeaderFailure.
        ProgressUtil.getIntance().show(context);
        Glide.with(context).load(url).asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                        // insertImage writes through the content resolver, so it is moved off the
                        // main thread onto JobExecutor.
                        JobExecutor.getInstance().execute(new Interactor() {
                            @Override
                            public void run() {
                                // insertImage returns null when the insert fails; this local url
                                // shadows the parameter and holds the inserted image's location.
                                final String url = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                                        resource, FileUtil.getfilepath("", ".jpg"), "");
                                // View callbacks must run on the UI thread, so the result is
                                // posted back through UIThread.
                                UIThread.getInstance().post(new Interactor() {
                                    @Override
                                    public void run() {
                                        if (url == null) {
                                            headerView.saveHeaderFailure();
                                        } else {
                                            // refreshMedia runs before saveHeaderSuccess, so the
                                            // view is told only after it has been called.
                                            PicturesUtil.refreshMedia(context, new File(url));
                                            headerView.saveHeaderSuccess();
                                        }
                                    }
                                });
                            }
                        });

                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        headerView.saveHeaderFailure();
                    }
                }
                );
    }

    /**
     * Called by BaseUploadPresenter2 when a picture upload completes; the CropPhotosInfo goes to
     * the view and this presenter keeps nothing of it.
     */
    @Override
    protected void uploadSuccess(Context context, CropPhotosInfo info) {
        headerView.uploadHeaderPicSuccess(info);
    }

    public void uploadInfos(final Context context, Bitmap bitmap, final CropPhotosInfo info) {
        // The colour arrives through PaletteUtil's listener, so the profile update starts only
        // inside that callback.
        PaletteUtil.obtailMainColor(bitmap, new PaletteUtil.OnPaletteResultListener() {
            @Override
            public void onPaletteResult(String mainColor) {
                // A null main colour counts as an upload failure, and no profile update is sent.
                if (mainColor == null) {
                    headerView.uploadHeaderFailure("上传失败");
                } else {
                    UserBaseInfoPost post = new UserBaseInfoPost(context);
                    // The colour is written into the caller's CropPhotosInfo, so the caller's
                    // object changes too.
                    info.setMain_color(mainColor);
                    post.setAvatar(info);
                    infoEditBiz.updateUserBaseInfo(post, new JiabaCallback<UserBaseInfo>() {
                        @Override
                        public void success(UserBaseInfo userBaseInfo, String mes) {
                            // Avatar id, URL and status are stored only after the server accepts
                            // the post, and they come from the response rather than from the info
                            // that was sent; status is set to the string 2.
                            SettingsPreferenceHelper.getIntance().setParam("my_info_avatar_param", userBaseInfo.getAvatar().getId(), "0");
                            SettingsPreferenceHelper.getIntance().setParam("my_info_avatar_url", userBaseInfo.getAvatar().getUrl(), "");
                            SettingsPreferenceHelper.getIntance().setParam("my_info_avatar_status", "2", "1");
                            headerView.uploadHeaderSuccess("上传成功");
                        }

                        @Override
                        public void failure(int errorCode, String error) {
                            headerView.uploadHeaderFailure(error);
                        }
                    });
                }
            }
        });
    }

    /**
     * Both this base-class failure and a failed profile post reach the view through
     * uploadHeaderFailure.
     */
    @Override
    protected void uploadFailure(String error) {
        headerView.uploadHeaderFailure(error);
    }
}
