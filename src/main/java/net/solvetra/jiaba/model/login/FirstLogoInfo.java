/*
 * Holds a single logo URL field, which is exposed only through a getter.
 */
package net.solvetra.jiaba.model.login;

/**
 * 第一次登陆logo实体类
 */
public class FirstLogoInfo{

    String logo_url ;

    public String getLogo_url() {
        return logo_url;
    }
}
