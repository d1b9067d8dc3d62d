/*
 * Covers the profile screens against the backend replacement. The cases are: the account fields
 * shown for a new login; the avatar chooser's gallery pick; the camera, crop and upload path,
 * whose result must match on the server and in the stored account; gender and nickname changes
 * that must reach the server; the nickname editor's refusal of an unchanged name; and the two
 * modes of UserInfoModifyActivity. Server state is read back through serverUser with the app's own
 * ticket.
 */
package com.belsavex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;

import com.belsavex.R;
import com.belsavex.model.v2.Ticket;
import com.belsavex.model.v2.User;
import com.belsavex.ui.activity.EditorDialogActivity;
import com.belsavex.ui.activity.MainActivity;
import com.belsavex.ui.activity.UserInfoActivity;
import com.belsavex.ui.activity.UserInfoModifyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AccountTestBase {

    @Test
    public void profileFromMyTabShowsAccountAndUploadsAvatar() throws Exception {
        Ticket ticket = login("profile1@example.com", "abc123x");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_tab_mine);
        click(main, R.id.rl_login);
        UserInfoActivity info = next(UserInfoActivity.class);
        // A fresh account shows the nickname and username defaults, both built from its uid, along
        // with its contact address and placeholder texts for sex and signature.
        assertEquals("学员" + ticket.getUid(), text(info, R.id.tv_realname));
        assertEquals("u" + ticket.getUid(), text(info, R.id.tv_username));
        assertEquals("profile1@example.com", text(info, R.id.tv_email));
        assertEquals("未知", text(info, R.id.tv_sex));
        assertEquals("暂无个性签名", text(info, R.id.tv_sign));

        // Gallery: a picked picture goes to the crop screen.
        click(info, R.id.rl_avatar);
        // Only the pick intent is checked; no result is delivered for it, and the test moves on to
        // the camera.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_avatar_choose).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Camera, then crop, then upload.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(info, R.id.rl_avatar);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_avatar_photo).performClick();
        assertFalse(dialog.isShowing());
        ShadowActivity.IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // An empty result intent is enough, because the crop that follows works on the output URI
        // that the app put in the capture intent.
        shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.intent.getData());
        // The crop result carries a 200 by 200 bitmap under the data extra, which becomes the
        // uploaded avatar.
        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
        waitFor(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
        String avatar = serverUser().get("avatar").getAsString();
        // The server keeps the avatar URL under files/avatar followed by the uid, and the app's
        // account stores the same URL.
        assertTrue(avatar.startsWith(server.baseUrl() + "/files/avatar/" + ticket.getUid()));
        assertEquals(avatar, account().getAvatar());

        dropSingletons();
        // Still equal after the singletons are dropped, so the avatar URL was stored.
        assertEquals(avatar, account().getAvatar());
    }

    @Test
    public void genderAndNicknameChangesReachServer() throws Exception {
        Ticket ticket = login("profile2@example.com", "abc123x");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        click(info, R.id.rl_sex);
        // tap finds the option's text in the dialog window and clicks its nearest clickable
        // ancestor.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "男");
        waitFor(() -> "男".equals(text(info, R.id.tv_sex)));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The server then holds the male gender constant, read back with the app's ticket.
        assertEquals(User.GENDER_MALE, serverUser().get("gender").getAsInt());

        click(info, R.id.rl_realname);
        EditorDialogActivity editor = next(EditorDialogActivity.class);
        assertEquals("修改昵称", text(editor, R.id.title));
        assertEquals("学员" + ticket.getUid(), text(editor, R.id.et_content));
        // The unchanged name is not sent.
        click(editor, R.id.tv_confirm);
        assertEquals(editor.getString(R.string.editor_error_not_modified), text(editor, R.id.tv_error_msg));
        assertFalse(editor.isFinishing());
        type(editor, R.id.et_content, "nick_new01");
        click(editor, R.id.tv_confirm);
        waitFor(editor::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The new nickname is shown on the profile screen, held by the account and stored by the
        // server.
        assertEquals("nick_new01", text(info, R.id.tv_realname));
        assertEquals("nick_new01", account().getName());
        assertEquals("nick_new01", serverUser().get("nickname").getAsString());
    }

    @Test
    public void oldModifyScreenRunsWhenStarted() throws Exception {
        UserInfoModifyActivity modify = Robolectric.buildActivity(UserInfoModifyActivity.class,
                UserInfoModifyActivity.buildIntent(RuntimeEnvironment.getApplication(), 1, "昵称")).setup().get();
        assertEquals("昵称", text(modify, R.id.navi_title));
        type(modify, R.id.et_input, "abc");
        // The delete icon shows while the input has text; clicking it empties the field and hides
        // the icon again.
        assertEquals(View.VISIBLE, modify.findViewById(R.id.iv_del).getVisibility());
        click(modify, R.id.iv_del);
        assertEquals("", text(modify, R.id.et_input));
        assertEquals(View.GONE, modify.findViewById(R.id.iv_del).getVisibility());
        click(modify, R.id.navi_left);
        assertTrue(modify.isFinishing());
    }

    @Test
    public void nicknameEditorOfTypeTwoChangesTheNickname() throws Exception {
        Ticket ticket = login("profile3@example.com", "abc123x");
        EditorDialogActivity editor = Robolectric.buildActivity(EditorDialogActivity.class, EditorDialogActivity.buildIntent(
                RuntimeEnvironment.getApplication(), 2, "学员" + ticket.getUid())).setup().get();
        assertEquals("修改昵称", text(editor, R.id.title));
        type(editor, R.id.et_content, "nick_two02");
        click(editor, R.id.tv_confirm);
        waitFor(editor::isFinishing);
        assertEquals("nick_two02", serverUser().get("nickname").getAsString());
        assertEquals("u" + ticket.getUid(), serverUser().get("username").getAsString());
    }

    @Test
    public void oldModifyScreenSaveReturnsTheText() throws Exception {
        UserInfoModifyActivity modify = Robolectric.buildActivity(UserInfoModifyActivity.class,
                UserInfoModifyActivity.buildIntent(RuntimeEnvironment.getApplication(), 1, "昵称")).setup().get();
        type(modify, R.id.et_input, "nick_old03");
        click(modify, R.id.navi_tv_right);
        assertTrue(modify.isFinishing());
        // Saving finishes the screen with RESULT_OK and returns the typed text under the edit_text
        // extra.
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
        assertEquals("nick_old03", shadowOf(modify).getResultIntent().getStringExtra("edit_text"));
    }
}
