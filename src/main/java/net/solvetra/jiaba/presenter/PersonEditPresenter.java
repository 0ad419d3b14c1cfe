/*
 * Handles editing of one text field of the user profile: loadDefaultValue pushes the stored value
 * for a preference name to the view, and submit sends a changed value to the server through
 * InfoEditBiz. The preference name carried by MenuPersonImportantsInfo chooses which
 * UserBaseInfoPost setter receives the value. After a successful update, the new value and any
 * remaining key count are written to SettingsPreferenceHelper before the view is told, so later
 * loads see the saved value.
 */
package net.solvetra.jiaba.presenter;

import android.content.Context;

import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.jiaba.model.biz.IInfoEditBiz;
import net.solvetra.jiaba.model.biz.impl.InfoEditBiz;
import net.solvetra.jiaba.model.person.MenuPersonImportantsInfo;
import net.solvetra.jiaba.model.person.UserBaseInfo;
import net.solvetra.jiaba.model.person.post.UserBaseInfoPost;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;
import net.solvetra.jiaba.view.IHomePersonEditActivityView;

public class PersonEditPresenter {

    private IHomePersonEditActivityView editView;

    private IInfoEditBiz infoBiz = null;

    public PersonEditPresenter(IHomePersonEditActivityView view){
        this.editView = view;
        infoBiz = new InfoEditBiz();
    }

    public void loadDefaultValue(String preferenceName){
        // A missing preference reaches the view as an empty string rather than null.
        String defaultValue = SettingsPreferenceHelper.getIntance().getString(preferenceName,"");
        editView.showDefaultValue(defaultValue);
    }

    public void submit(final Context context, final MenuPersonImportantsInfo menuData, final String newValue, final String oldValue) {
        // An unchanged value ends here, with no request and no view callback.
        if (!newValue.equals(oldValue)){
            boolean isdo = true;
            UserBaseInfoPost infopost = new UserBaseInfoPost(context);

            if ("my_info_family_desc".equals(menuData.get_preferenceNames())){
                infopost.setFamily_desc(newValue);
            }else if ("my_info_sex_understand".equals(menuData.get_preferenceNames())) {
                infopost.setSex_understand(newValue);
            } else if ("my_info_emotion_experience".equals(menuData.get_preferenceNames())) {
                infopost.setEmotion_experience(newValue);
            } else if ("my_info_object_ask".equals(menuData.get_preferenceNames())) {
                infopost.setObject_ask(newValue);
            } else if ("my_info_qq".equals(menuData.get_preferenceNames())) {
                infopost.setQq(newValue);
            } else if ("my_info_weixin".equals(menuData.get_preferenceNames())) {
                infopost.setWeixin(newValue);
            }else {
                // Preference names outside these six are not sent, and again the view hears
                // nothing.
                isdo = false;
            }

            if (isdo) {
                ProgressUtil.getIntance().show(context);
                infoBiz.updateUserBaseInfo(infopost, new JiabaCallback<UserBaseInfo>() {
                    @Override
                    public void success(UserBaseInfo userBaseInfo, String mes) {
                        // Local storage is updated only after the server accepts the change, so a
                        // failed request leaves the old value in place.
                        SettingsPreferenceHelper.getIntance().setParam(menuData.get_preferenceNames(), newValue, oldValue);
                        // A left_keys of zero or below does not overwrite the stored count.
                        if (userBaseInfo.getLeft_keys() > 0){
                            SettingsPreferenceHelper.getIntance().setParam("my_info_left_keys", userBaseInfo.getLeft_keys(), 0);
                        }
                        // add_keys from the response goes to the view along with a fixed success
                        // message.
                        editView.submitSuccess(userBaseInfo.getAdd_keys(), "更改成功！");
                    }

                    @Override
                    public void failure(int errorCode, String error) {
                        editView.submitFailure(error);
                    }
                });
            }
        }
    }
}
