package net.solvetra.jiaba.view;

/**
 * Declares callbacks for the sign-out preparation and the cache clearing.
 */
public interface ISettingsFragmentView {

    /**
     * 登出前的动作执行成功
     */
    void beforeSignOutSuccess();


    /**
     * 清除缓存成功
     */
    void cleanCacheSuccess(String message);
}
