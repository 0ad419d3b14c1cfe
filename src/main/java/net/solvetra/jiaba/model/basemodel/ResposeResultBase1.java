package net.solvetra.jiaba.model.basemodel;

/**
 * Result body whose code and message keys are capitalised ("Err", "Msg"), as in
 * UpLoadAvatarResult; items is typed.
 */
public class ResposeResultBase1<T> extends ResponseResultAbstract {

    private int Err;
    private String Msg;
    private T items;

    public int getErr() {
        return Err;
    }

    public String getMsg() {
        return Msg;
    }

    public T getItems() {
        return items;
    }
}
