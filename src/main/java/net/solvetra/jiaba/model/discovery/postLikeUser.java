/*
 * Empty class with no fields or methods of its own.
 */
package net.solvetra.jiaba.model.discovery;

public class postLikeUser {
}
