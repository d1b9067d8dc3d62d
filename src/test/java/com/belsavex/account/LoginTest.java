/*
 * Covers the login screen against the backend replacement. The cases are: logging in from the main
 * screen and keeping the account through a restart; local checks for empty fields; wrong
 * passwords, where repeated failures for one account name lead to a dialog that opens password
 * recovery; and a screen destroyed while a login reply is still pending.
 */
package com.belsavex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belsavex.App;
import com.belsavex.R;
import com.belsavex.ui.activity.MainActivity;
import com.belsavex.ui.activity.NewLoginActivity;
import com.belsavex.ui.activity.PwdFindActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AccountTestBase {

    @Test
    public void loginFromMainKeepsAccountAcrossRestart() throws Exception {
        String uid = server.createUser("login1@example.com", "abc123x");
        Intent action = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setAction("login");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, action).setup().get();
        // peek leaves the intent queued, so next can still take it from the application's queue.
        assertEquals(111, shadowOf(main).peekNextStartedActivityForResult().requestCode);
        NewLoginActivity login = next(NewLoginActivity.class);
        type(login, R.id.et_login_username, "login1@example.com");
        type(login, R.id.et_login_pwd, "abc123x");
        click(login, R.id.btn_login);
        // The login reply comes back asynchronously; waitFor polls the looper until the screen
        // finishes.
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(account().isLogin());
        assertEquals(uid, account().getUid());
        // MyFragment on the main screen heard UserChangedEvent(1).
        assertEquals("学员" + uid, text(main, R.id.tv_login_txt));

        String ticket = account().getTGT();
        // Drop the singletons and recreate the application to check that the ticket, uid and name
        // were stored, not just held in memory.
        dropSingletons();
        ((App) RuntimeEnvironment.getApplication()).onCreate();
        assertTrue(App.account.isLogin());
        assertEquals(uid, App.account.getUid());
        assertEquals(ticket, App.account.getTGT());
        assertEquals("学员" + uid, App.account.getName());
    }

    @Test
    public void emptyFieldsAndWrongPasswordsAreRefused() throws Exception {
        server.createUser("login2@example.com", "abc123x");
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        // Both empty-field cases are refused with a toast straight after the click, without a
        // waitFor, so no server round trip is awaited.
        click(login, R.id.btn_login);
        assertEquals("账号不可以为空哦", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_login_username, "login2@example.com");
        click(login, R.id.btn_login);
        assertEquals("密码不可以为空哦", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_login_pwd, "wrong99");
        click(login, R.id.btn_login);
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        // A failure with another account name starts the count again.
        type(login, R.id.et_login_username, "nobody@example.com");
        // Reset so that shownToastCount counts only the toast of the next failed try.
        ShadowToast.reset();
        click(login, R.id.btn_login);
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertFalse(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        click(login, R.id.btn_login);
        // The second straight failure for the same account name is what brings up the dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("登录失败了", dialog.getTitleView().getText().toString());
        // The positive action opens password recovery, while the login screen stays open and
        // nobody is logged in.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        next(PwdFindActivity.class);
        assertFalse(account().isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginScreenClosedBeforeTheReplyIsLeftAlone() throws Exception {
        server.createUser("login3@example.com", "abc123x");
        ActivityController<NewLoginActivity> controller = Robolectric.buildActivity(NewLoginActivity.class).setup();
        NewLoginActivity login = controller.get();
        type(login, R.id.et_login_username, "login3@example.com");
        type(login, R.id.et_login_pwd, "wrong99");
        click(login, R.id.btn_login);
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A second wrong try, and the user closes the screen before its reply.
        ShadowToast.reset();
        // performClick is used here without click's trailing 50 ms of looper clock, so the screen
        // is destroyed before the reply can be handled.
        login.findViewById(R.id.btn_login).performClick();
        controller.pause().stop().destroy();
        // The reply to the destroyed screen still shows its toast, but the dialog that a second
        // failure would bring up does not appear.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertFalse(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
    }
}
