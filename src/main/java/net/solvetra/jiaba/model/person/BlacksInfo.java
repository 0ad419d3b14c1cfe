package net.solvetra.jiaba.model.person;

/**
 * A user on my blacklist and when I put them there; checked is the row's selection on this
 * device only and is not sent or read.
 */
public class BlacksInfo {

    private String token;
    private String nickname;
    private int age;
    private String create_time;
    private PhotosInfo avatar;

    private transient boolean checked;

    public String getToken() {
        return token;
    }

    public String getNickname() {
        return nickname;
    }

    public int getAge() {
        return age;
    }

    public String getCreate_time() {
        return create_time;
    }

    public PhotosInfo getAvatar() {
        return avatar;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
