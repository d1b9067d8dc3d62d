package com.belsavex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.belsavex.R;
import com.belsavex.ui.activity.NewLoginActivity;
import com.belsavex.ui.activity.PwdFindActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PwdFindTest extends AccountTestBase {

    @Test
    public void resetPasswordFillsLoginScreen() throws Exception {
        server.createUser("reset1@example.com", "oldpass1");
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        click(login, R.id.tv_login_password_forget);
        PwdFindActivity find = next(PwdFindActivity.class);
        type(find, R.id.et_find_pwd_account, "nobody@example.com");
        click(find, R.id.btn_go);
        waitFor(() -> "该账号未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, find.findViewById(R.id.rl_find_pwd_code).getVisibility());

        type(find, R.id.et_find_pwd_account, "reset1@example.com");
        click(find, R.id.btn_go);
        waitFor(() -> find.findViewById(R.id.rl_find_pwd_code).getVisibility() == View.VISIBLE);
        assertEquals("验证码已发送至您的邮箱", text(find, R.id.tv_find_pwd_tip));
        assertEquals("reset1@example.com", text(find, R.id.tv_find_pwd_tip2));
        type(find, R.id.et_find_pwd_code, server.lastCode("reset1@example.com"));
        click(find, R.id.btn_go);
        waitFor(() -> find.findViewById(R.id.rl_find_pwd_pwd).getVisibility() == View.VISIBLE);
        type(find, R.id.et_find_pwd_pwd, "newpass1");
        assertEquals("完成", text(find, R.id.btn_go));
        click(find, R.id.btn_go);
        waitFor(find::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("reset1@example.com", text(login, R.id.et_login_username));

        // The new password now logs in from the filled-in login screen.
        type(login, R.id.et_login_pwd, "newpass1");
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
        assertTrue(account().isLogin());
    }
}
