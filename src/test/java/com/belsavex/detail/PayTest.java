/*
 * Drives the purchase flow from the detail screen's join button or a web page's script into
 * PayActivity, then checks what the pay screen shows, how it finishes, and the coin account on the
 * server. Each test credits coins first so the pay screen's coin switch turns on, and the amount
 * to pay is the price less those coins. Server state is read back through amount and judged,
 * polled wherever the app's server calls run in the background.
 */
package com.belsavex.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.belsavex.R;
import com.belsavex.model.v2.Ticket;
import com.belsavex.ui.activity.HomeWebViewActivity;
import com.belsavex.ui.activity.NewDetailActivity;
import com.belsavex.ui.activity.NewLoginActivity;
import com.belsavex.ui.activity.PayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends DetailTestBase {

    /** Opens the pay screen and waits for the coin balance to turn the coin switch on. */
    static PayActivity payScreen(Intent intent) throws Exception {
        // Setup returns before the balance is fetched; once the switch is checked, the amount to
        // pay already reflects the coins.
        PayActivity p = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        waitFor(() -> ((CompoundButton) p.findViewById(R.id.switch_code)).isChecked());
        return p;
    }

    static double amount(Ticket t, String field) throws Exception {
        // Asks the server on every call, so polling it inside waitFor sees later changes.
        return coins(t).get(field).getAsDouble();
    }

    @Test
    public void buysAPaidCourseWithCoins() throws Exception {
        Ticket t = login("coins@example.com", "secret123");
        // 199 coins against the price of 199 leaves nothing to pay: the pay screen shows ￥0.00 and
        // the account ends at 0.
        server.addCoins(t.getUid(), 199);
        NewDetailActivity a = openDetail(PAID);
        a.findViewById(R.id.layout_join_class).performClick();
        Intent intent = next(a);
        // The join button opens the pay screen with the course id and price as extras, while the
        // detail screen stays open to hear the result.
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(PAID, intent.getStringExtra(PayActivity.KEY_PAY_NID));
        assertEquals(199.0, intent.getDoubleExtra(PayActivity.KEY_PAY_PRICE, 0), 0);

        PayActivity p = payScreen(intent);
        assertEquals(PAID_NAME, text(p, R.id.tv_book_name));
        assertEquals(a.getString(R.string.pay_tip_uninvest), text(p, R.id.tv_pay_tip));
        assertEquals("￥0.00", text(p, R.id.tv_money_to_pay));
        p.findViewById(R.id.ll_online_pay).performClick();
        // Paying with coins alone finishes the pay screen with RESULT_OK and a success toast.
        waitFor(p::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        // the detail screen hears of the purchase and judges again
        waitFor(() -> learning(a, "开始学习"));
        // 199 − 199 = 0 coins left available.
        assertEquals(0, amount(t, "available_amount"), 0);
    }

    @Test
    public void unpaidPaymentCancelsItsOrder() throws Exception {
        // The web page's script buys through HomeWebViewActivity.payTheCourse.
        HomeWebViewActivity web = Robolectric.buildActivity(HomeWebViewActivity.class,
                new Intent().putExtra("url", server.baseUrl() + "/files/page/guide.html")).setup().get();
        web.payTheCourse(PAID, 199, PAID_NAME, "1", "立即购买");
        Intent intent = next(web);
        // The script's call hands over id, price and title, and the intent must carry them on to
        // the pay screen.
        assertEquals(PAID, intent.getStringExtra(PayActivity.KEY_PAY_NID));
        assertEquals(PAID_NAME, intent.getStringExtra(PayActivity.KEY_PAY_TITLE));

        // A guest logs in first; leaving the login closes the pay screen.
        PayActivity guest = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        // With no user logged in, the pay screen first starts the login screen for a result.
        ShadowActivity.IntentForResult login = shadowOf(guest).getNextStartedActivityForResult();
        assertEquals(NewLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // A cancelled login result finishes the pay screen rather than leaving it open without a
        // user.
        shadowOf(guest).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertTrue(guest.isFinishing());

        Ticket t = login("unpaid@example.com", "secret123");
        server.addCoins(t.getUid(), 50);
        // The same intent is reused for the logged-in attempt, so the web page does not have to
        // launch it again.
        PayActivity p = payScreen(intent);
        // 50 coins toward 199 leaves 199 − 50 = 149 to pay online.
        assertEquals("￥149.00", text(p, R.id.tv_money_to_pay));
        // coins and Alipay: Alipay answers unpaid, and the order is cancelled, its coins freed
        p.findViewById(R.id.ll_online_pay).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("支付失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("暂不支持支付宝支付，订单未支付", ShadowToast.getTextOfLatestToast());
        // The cancellation reaches the server after the toast, so the balance is polled: all 50
        // coins back as available and none frozen.
        waitFor(() -> amount(t, "available_amount") == 50 && amount(t, "frozen_amount") == 0);
        // coins and WeChat: its order is cancelled the same way
        ((RadioButton) p.findViewById(R.id.rb_pay_wechat)).setChecked(true);
        p.findViewById(R.id.ll_online_pay).performClick();
        waitFor(() -> "暂不支持微信支付，订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> amount(t, "available_amount") == 50 && amount(t, "frozen_amount") == 0);
        // Failed payments keep the pay screen open and leave the course unbought.
        assertFalse(p.isFinishing());
        assertFalse(judged(t, PAID, "is_purchased"));
    }
}
