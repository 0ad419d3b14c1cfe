package net.solvetra.jiaba.view;

import java.util.List;

import net.solvetra.jiaba.model.person.BlacksInfo;

/**
 * Blacklist load and removal callbacks.
 */
public interface ISettingsBlackFragmentView {
    /**
     *加载黑名单成功返回的列表
     */
    void getListSuccess(List<BlacksInfo> listInfo);

    /**
     *加载黑名单失败
     */
    void getListFailure();

    /**
     * 移除黑名单成功
     */
    void removeBlacksSuccess(String positions,String msg);

    /**
     * positions is passed back as given to removeBlacks.
     */
    void removeBlacksFailure(String positions,String resultMessage);

}
