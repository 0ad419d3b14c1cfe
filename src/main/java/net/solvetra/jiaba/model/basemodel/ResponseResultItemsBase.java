/*
 * Empty concrete base type with no fields or methods of its own.
 */
package net.solvetra.jiaba.model.basemodel;

public class ResponseResultItemsBase {
}
