/*
 * Stand-in for the app's back end (see StubServer): an application error answered in the
 * envelope.
 */
package net.solvetra.jiaba.server;

/**
 * Thrown by endpoint code to refuse a request; the server answers {"err": err, "msg": msg}.
 */
public class ApiError extends Exception {

    public final int err;

    public ApiError(int err, String msg) {
        super(msg);
        this.err = err;
    }
}
