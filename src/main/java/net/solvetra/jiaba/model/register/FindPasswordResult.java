/*
 * Binds the generic result base to an Item that adds nothing, so each item carries only
 * ResponseResultItemsBase fields.
 */
package net.solvetra.jiaba.model.register;

import net.solvetra.jiaba.model.basemodel.ResponseResultItemsBase;
import net.solvetra.jiaba.model.basemodel.ResposeResultBase1;

public class FindPasswordResult extends ResposeResultBase1<FindPasswordResult.Item> {

    public static class Item extends ResponseResultItemsBase {
    }

}
