/*
 * Keeps a list of the app's live activities and reacts to their lifecycle through one callback
 * object, which is registered on the Application by initActivityLifeCycle; nothing is tracked
 * before that call. Creating an activity adds it to the list and destroying it removes it, so
 * isLife and finishAll work on the same list. When the launch page opens with an "extra_res"
 * message, the message is shown in one shared alert dialog; creating the home page queues a push
 * alias and tag upload on the job executor. A started-minus-stopped counter logs moves between
 * foreground and background, and pause and resume go to UmengAgent.
 */
package net.solvetra.cnlib.java.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.solvetra.cnlib.java.executor.Interactor;
import net.solvetra.cnlib.java.executor.JobExecutor;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.activity.HomeActivity;
import net.solvetra.jiaba.activity.LaunchActivity;
import net.solvetra.jiaba.agent.JpushAgent;
import net.solvetra.jiaba.agent.UmengAgent;

/**
 * Activity管理器，管理所有已开启的Activity
 */

public class ActivityCollector implements Serializable {

    /**
     * Holds the message dialog while it is showing. While it is set, another launch page that
     * carries a message shows nothing. It is cleared by the OK button and by the dismiss listener.
     */
    private AlertDialog alertDialog = null;
    private AlertDialog alertHomeDialog = null;
    /**
     * Activities in creation order, one entry each, filled and emptied only by the lifecycle
     * callbacks below.
     */
    private List<Activity> activities = new ArrayList<Activity>();
    /**
     * Number of activities started but not yet stopped; 0 means the app is in the background.
     */
    private int lifeCount = 0;

    /**
     * The instance is built when this holder class is first loaded, which is the first getIntance
     * call, and JVM class initialization makes that happen only once.
     */
    private static class SingletonHolder {
        static ActivityCollector INSTANCE = new ActivityCollector();
    }

    private ActivityCollector() {
    }

    public static ActivityCollector getIntance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 注意非序列化的实现 防止反序列化单例遭到破坏
     */

    private Object readResolve() {
        return getIntance();
    }

    /**
     * 添加Activity
     */
    private void addActivity(Activity activity) {
        // The contains check stops an activity that is reported created twice from being listed
        // twice.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * 销毁Activity
     */
    private void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 是否存活
     */
    public boolean isLife() {
        return activities != null && activities.size() > 0;
    }

    /**
     * 结束所有Activity
     */
    public void finishAll() {
        // finish only asks the activity to close. Removal comes later through onActivityDestroyed,
        // so the list is not changed while this loop runs.
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 初始化 Application 的生命周期
     */
    public void initActivityLifeCycle(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                addActivity(activity);
                // Captured as final so the queued jobs below can pass the creating activity as
                // their context.
                final Context context = activity;
                if (activity instanceof LaunchActivity) {
                    // 根据收到的推送消息返回类型提示
                    String mesRes = activity.getIntent().getStringExtra("extra_res");
                    // An empty message, or a dialog already on screen, skips the whole block,
                    // including the 注销 handling.
                    if (!StringUtil.isEmpty(mesRes) && alertDialog == null) {
                        alertDialog = DialogUtil.showAlertDialog(
                                activity, R.layout.dialog_home_alert_2,
                                false, false, false, 0);
                        // The owner is stored so onActivityDestroyed can find and close a dialog
                        // that belongs to the closing launch page.
                        alertDialog.setOwnerActivity(activity);
                        TextView tvToast = (TextView) alertDialog.findViewById(R.id.tv_toast);
                        tvToast.setText(mesRes);
                        alertDialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                                alertDialog = null;
                            }
                        });
                        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                alertDialog = null;
                            }
                        });
                        // 清空推送设置
                        if (mesRes.contains("注销")) {
                            // Only a message containing 注销 queues JpushAgent.zhuxiao, and it runs
                            // on the executor rather than inside this callback.
                            JobExecutor.getInstance().execute(new Interactor() {
                                @Override
                                public void run() {
                                    JpushAgent.zhuxiao(context);
                                }
                            });
                        }
                    }
                } else if (activity instanceof HomeActivity) {
                    // 提交推送别名和标签
                    JobExecutor.getInstance().execute(new Interactor() {
                        @Override
                        public void run() {
                            JpushAgent.setAliasAndTags(context);
                        }
                    });
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                removeActivity(activity);
                // A launch page that ends with its message still shown closes it, so the field
                // is cleared by the dismiss listener.
                if (alertDialog != null && alertDialog.getOwnerActivity() == activity) {
                    alertDialog.dismiss();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                UmengAgent.onPause(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                UmengAgent.onResume(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Example: A starts (0 to 1, logs foreground), B starts (2), A stops (1), B stops
                // (0, logs background). Switching between pages never logs, because the next page
                // starts before the last one stops.
                if (lifeCount == 0) {
                    // 表示app回到前台
                    LogUtil.d("Application", ">>>>>>>>>>>>>>>>>>>切到前台  lifecycle");
                }
                lifeCount++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The counter is lowered before the check, so only the last stop, the one that
                // brings it to 0, logs the move to the background.
                lifeCount--;
                if (lifeCount == 0) {
                    // 表示app处于后台
                    LogUtil.d("Application", ">>>>>>>>>>>>>>>>>>>切到后台  lifecycle");
                }
            }
        });
    }

}
