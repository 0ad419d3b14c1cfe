/*
 * Receives an unwrapped result: either typed items with a message, or an error code with a
 * message.
 */
package net.solvetra.jiaba.retrofit;

public interface JiabaCallback<B> {

    public void success(B b, String msg);

    public void failure(int err, String msg);

}
