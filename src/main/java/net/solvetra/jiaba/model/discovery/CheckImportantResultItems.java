/*
 * Plain data holder for a check result: six String fields and a list of CropPhotosInfo, each with
 * a getter and setter that store and return the value unchanged.
 */
package net.solvetra.jiaba.model.discovery;

import java.util.List;

import net.solvetra.jiaba.model.person.CropPhotosInfo;

public class CheckImportantResultItems{

    private String key;
    private String qq;
    private String weixin;
    /**
     * is_pay and left_keys are Strings, not numbers or booleans, so callers must parse them before
     * any arithmetic or comparison.
     */
    private String is_pay;
    private String left_keys;
    private String sex_understand;
    /**
     * Unlike the other fields, homeagain is package-private and has no initial value, so
     * getHomeagain returns null until setHomeagain is called.
     */
    List<CropPhotosInfo> homeagain;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getIs_pay() {
        return is_pay;
    }

    public void setIs_pay(String is_pay) {
        this.is_pay = is_pay;
    }

    public String getLeft_keys() {
        return left_keys;
    }

    public void setLeft_keys(String left_keys) {
        this.left_keys = left_keys;
    }

    public String getSex_understand() {
        return sex_understand;
    }

    public void setSex_understand(String sex_understand) {
        this.sex_understand = sex_understand;
    }

    public List<CropPhotosInfo> getHomeagain() {
        return homeagain;
    }

    public void setHomeagain(List<CropPhotosInfo> homeagain) {
        this.homeagain = homeagain;
    }
}
