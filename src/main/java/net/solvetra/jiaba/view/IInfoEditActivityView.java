/*
 * Declares an edit screen that supplies the info to change and the avatar Uri, and receives the
 * submit outcomes as strings.
 */
package net.solvetra.jiaba.view;

import android.net.Uri;

import java.util.List;

public interface IInfoEditActivityView {

    /**
     * 单个更新成功
     *
     */
    void submitSuccess(String value);

    /**
     * 提交失败
     *
     */
    void submitFailure(String value);

    /**
     * 头像文件提交失败
     *
     */
    void submitAvatarFailure(String value);

    /**
     * 获取要更改的个人信息
     */
    List<String> EditInfo();

    /**
     * 获取UpLoad到网络的头像
     */
    Uri getImageUri();

}
