/*
 * Edit and avatar-upload calls that take no callback parameter and return no value.
 */
package net.solvetra.jiaba.model.biz;

import net.solvetra.jiaba.model.register.InfoEditPost;

public interface IInfoEditBiz0 {
    void getInfoEditResult(InfoEditPost post);

    void getUpLoadAvatarResult();
}
