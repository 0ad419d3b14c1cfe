package net.solvetra.jiaba.model.basemodel;

/**
 * Result body in the envelope shape: error code (0 is success), message and the typed items.
 */
public class ResponseResultBase<T> extends ResponseResultAbstract {

    private int err;
    private String msg;
    private T items;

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
