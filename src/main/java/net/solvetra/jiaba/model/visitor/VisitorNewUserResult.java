package net.solvetra.jiaba.model.visitor;

import java.util.List;

import net.solvetra.jiaba.model.basemodel.ResponseResultBase;
import net.solvetra.jiaba.model.basemodel.ResponseResultItemsBase;
import net.solvetra.jiaba.model.person.PhotosInfo;

/**
 * Newly registered users shown to visitors: one item per user with the avatar.
 */
public class VisitorNewUserResult extends ResponseResultBase<List<VisitorNewUserResult.Items>> {

    public static class Items extends ResponseResultItemsBase {

        private PhotosInfo avatar;

        public PhotosInfo getAvatar() {
            return avatar;
        }
    }
}
