/*
 * One entry in the visitor list. It holds read-only profile fields for a visitor, a text is_check
 * flag and a nested Avatar. is_check is the only field with a setter, so it is the only value
 * callers can change on an existing instance.
 */
package net.solvetra.jiaba.model.message;

/**
 * 我的访客列表实体
 */
public class MyGuest {
    public String getToken() {
        return token;
    }

    public String getNickname() {
        return nickname;
    }

    public int getAge() {
        return age;
    }

    public String getTime() {
        return time;
    }

    public String getAbode() {
        return abode;
    }

    public String getNative_place() {
        return native_place;
    }

    public String getIs_check() {
        return is_check;
    }

    public void setIs_check(String is_check) {
        this.is_check = is_check;
    }

    public Avatar getAvatar() {
        return avatar;
    }

    private String token;
    private String nickname;
    private int age;
    private String time;
    private String abode;
    private String native_place;
    private String is_check;
    private Avatar avatar;

    /**
     * Avatar exposes only url. param is stored but has no getter, so code outside this class
     * cannot read it.
     */
    public static class Avatar{
        public String getUrl() {
            return url;
        }

        private String url;
        private String param;
    }
}
