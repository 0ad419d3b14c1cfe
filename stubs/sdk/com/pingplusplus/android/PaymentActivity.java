/*
 * Stand-in for the payment SDK's payment screen: pays nothing and returns at once with
 * pay_result "cancel" ("success" only when a test has set Pingpp.answerPaid).
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

    static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        if (Pingpp.answerPaid) {
            result.putExtra("pay_result", "success");
        } else {
            result.putExtra("pay_result", "cancel");
            result.putExtra("error_msg", "user_cancelled");
            result.putExtra("extra_msg", "");
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
