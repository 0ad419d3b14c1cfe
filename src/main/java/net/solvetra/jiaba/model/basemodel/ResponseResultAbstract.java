/*
 * Empty abstract root that ResponseResultOnListener's type parameter is bounded by.
 */
package net.solvetra.jiaba.model.basemodel;

public abstract class ResponseResultAbstract {
}
