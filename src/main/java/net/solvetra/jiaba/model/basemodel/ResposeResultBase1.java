package net.solvetra.jiaba.model.basemodel;

/**
 * Base of the SMS and find-password result types, which name their reply's item (their nested
 * Item class); the envelope itself is read as retrofit.BaseResultInfo.
 */
public class ResposeResultBase1<T> extends ResponseResultAbstract {
}
