package net.solvetra.jiaba.activity;

import android.os.Bundle;
import android.widget.TextView;

import net.solvetra.jiaba.R;

/**
 * The user agreement, opened from the register page and from settings' about page.
 */
public class AgreementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        initToolbar(true);
        setTitle(R.string.agreement_title);
        ((TextView) findViewById(R.id.tv_agreement)).setText(R.string.agreement_text);
    }
}
