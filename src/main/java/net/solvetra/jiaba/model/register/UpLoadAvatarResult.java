/*
 * Holds an upload reply as a message, an integer error code and a list of strings, each with a
 * plain getter and setter.
 */
package net.solvetra.jiaba.model.register;

import java.util.List;

import net.solvetra.jiaba.model.basemodel.ResponseResultAbstract;

public class UpLoadAvatarResult extends ResponseResultAbstract {
    private String Msg;

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    public int getErr() {
        return Err;
    }

    public void setErr(int Err) {
        this.Err = Err;
    }

    private int Err;

    /**
     * Returns the stored list itself rather than a copy, and null until setItems is called.
     */
    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    private List<String> items;
}
