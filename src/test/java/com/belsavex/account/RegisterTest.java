/*
 * Covers registration through NewRegisterActivity: sending a code, the 60-second resend countdown,
 * field checks and the final submit. It also covers the older RegisterActivity to
 * RegisterValidateActivity flow, the terms links, and a double-tapped resend. Codes come from
 * server.lastCode, and toasts from ShadowToast. The countdown is stepped by advancing the main
 * looper's clock, so no test waits a real minute.
 */
package com.belsavex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belsavex.R;
import com.belsavex.ui.activity.NewLoginActivity;
import com.belsavex.ui.activity.NewRegisterActivity;
import com.belsavex.ui.activity.RegisterActivity;
import com.belsavex.ui.activity.RegisterValidateActivity;
import com.belsavex.ui.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class RegisterTest extends AccountTestBase {

    @Test
    public void registerFromLoginScreenLogsIn() throws Exception {
        // Built first so the test can check that registration also closes the login screen.
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        click(login, R.id.fab_register);
        NewRegisterActivity reg = next(NewRegisterActivity.class);
        type(reg, R.id.et_register, "reg1@example.com");
        click(reg, R.id.btn_register);
        // The panel swap happens only after the server answers the send request.
        waitFor(() -> reg.findViewById(R.id.ll_register_validate_panel).getVisibility() == View.VISIBLE);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, reg.findViewById(R.id.ll_register_send_code_panel).getVisibility());
        assertEquals("验证码已发送至您的邮箱", text(reg, R.id.tv_register_validate_tip));
        assertEquals("reg1@example.com", text(reg, R.id.tv_register_validate_tip2));
        assertEquals("完成注册", text(reg, R.id.btn_register));

        // 60 s before a resend is offered; the resend goes to the same contact.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second into the 60-second countdown the label shows 59 and the resend is disabled.
        assertEquals("59s后重发", text(reg, R.id.tv_register_validate_resend));
        assertFalse(reg.findViewById(R.id.tv_register_validate_resend).isEnabled());
        // After 61 s in total the countdown has ended, so the label offers a resend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重发", text(reg, R.id.tv_register_validate_resend));
        // Clears the toast count so that the count below sees only the resend's toast.
        ShadowToast.reset();
        type(reg, R.id.et_register, "changed@example.com");
        click(reg, R.id.tv_register_validate_resend);
        // Exactly one toast from the single resend; the countdown restarts at once.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertFalse(reg.findViewById(R.id.tv_register_validate_resend).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s后重发", text(reg, R.id.tv_register_validate_resend));
        assertNull(server.lastCode("changed@example.com"));

        type(reg, R.id.et_register_validate_code, server.lastCode("reg1@example.com"));
        type(reg, R.id.et_register_validate_nickname, "newbie01");
        type(reg, R.id.et_register_validate_pwd, "abc12345");
        click(reg, R.id.btn_register);
        // A successful registration closes both the register screen and the login screen behind
        // it.
        waitFor(() -> reg.isFinishing() && login.isFinishing());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(account().isLogin());
        assertEquals("newbie01", account().getName());
        assertEquals("reg1@example.com", account().getEmail());
        // The new password also works from another client.
        assertTrue(loginElsewhere("reg1@example.com", "abc12345").has("ticket"));
    }

    @Test
    public void registerChecksFieldsAndRefusesBadCode() throws Exception {
        // The phone number is already taken, for the "already registered" case below.
        server.createUser("13900000001", "abc123x");
        NewRegisterActivity reg = Robolectric.buildActivity(NewRegisterActivity.class).setup().get();
        // The contact format check runs locally, so the toast is asserted at once with no wait.
        type(reg, R.id.et_register, "not-a-contact");
        click(reg, R.id.btn_register);
        assertEquals("请输入正确的手机号或邮箱", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.et_register, "13900000001");
        // The first click clears the agree box, which is on by default in this test; the click at
        // 280 sets it again.
        click(reg, R.id.cb_register_agree);
        click(reg, R.id.btn_register);
        assertEquals("请同意条款", ShadowToast.getTextOfLatestToast());
        click(reg, R.id.cb_register_agree);
        click(reg, R.id.btn_register);
        waitFor(() -> "该账号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, reg.findViewById(R.id.ll_register_validate_panel).getVisibility());

        type(reg, R.id.et_register, "13900000002");
        click(reg, R.id.btn_register);
        waitFor(() -> reg.findViewById(R.id.ll_register_validate_panel).getVisibility() == View.VISIBLE);
        assertEquals("验证码已发送至您的手机", text(reg, R.id.tv_register_validate_tip));
        String code = server.lastCode("13900000002");
        // Each row holds a code, a nickname, a password and the expected toast. Each row breaks
        // one rule while its other fields are valid. The checks are local and synchronous, so each
        // toast is read at once.
        String[][] refused = {
                {"12", "nick01", "abc123x", "请输入正确验证码"},
                {code, "ab", "abc123x", "昵称长度在4-30之间"},
                {code, "nick 01", "abc123x", "昵称只能包含中英文、数字、_和-"},
                {code, "nick01", "abc", "密码长度在6-20之间"},
                {code, "nick01", "123456", "密码不能为纯数字"}};
        for (String[] r : refused) {
            type(reg, R.id.et_register_validate_code, r[0]);
            type(reg, R.id.et_register_validate_nickname, r[1]);
            type(reg, R.id.et_register_validate_pwd, r[2]);
            click(reg, R.id.btn_register);
            assertEquals(r[3], ShadowToast.getTextOfLatestToast());
        }
        // Any four-digit code other than the real one: "0000", or "0001" if the server issued
        // "0000". The nickname stays "nick01" from the last row, and the password is reset from
        // "123456" to a valid one, so only the server can refuse.
        type(reg, R.id.et_register_validate_code, code.equals("0000") ? "0001" : "0000");
        type(reg, R.id.et_register_validate_pwd, "abc123x");
        click(reg, R.id.btn_register);
        waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reg.isFinishing());
        assertFalse(account().isLogin());
    }

    @Test
    public void termsLinksOpenPolicyPages() throws Exception {
        NewRegisterActivity reg = Robolectric.buildActivity(NewRegisterActivity.class).setup().get();
        click(reg, R.id.cb_register_pay);
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The pay link starts some activity with type extra 3. getNextStartedActivity removes that
        // intent, so next() below finds the privacy page.
        assertEquals(3, pay.getIntExtra("type", 0));
        click(reg, R.id.cb_register_privacy);
        WebViewActivity page = next(WebViewActivity.class);
        // find returns the first WebView in the page's view tree; its last URL is the bundled
        // policy page.
        assertEquals("file:///android_asset/policy_privacy.html", shadowOf(find(page.getWindow().getDecorView())).getLastLoadedUrl());
    }

    @Test
    public void oldRegisterScreensRegisterAndLogIn() throws Exception {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.et_register, "13900000003");
        click(reg, R.id.btn_register);
        // RegisterActivity starts the validate screen only after the server reply, so the test
        // waits for the intent.
        waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);
        RegisterValidateActivity validate = next(RegisterValidateActivity.class);
        assertEquals("验证码已发送至您的手机", text(validate, R.id.tv_register_validate_tip));
        assertEquals("13900000003", text(validate, R.id.tv_register_validate_tip2));
        type(validate, R.id.et_register_validate_code, server.lastCode("13900000003"));
        type(validate, R.id.et_register_validate_nickname, "oldreg01");
        type(validate, R.id.et_register_validate_pwd, "abc12345");
        click(validate, R.id.btn_register);
        // Registering on the old flow closes all three screens.
        waitFor(() -> validate.isFinishing() && reg.isFinishing() && login.isFinishing());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals("oldreg01", account().getName());
    }

    @Test
    public void resendTappedTwiceCountsDownOnce() throws Exception {
        // Built directly with type 1 and a contact in its extras, so no send request came from
        // this screen.
        RegisterValidateActivity validate = Robolectric.buildActivity(RegisterValidateActivity.class,
                new Intent().putExtra("type", 1).putExtra("contact", "twice1@example.com")).setup().get();
        NewRegisterActivity reg = Robolectric.buildActivity(NewRegisterActivity.class).setup().get();
        type(reg, R.id.et_register, "twice2@example.com");
        click(reg, R.id.btn_register);
        waitFor(() -> reg.findViewById(R.id.ll_register_validate_panel).getVisibility() == View.VISIBLE);
        // 61 s of looper clock lets any running countdown on either screen reach its end.
        idleFor(61_000);
        for (Activity screen : new Activity[]{validate, reg}) {
            View resend = screen.findViewById(R.id.tv_register_validate_resend);
            assertEquals("重发", text(screen, R.id.tv_register_validate_resend));
            ShadowToast.reset();
            resend.performClick();
            // Two clicks in a row: the test expects two toasts, yet after 1 s one countdown shows
            // 59, and 60 s later the resend is offered again.
            resend.performClick();
            waitFor(() -> ShadowToast.shownToastCount() == 2);
            idleFor(1000);
            assertEquals("59s后重发", text(screen, R.id.tv_register_validate_resend));
            idleFor(60_000);
            assertEquals("重发", text(screen, R.id.tv_register_validate_resend));
        }
    }

    @Test
    public void passwordWithPunctuationRegistersAndOtherSymbolsAreRefused() throws Exception {
        NewRegisterActivity reg = Robolectric.buildActivity(NewRegisterActivity.class).setup().get();
        type(reg, R.id.et_register, "punct@example.com");
        click(reg, R.id.btn_register);
        waitFor(() -> reg.findViewById(R.id.ll_register_validate_panel).getVisibility() == View.VISIBLE);
        type(reg, R.id.et_register_validate_code, server.lastCode("punct@example.com"));
        type(reg, R.id.et_register_validate_nickname, "punct01");
        // "#" fails the local character check; "!" on the next try is accepted.
        type(reg, R.id.et_register_validate_pwd, "abc#123");
        click(reg, R.id.btn_register);
        assertEquals("只能包含字母、数字及标点符号", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.et_register_validate_pwd, "abc123!");
        click(reg, R.id.btn_register);
        waitFor(reg::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Depth-first search that returns the first WebView found, or null; the loop condition
     * re-tests instanceof, so a view that is not a group skips the loop.
     */
    private static WebView find(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = find(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }
}
