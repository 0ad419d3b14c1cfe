/*
 * Stand-in for the payment SDK's Pingpp: no payment channel is reached. createPayment opens
 * PaymentActivity, which answers at once with the result the app reads in onActivityResult
 * (RESULT_OK, extra "pay_result"): "cancel" (unpaid), unless a test has set answerPaid.
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

public class Pingpp {

    public static final int REQUEST_CODE_PAYMENT = 1;

    /**
     * Test-only switch: when true the payment answers "success". Defaults to unpaid; app code
     * never sets it.
     */
    public static volatile boolean answerPaid = false;

    /**
     * @param charge the charge (order) data from the app's back end
     */
    public static void createPayment(Activity activity, String charge) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra(PaymentActivity.EXTRA_CHARGE, charge);
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }
}
