/*
 * Declares an edit screen that shows a preset text and receives a submit failure, or a success
 * with added keys.
 */
package net.solvetra.jiaba.view;

public interface IHomePersonEditActivityView
{

    /**
     * 显示预设值
     */
    void showDefaultValue(String content);

    /**
     * 提交信息网络错误
     *
     * @param info
     */
    void submitFailure(String info);

    /**
     * 提交信息成功！
     *
     */
    void submitSuccess(int addKeys, String info);


}
