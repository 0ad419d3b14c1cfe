package net.solvetra.jiaba.huanxin;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.util.ArrayList;
import java.util.List;

import net.solvetra.cnlib.java.utils.LogUtil;
import net.solvetra.jiaba.huanxin.parse.UserProfileManager;
import net.solvetra.jiaba.huanxin.utils.PreferenceManager;

/**
 * Drives the chat client: start-up, sign-in with the user's md5 uid and token, sign-out, and the
 * like notifications state (uids of users who like me, new likes not seen yet).
 */
public class HuanXinHelper {

    private static final String TAG = "HuanXinHelper";

    /**
     * Told when a sync of contact infos has finished.
     */
    public interface DataSyncListener {
        void onSyncComplete(boolean success);
    }

    private static HuanXinHelper instance = null;

    private HuanXinDemoModel model = null;
    private UserProfileManager userProfileManager = null;

    private List<String> likeUserUids = new ArrayList<String>();
    private List<String> likeUserUidsTemp = new ArrayList<String>();
    private int likeUserCount = 0;

    private HuanXinHelper() {
    }

    public static synchronized HuanXinHelper getInstance() {
        if (instance == null) {
            instance = new HuanXinHelper();
        }
        return instance;
    }

    public void init(Context context) {
        PreferenceManager.init(context);
        EMClient.getInstance().init(context);
        model = new HuanXinDemoModel();
        userProfileManager = new UserProfileManager();
        userProfileManager.init(context);
    }

    public HuanXinDemoModel getModel() {
        return model;
    }

    /**
     * Signs in to chat: the md5 uid is the chat user name and the token its password.
     */
    public void login(final String md5uid, String token) {
        EMClient.getInstance().login(md5uid, token, new EMCallBack() {
            @Override
            public void onSuccess() {
                LogUtil.d(TAG, "chat login success: " + md5uid);
            }

            @Override
            public void onError(int code, String error) {
                LogUtil.e(TAG, "chat login failure, code: " + code + " message: " + error);
            }
        });
    }

    /**
     * Signs out of chat and forgets the signed-in user's chat state.
     */
    public void logout(boolean unbindDeviceToken) {
        EMClient.getInstance().logout(unbindDeviceToken, new EMCallBack() {
            @Override
            public void onSuccess() {
                reset();
            }

            @Override
            public void onError(int code, String error) {
                LogUtil.e(TAG, "chat logout failure, code: " + code + " message: " + error);
            }
        });
    }

    private synchronized void reset() {
        likeUserUids = new ArrayList<String>();
        likeUserUidsTemp = new ArrayList<String>();
        likeUserCount = 0;
        userProfileManager.reset();
    }

    /**
     * Uids of the users who like me, as last loaded from the server.
     */
    public synchronized List<String> getLikeUserUids() {
        return likeUserUids;
    }

    public synchronized void setLikeUserUids(List<String> likeUserUids) {
        this.likeUserUids = likeUserUids;
    }

    /**
     * Uids of new likes not seen yet; the list may be changed by the caller and set back.
     */
    public synchronized List<String> getLikeUserUidsTemp() {
        return likeUserUidsTemp;
    }

    public synchronized void setLikeUserUidsTemp(List<String> likeUserUidsTemp) {
        this.likeUserUidsTemp = likeUserUidsTemp;
    }

    /**
     * Number of new likes not seen yet.
     */
    public synchronized void setLikeUserCount(int likeUserCount) {
        this.likeUserCount = likeUserCount;
    }
}
