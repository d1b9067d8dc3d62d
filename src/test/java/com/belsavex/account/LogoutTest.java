/*
 * Covers leaving an account. A logout from settings clears the account, updates the main screen's
 * profile row and survives dropping the singletons. When the server has ended the ticket because
 * of a login elsewhere, the app's next request logs it out, shows a toast, resets the profile
 * screen and starts the login screen in a new task.
 */
package com.belsavex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.belsavex.R;
import com.belsavex.ui.activity.MainActivity;
import com.belsavex.ui.activity.NewLoginActivity;
import com.belsavex.ui.activity.SettingActivity;
import com.belsavex.ui.activity.UserInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LogoutTest extends AccountTestBase {

    @Test
    public void settingsLogoutShowsLoggedOutState() throws Exception {
        login("logout1@example.com", "abc123x");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_tab_mine);
        click(main, R.id.rl_my_setting);
        SettingActivity setting = next(SettingActivity.class);
        // While logged in, the settings screen hides its login row.
        assertEquals(View.GONE, setting.findViewById(R.id.rl_setting_login).getVisibility());
        click(setting, R.id.rl_setting_logout);
        // The settings screen is already finishing after click's 50 ms of clock, with no waitFor.
        assertTrue(setting.isFinishing());
        assertFalse(account().isLogin());
        assertNull(account().getUid());
        assertNull(account().getName());
        assertEquals("未登录 请点击登录", text(main, R.id.tv_login_txt));
        // Logged out, the profile row asks for a login.
        click(main, R.id.rl_login);
        next(NewLoginActivity.class);

        // After the singletons are cleared the account is still logged out, so the logout reached
        // storage.
        dropSingletons();
        assertFalse(account().isLogin());
    }

    @Test
    public void endedTicketForcesLogoutToLoginScreen() throws Exception {
        login("forced1@example.com", "abc123x");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // The server ends the app's ticket here, and the gender change that follows is the request
        // that meets the ended ticket.
        loginElsewhere("forced1@example.com", "abc123x");
        click(info, R.id.rl_sex);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "女");
        waitFor(() -> !account().isLogin());
        assertEquals("您的账号已在其他设备登录", ShadowToast.getTextOfLatestToast());
        assertNull(account().getUid());
        // The gender field falls back to its unknown text once the app logs out.
        assertEquals("未知", text(info, R.id.tv_sex));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewLoginActivity.class.getName(), next.getComponent().getClassName());
        // Checks by masking that the login screen was started with FLAG_ACTIVITY_NEW_TASK set.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
