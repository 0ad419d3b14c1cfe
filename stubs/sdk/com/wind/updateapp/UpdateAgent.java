/*
 * Stand-in for the update SDK's UpdateAgent: asks the app's back end (the stand-in server) for the
 * newest version of a channel, GET <base>/update/latest?channel=NAME, where <base> is the system
 * property jiaba.api.server or else APIConstants.apiServer(); compares its versionCode with the
 * app's own and shows a plain update dialog.
 */
package com.wind.updateapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import net.solvetra.jiaba.constants.APIConstants;

public class UpdateAgent {

    private static final String TAG = "UpdateAgent";

    /** A newer version exists. */
    private static final int STATUS_NEWER = 1;
    /** The app is up to date. */
    private static final int STATUS_NONE = 0;
    /** The check failed. */
    private static final int STATUS_FAILED = 2;

    private static final UpdateAgent INSTANCE = new UpdateAgent();

    private DialogStyle dialogStyle;
    private UpdateApi.UpdateListener updateListener;

    private UpdateAgent() {
    }

    public static UpdateAgent getInstance() {
        return INSTANCE;
    }

    public void setDialogStyle(DialogStyle style) {
        this.dialogStyle = style;
    }

    public void setUpdateListener(UpdateApi.UpdateListener listener) {
        this.updateListener = listener;
    }

    /**
     * Silent check: shows the update dialog when a newer version exists, otherwise nothing.
     */
    public void update(Activity activity, String channel) {
        check(activity, channel, false);
    }

    /**
     * Check the user asked for: reports 1 (newer), 0 (none) or 2 (failed) to the update listener.
     */
    public void forceUpdate(Activity activity, String channel) {
        check(activity, channel, true);
    }

    private void check(final Activity activity, final String channel, final boolean force) {
        final UpdateApi.UpdateListener listener = updateListener;
        final DialogStyle style = dialogStyle;
        final Context context = activity.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                UpdateInfo latest = null;
                int status;
                try {
                    latest = fetchLatest(channel);
                    status = latest.getVersionCode() > appVersionCode(context) ? STATUS_NEWER : STATUS_NONE;
                } catch (Exception e) {
                    Log.w(TAG, "update check failed", e);
                    status = STATUS_FAILED;
                }
                final int updateStatus = status;
                final UpdateInfo info = latest;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (force) {
                            if (listener != null) {
                                listener.onUpdateReturned(updateStatus, info);
                            }
                        } else if (updateStatus == STATUS_NEWER && !activity.isFinishing()) {
                            showUpdateDialog(activity, info, false, style);
                        }
                    }
                });
            }
        }, "UpdateAgent").start();
    }

    private static UpdateInfo fetchLatest(String channel) throws IOException {
        String base = System.getProperty("jiaba.api.server");
        if (base == null || base.isEmpty()) {
            base = APIConstants.apiServer();
        }
        URL url = new URL(base + "/update/latest?channel=" + URLEncoder.encode(channel == null ? "" : channel, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            UpdateInfo info = new Gson().fromJson(body.toString("UTF-8"), UpdateInfo.class);
            if (info == null) {
                throw new IOException("empty answer from " + url);
            }
            return info;
        } finally {
            connection.disconnect();
        }
    }

    @SuppressWarnings("deprecation")
    private static int appVersionCode(Context context) throws Exception {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    /**
     * Shows the newest version's name and log; "立即更新" opens its url, "以后再说" closes the
     * dialog. isforce marks a check the user asked for; the dialog is the same either way.
     */
    public static void showUpdateDialog(final Activity activity, final UpdateInfo info, boolean isforce, DialogStyle style) {
        float density = activity.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(activity);
        title.setText("发现新版本");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        content.addView(title);

        TextView version = new TextView(activity);
        version.setText("最新版本：" + info.getVersionName());
        version.setPadding(0, padding / 2, 0, 0);
        content.addView(version);

        TextView log = new TextView(activity);
        log.setText(info.getLog());
        log.setPadding(0, padding / 2, 0, padding);
        content.addView(log);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button later = new Button(activity);
        later.setText("以后再说");
        Button now = new Button(activity);
        now.setText("立即更新");
        LinearLayout.LayoutParams laterParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        laterParams.rightMargin = padding / 2;
        buttons.addView(later, laterParams);
        buttons.addView(now, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        content.addView(buttons);

        if (style != null) {
            if (style.contentBackground != 0) {
                content.setBackgroundResource(style.contentBackground);
            }
            if (style.leftBtnBackground != 0) {
                later.setBackgroundResource(style.leftBtnBackground);
            }
            if (style.leftBtnTextColor != 0) {
                later.setTextColor(style.leftBtnTextColor);
            }
            if (style.rightBtnBackground != 0) {
                now.setBackgroundResource(style.rightBtnBackground);
            }
            if (style.rightBtnTextColor != 0) {
                now.setTextColor(style.rightBtnTextColor);
            }
        }

        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(content).create();
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl())));
            }
        });
        dialog.show();
        if (style != null && style.contentBackground != 0) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
