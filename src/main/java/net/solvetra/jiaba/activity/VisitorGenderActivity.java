/*
 * Lets a guest pick a gender before browsing. Choosing woman or man records an analytics event and
 * saves the choice under "my_info_gender" in settings. It then opens VisitorActivity with 2 for
 * woman or 1 for man and finishes, so Back does not return here. The back area simply finishes.
 */
package net.solvetra.jiaba.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.solvetra.jiaba.R;
import net.solvetra.jiaba.agent.UmengAgent;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;

public class VisitorGenderActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout backLl;

    private Button womanBtn;
    private Button manBtn;

    private LinearLayout titleRl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_gender_choose);
        super.initStatusBar();

        initView();
    }

    private void initView(){
        backLl = (LinearLayout) findViewById(R.id.ll_back);
        titleRl = (LinearLayout) findViewById(R.id.rl_title);
        TextView titleTv = (TextView) titleRl.findViewById(R.id.tv_title);
        titleTv.setText("选择你的性别");
        // The shared title bar's next control is hidden because this screen advances only through
        // the gender buttons.
        titleRl.findViewById(R.id.next).setVisibility(View.GONE);

        womanBtn = (Button) findViewById(R.id.btn_choose_woman);
        manBtn = (Button) findViewById(R.id.btn_choose_man);

        backLl.setOnClickListener(this);
        womanBtn.setOnClickListener(this);
        manBtn.setOnClickListener(this);
    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, VisitorGenderActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_choose_woman:
                UmengAgent.onEvent(this, "guang_female");
                saveGender(2);
                // The gender is saved first and then passed in the intent, so VisitorActivity does
                // not depend on reading settings.
                VisitorActivity.actionStart(this, 2);
                finish();
                break;
            case R.id.btn_choose_man:
                UmengAgent.onEvent(this, "guang_male");
                saveGender(1);
                VisitorActivity.actionStart(this, 1);
                finish();
                break;
        }
    }

    /**
     * Writes one entry through the settings helper, using the same 1/2 values that go to
     * VisitorActivity.
     */
    private void saveGender(int gender){
        Map<String, Object> params = new HashMap<>();
        params.put("my_info_gender", gender);
        SettingsPreferenceHelper.getIntance().putParams(params);
    }
}
