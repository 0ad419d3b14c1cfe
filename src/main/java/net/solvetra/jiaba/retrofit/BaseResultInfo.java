package net.solvetra.jiaba.retrofit;

/**
 * The envelope of every server reply: {"err": code, "msg": text, "items": payload}. An err of 0
 * is success; any other code is an application error whose msg is shown to the user.
 */
public class BaseResultInfo<T> {

    private int err;
    private String msg;
    private T items;

    public boolean isSuccess() {
        return err == 0;
    }

    public int getErr() {
        return err;
    }

    public String getMsg() {
        return msg;
    }

    public T getItems() {
        return items;
    }
}
