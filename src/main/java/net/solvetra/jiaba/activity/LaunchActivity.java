package net.solvetra.jiaba.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import net.solvetra.jiaba.R;

/**
 * The launch page for a user who is not logged in: log in, register as a man or a woman, or
 * browse as a visitor. A pushed message comes in the "extra_res" extra, which ActivityCollector
 * shows in a dialog when this screen is created.
 */
public class LaunchActivity extends AppCompatActivity implements View.OnClickListener {

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, LaunchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_register_man).setOnClickListener(this);
        findViewById(R.id.btn_register_woman).setOnClickListener(this);
        findViewById(R.id.tv_visitor).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                LoginActivity.actionStart(this);
                break;
            case R.id.btn_register_man:
                RegisterActivity.actionStart(this, 1);
                break;
            case R.id.btn_register_woman:
                RegisterActivity.actionStart(this, 2);
                break;
            case R.id.tv_visitor:
                VisitorGenderActivity.actionStart(this);
                break;
        }
    }
}
