package net.solvetra.jiaba.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import net.solvetra.jiaba.R;

/**
 * The launch page for a user who is not logged in: log in, register as a man or a woman, or
 * browse as a visitor. A pushed message comes in the "extra_res" extra, which ActivityCollector
 * shows in a dialog when this screen is created.
 */
public class LaunchActivity extends AppCompatActivity {

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, LaunchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
    }
}
