package net.solvetra.jiaba.model.discovery;

import net.solvetra.jiaba.model.basemodel.ResponseResultBase;
import net.solvetra.jiaba.model.basemodel.ResponseResultItemsBase;

/**
 * Reply to joining an event: the id of the event's chat group.
 */
public class EventJoinResult extends ResponseResultBase<EventJoinResult.Items> {

    public static class Items extends ResponseResultItemsBase {

        private String groupid;

        public String getGroupid() {
            return groupid;
        }
    }
}
