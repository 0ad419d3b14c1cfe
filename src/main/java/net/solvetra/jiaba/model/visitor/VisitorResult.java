package net.solvetra.jiaba.model.visitor;

import net.solvetra.jiaba.model.basemodel.ResponseResultBase;

/**
 * 获取访客列表
 */
public class VisitorResult extends ResponseResultBase {
}
