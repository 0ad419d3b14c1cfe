/*
 * Declares callbacks for a chat fragment that report a user home page load and an event-info
 * request.
 */
package net.solvetra.jiaba.view;

import net.solvetra.jiaba.model.discovery.DiscoveryResultItemsUser;
import net.solvetra.jiaba.model.discovery.UserHomePageResult;

public interface IHomeMessageChatFragmentView {
    void loadUserHomeInfoSuccess(UserHomePageResult.Items items);

    void loadUserHomeInfoFailure(int code, String message);

    /**
     * The event-info success delivers a DiscoveryResultItemsUser object.
     */
    void getEventInfoSuccess(DiscoveryResultItemsUser mUser);

    void getEventInfoFailure(int type, String message);
}
