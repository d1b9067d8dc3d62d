/*
 * Drives password recovery in PwdFindActivity against the test server. An unknown account is
 * refused, then the code panel and the password panel appear in turn, and the login screen that
 * opened the flow ends up holding the account. A second test calls SSOCenter.changePwd directly
 * and checks that the old session survives and the new password works.
 */
package com.belsavex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.belsavex.App;
import com.belsavex.R;
import com.belsavex.model.v2.ServerInfo;
import com.belsavex.model.v2.Ticket;
import com.belsavex.net.center.SSOCenter;
import com.belsavex.net.retrofit.CallbackWrapperV2;
import com.belsavex.ui.activity.NewLoginActivity;
import com.belsavex.ui.activity.PwdFindActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import retrofit.client.Response;

public class PwdFindTest extends AccountTestBase {

    @Test
    public void resetPasswordFillsLoginScreen() throws Exception {
        // Seeds the server with the account whose password is reset.
        server.createUser("reset1@example.com", "oldpass1");
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        click(login, R.id.tv_login_password_forget);
        PwdFindActivity find = next(PwdFindActivity.class);
        type(find, R.id.et_find_pwd_account, "nobody@example.com");
        click(find, R.id.btn_go);
        // The server's reply is asynchronous, so the refusal toast is awaited; the code panel must
        // stay hidden.
        waitFor(() -> "该账号未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, find.findViewById(R.id.rl_find_pwd_code).getVisibility());

        type(find, R.id.et_find_pwd_account, "reset1@example.com");
        click(find, R.id.btn_go);
        waitFor(() -> find.findViewById(R.id.rl_find_pwd_code).getVisibility() == View.VISIBLE);
        assertEquals("验证码已发送至您的邮箱", text(find, R.id.tv_find_pwd_tip));
        assertEquals("reset1@example.com", text(find, R.id.tv_find_pwd_tip2));
        // server.lastCode reads the code the server issued, since the test cannot read the
        // mailbox.
        type(find, R.id.et_find_pwd_code, server.lastCode("reset1@example.com"));
        click(find, R.id.btn_go);
        waitFor(() -> find.findViewById(R.id.rl_find_pwd_pwd).getVisibility() == View.VISIBLE);
        type(find, R.id.et_find_pwd_pwd, "newpass1");
        // On the password step the same button reads as the finish action.
        assertEquals("完成", text(find, R.id.btn_go));
        click(find, R.id.btn_go);
        waitFor(find::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The login screen that started the flow has the account filled in.
        assertEquals("reset1@example.com", text(login, R.id.et_login_username));

        // The new password now logs in from the filled-in login screen.
        type(login, R.id.et_login_pwd, "newpass1");
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
        assertTrue(account().isLogin());
    }

    @Test
    public void changedPasswordKeepsTheSessionAndLogsInNextTime() throws Exception {
        Ticket t = login("change1@example.com", "oldpass1");
        // The password changes and the app's ticket stays valid.
        ServerInfo[] got = new ServerInfo[1];
        // Only onSuccess is overridden, so on failure got[0] stays null and the wait below never
        // succeeds.
        SSOCenter.getInstance().changePwd(t.getTicket(), "oldpass1", "newpass1",
                new CallbackWrapperV2<ServerInfo>(App.getInstance()) {
                    public void onSuccess(ServerInfo info, Response response) {
                        got[0] = info;
                    }
                });
        waitFor(() -> got[0] != null);
        // The server still returns the user for the old ticket, so the session was kept.
        assertTrue(serverUser().has("uid"));
        // A fresh login with the new password yields a ticket.
        assertTrue(loginElsewhere("change1@example.com", "newpass1").has("ticket"));
    }
}
