package net.solvetra.jiaba.model.basemodel;

/**
 * Base of the result types that name a reply's items (their nested Items class); the envelope
 * itself is read as retrofit.BaseResultInfo.
 */
public class ResponseResultBase<T> extends ResponseResultAbstract {
}
