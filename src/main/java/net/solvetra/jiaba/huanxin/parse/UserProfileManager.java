/*
 * Keeps the current chat user's profile and the listeners for contact sync. The profile is built
 * lazily from EMClient's current user name plus the nick and avatar cached in PreferenceManager.
 * Setters write both the in-memory user and those preferences. init must run before any listener
 * call, because it creates the list. reset clears the cached user, the stored info and the sync
 * flag.
 */
package net.solvetra.jiaba.huanxin.parse;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.List;

import net.solvetra.jiaba.huanxin.HuanXinHelper;
import net.solvetra.jiaba.huanxin.utils.PreferenceManager;

public class UserProfileManager {

    protected Context appContext = null;

    private EaseUser currentUser;

    private boolean sdkInited = false;

    private List<HuanXinHelper.DataSyncListener> syncContactInfosListeners;

    private boolean isSyncingContactInfosWithServer = false;

    /**
     * Synchronized and idempotent: later calls return true without recreating the list, so
     * registered listeners survive.
     */
    public synchronized boolean init(Context context) {
        if(sdkInited){
            return true;
        }

        syncContactInfosListeners = new ArrayList<HuanXinHelper.DataSyncListener>();


        sdkInited = true;
        return true;
    }

    public void getCurrentUserInfoFromMyService(String nick, String avatar) {
        // The nick is always stored, even if empty; the avatar only when non-empty, so an empty
        // value keeps the previous avatar.
        setCurrentUserNick(nick);
        if (!TextUtils.isEmpty(avatar)) {
            setCurrentUserAvatar(avatar);
        }
    }

    public boolean updateCurrentUserNickName(final String nickname) {
        return true;
    }

    public String uploadUserAvatar(byte[] data) {
        return "";
    }

    private void setCurrentUserNick(String nickname){
        // getCurrentUserInfo builds the user on first use, so this works before any read.
        getCurrentUserInfo().setNick(nickname);
        PreferenceManager.getInstance().setCurrentUserNick(nickname);
    }

    private void setCurrentUserAvatar(String avatar) {
        getCurrentUserInfo().setAvatar(avatar);
        PreferenceManager.getInstance().setCurrentUserAvatar(avatar);
    }

    private String getCurrentUserNick() {
        return  PreferenceManager.getInstance().getCurrentUserNick();
    }

    private String getCurrentUserAvatar() {
        return  PreferenceManager.getInstance().getCurrentUserAvatar();
    }

    public void addSyncContactInfoListener(HuanXinHelper.DataSyncListener listener){
        if(listener == null){
            return;
        }
        // Null and duplicate listeners are ignored, so each listener is notified once.
        if(!syncContactInfosListeners.contains(listener)){
            syncContactInfosListeners.add(listener);
        }
    }

    public void removeSyncContactInfoListener(HuanXinHelper.DataSyncListener listener){
        if(listener == null){
            return;
        }
        if(syncContactInfosListeners.contains(listener)){
            syncContactInfosListeners.remove(listener);
        }
    }

    public void asyncGetCurrentUserInfo() {

    }

    public void asyncGetUserInfo(String username,final EMValueCallBack<EaseUser> callback){

    }

    public void asyncFetchContactInfosFromServer(List<String > usernames,final EMValueCallBack<List<EaseUser>> callback){
         // While the flag is set, further calls return at once; reset() clears it.
         if(isSyncingContactInfosWithServer){
            return;
        }
        isSyncingContactInfosWithServer = true;

    }

    public void notifyContactInfosSyncListener(boolean success){
        // The list is iterated directly, so onSyncComplete must not add or remove listeners.
        for(HuanXinHelper.DataSyncListener listener : syncContactInfosListeners){
            listener.onSyncComplete(success);
        }
    }

    public synchronized  EaseUser getCurrentUserInfo(){
        // Built once per session: user "alice" with no stored nick gets nick "alice", while a
        // stored nick "Al" wins; the avatar is taken as stored, possibly null.
        if(currentUser == null){
            String username = EMClient.getInstance().getCurrentUser();
            currentUser = new EaseUser(username);
            String nick = getCurrentUserNick();
            currentUser.setNick((nick != null) ? nick : username);
            currentUser.setAvatar(getCurrentUserAvatar());
        }
        return  currentUser;
    }

    public synchronized void reset(){
        // After this, the next getCurrentUserInfo rebuilds from the now-cleared preferences, so
        // the nick falls back to the user name.
        isSyncingContactInfosWithServer = false;
        currentUser = null;
        PreferenceManager.getInstance().removeCurrentUserInfo();
    }

    public boolean isSyncingContactInfoWithServer(){
        return isSyncingContactInfosWithServer;
    }
}
