/*
 * Tests buying keys on `HomePersonAccountActivity` against the test server. `openRecharge`
 * registers a user, stores 5 keys, opens the screen and waits for its loading dialog to close
 * before counting the goods. `pay` presses `btn_ok` and then a channel button in the dialog that
 * appears. `answerPayment` starts the payment screen that was launched and hands its result back
 * by hand. Setting `Pingpp.answerPaid` sends the flow down the paid path; the test that sets it
 * resets it in `finally` so the other tests keep the unpaid answer. One test empties the server's
 * goods list and restores it afterwards.
 */
package net.solvetra.jiaba;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;

import net.solvetra.jiaba.activity.HomePersonAccountActivity;
import net.solvetra.jiaba.server.User;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: recharge keys: the goods, an order, the payment stand-in's answer. */
public class RechargeTest extends AppTest {

    /**
     * Set by each `openRecharge` call, so after a second call it refers to the newer user.
     */
    private User me;

    /** Signed in with 5 keys stored; the recharge screen open on the loaded goods. */
    private HomePersonAccountActivity openRecharge(int goods) {
        me = server.registerUser(newPhone(), "secret1", 1);
        SettingsPreferenceHelper.getIntance().setParam("my_info_token", me.token, "");
        // 5 keys is the base that the balance texts and the stored-key checks below build on.
        SettingsPreferenceHelper.getIntance().setParam("my_info_left_keys", 5, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomePersonAccountActivity.class);
        // Passed true in every test; the paid test then expects the screen to finish with
        // `RESULT_OK`.
        intent.putExtra("isNeedGoBackRefreshAfterPay", true);
        final HomePersonAccountActivity account = Robolectric.buildActivity(HomePersonAccountActivity.class, intent).setup().get();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Relies on a dialog having been shown during setup; `getLatestAlertDialog` would
                // return null otherwise and this condition would throw.
                return !ShadowAlertDialog.getLatestAlertDialog().isShowing();
            }
        });
        // 3 goods normally, and 0 once the server's list has been emptied.
        assertEquals(goods, list(account).getAdapter().getItemCount());
        return account;
    }

    private static RecyclerView list(Activity account) {
        return (RecyclerView) account.findViewById(R.id.rv_list);
    }

    private static String balance(Activity account) {
        return ((TextView) account.findViewById(R.id.tv_balance)).getText().toString();
    }

    /** Chooses, then pays through the channel button of the given id. */
    private static void pay(Activity account, int channelId) {
        account.findViewById(R.id.btn_ok).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The channel buttons live in the dialog's window, so the lookup goes through that window
        // rather than the activity.
        dialog.getWindow().findViewById(channelId).performClick();
    }

    /** The payment screen started, answering as the stand-in does, its answer handed back. */
    private static void answerPayment(Activity account) {
        Intent payment = waitForStarted(account);
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        Activity paying = start(payment);
        shadowOf(account).receiveResult(payment, shadowOf(paying).getResultCode(), shadowOf(paying).getResultIntent());
    }

    @Test
    public void orderForTheChosenGoodIsLeftUnpaid() {
        HomePersonAccountActivity account = openRecharge(3);
        // 5 stored keys with the preselected good shows 15, so that good adds 10. Choosing
        // position 1 shows 35, so that good adds 30.
        assertEquals("充值后共有15把钥匙", balance(account));
        list(account).findViewHolderForAdapterPosition(1).itemView.performClick();
        // Runs the main-looper work queued by the click so that the balance text is updated before
        // it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("充值后共有35把钥匙", balance(account));

        pay(account, R.id.btn_pay_alipay);
        answerPayment(account);
        // The last order in the server state is the one just placed; position 1 in the list maps
        // to `goods_id` "2".
        Map<String, Object> order = server.state().orders.get(server.state().orders.size() - 1);
        assertEquals(me.uid, order.get("uid"));
        assertEquals("2", order.get("goods_id"));
        assertEquals("alipay", order.get("channel"));

        // An unpaid answer leaves everything as it was: no toast, 5 keys stored, the chosen
        // balance shown, the screen open and `btn_ok` still clickable for another try.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(5, SettingsPreferenceHelper.getIntance().getInt("my_info_left_keys", 0));
        assertEquals("充值后共有35把钥匙", balance(account));
        assertFalse(account.isFinishing());
        assertTrue(account.findViewById(R.id.btn_ok).hasOnClickListeners());
    }

    @Test
    public void paidOrderAddsTheKeysAndReturns() {
        HomePersonAccountActivity account = openRecharge(3);
        Pingpp.answerPaid = true;
        try {
            pay(account, R.id.btn_pay_wechat);
            answerPayment(account);
        } finally {
            Pingpp.answerPaid = false;
        }
        assertEquals(account.getString(R.string.home_person_toast_account_pay_success), ShadowToast.getTextOfLatestToast());
        // Paid with the preselected good: 5 + 10 = 15 keys stored.
        assertEquals(15, SettingsPreferenceHelper.getIntance().getInt("my_info_left_keys", 0));
        assertTrue(account.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(account).getResultCode());
    }

    @Test
    public void goodNoLongerListedIsRefused() {
        HomePersonAccountActivity account = openRecharge(3);
        JsonArray goods = server.state().data.getAsJsonArray("goods");
        // Empties the goods on the server after the screen has loaded them, so the order request
        // names a good the server no longer lists.
        server.state().data.add("goods", new JsonArray());
        try {
            int orders = server.state().orders.size();
            pay(account, R.id.btn_pay_alipay);
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return "商品不存在".equals(ShadowToast.getTextOfLatestToast());
                }
            });
            // The refusal creates no order and starts no payment screen.
            assertEquals(orders, server.state().orders.size());
            assertNull(shadowOf(account).getNextStartedActivity());
            assertTrue(account.findViewById(R.id.btn_ok).hasOnClickListeners());

            // with no goods listed, choosing opens nothing
            HomePersonAccountActivity empty = openRecharge(0);
            AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
            empty.findViewById(R.id.btn_ok).performClick();
            // The latest dialog is still the loading one, so `btn_ok` with no goods opened no
            // chooser.
            assertEquals(progress, ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            // Restores the goods list so that later tests see the 3 goods again.
            server.state().data.add("goods", goods);
        }
    }
}
