/*
 * Stand-in for the app's back end (see StubServer): one endpoint's code.
 */
package net.solvetra.jiaba.server;

/**
 * Answers one path. Throwing ApiError answers with that error envelope.
 */
public interface Handler {

    Reply handle(Request request) throws Exception;
}
