/*
 * Stand-in for the update SDK's UpdateApi: the outcome callback of an update check.
 */
package com.wind.updateapp;

public class UpdateApi {

    public interface UpdateListener {
        /**
         * @param updateStatus 1 a newer version exists, 0 none, 2 the check failed
         * @param info         the newest version, or null when the check failed
         */
        void onUpdateReturned(int updateStatus, UpdateInfo info);
    }
}
