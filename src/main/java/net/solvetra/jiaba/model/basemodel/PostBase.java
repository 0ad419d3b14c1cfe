/*
 * Base request body that fills itself with device and app fields as soon as it is constructed. The
 * agent singleton supplies the identifier and version strings, and the device string is fixed. The
 * Context supplies the current location and network state. Building one can also write this
 * location into the application's shared location state, so construction has a side effect beyond
 * the object itself.
 */
package net.solvetra.jiaba.model.basemodel;

import android.content.Context;

import net.solvetra.cnlib.java.utils.LocationUtil;
import net.solvetra.jiaba.agent.JiabaAgent;
import net.solvetra.jiaba.app.MyApplication;
import net.solvetra.jiaba.utils.IntenetUtil;

public class PostBase {

    private String ifa;
    private String device;
    private String channel;
    private String api_version;
    private String app_version;
    private String brand;
    private String os;
    private String screen;
    private String app_id;

    private Context context;

    private Double longitude;
    private Double latitude;
    private String network;


    /**
     * Construction runs setSystemPost, so every field is filled before a subclass constructor body
     * runs.
     */
    public PostBase(Context context) {
        setSystemPost(context);
    }

    /**
     * Public, so an existing object can be refilled with fresh agent values, location and network
     * state; each call overwrites those fields.
     */
    public void setSystemPost(Context context) {
        this.ifa = JiabaAgent.getIntance().getIfa();
        this.device = "android";
        this.channel = JiabaAgent.getIntance().getAndroid_channel();
        this.api_version = JiabaAgent.getIntance().getApi_version();
        this.app_version = JiabaAgent.getIntance().getApp_version();
        this.brand = JiabaAgent.getIntance().getBrand();
        this.os = JiabaAgent.getIntance().getOs();
        this.screen = JiabaAgent.getIntance().getScreen();
        this.app_id = JiabaAgent.getIntance().getApp_id();
        // [0] latitude, [1] longitude
        Double[] location = LocationUtil.getCurrentLocation(context);
        this.longitude = location[1];
        this.latitude = location[0];
        //初始化地理位置
        if(!MyApplication.getInstance().isLocationInit())
        {
            // The coordinates are pushed into the application only while it reports that its
            // location is not initialised, so this line does not overwrite a location that is
            // already set.
            MyApplication.getInstance().setLocation(latitude, longitude);
        }

        // network
        this.network = IntenetUtil.getNetworkState(context);
    }
}
