/*
 * Reports whether a network is available by asking the system ConnectivityManager for network info
 * and reducing that info to a boolean or a type code. Each method looks up the service again from
 * the given context, so no state is kept between calls. A missing NetworkInfo always counts as not
 * connected. The Wi-Fi and mobile checks use isConnected; the active network checks use
 * isAvailable.
 */
package net.solvetra.cnlib.java.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * @ClassName NetUtil
 * @Description 网络相关工具类
 */
public class NetUtil {

    /**
     * 判断网络是否连通
     *
     * @param context
     * @return
     */
    public static boolean isNetworkConnected(Context context) {

        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();

        // When no network is active, getActiveNetworkInfo gives null, and this returns false
        // instead of dereferencing it.
        return mNetworkInfo != null ? mNetworkInfo.isAvailable() : false;
    }

    /**
     * 判断是否wifi是否连通
     *
     * @param context
     * @return
     */
    public static boolean isWifiConnected(Context context) {

        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Asks for the Wi-Fi network by type, whether or not Wi-Fi is the active network.
        NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        return mWiFiNetworkInfo != null ? mWiFiNetworkInfo.isConnected() : false;
    }

    /**
     * 判断数据通道是否连通
     *
     * @param context
     * @return
     */
    public boolean isMobileConnected(Context context) {

        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is an instance method, unlike the static checks beside it, so a caller needs a
        // NetUtil object to use it.
        NetworkInfo mMobileNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        return mMobileNetworkInfo != null ? mMobileNetworkInfo.isConnected() : false;
    }

    /**
     * 获得当前可用网络的类型，无可用网络时返回-1
     *
     * @param context
     * @return
     */
    public static int getConnectedType(Context context) {

        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        // Returns a ConnectivityManager type constant such as TYPE_WIFI. The value -1 covers both
        // a null active network and one that is reported as unavailable.
        if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
            return mNetworkInfo.getType();
        }

        return -1;
    }

}
