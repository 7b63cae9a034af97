/*
 * Robolectric tests for the avatar flow: the game activity opens UserAvatarActivity with the
 * object, method and file path, the album is chosen, a generated PNG is returned as the picked
 * image, and the test checks the saved file and the Unity message. A second test checks that a
 * null object name starts nothing and only logs.
 */
package com.solrolin.hjlmzbz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UserAvatarActivityTest {

    @Test
    public void picturePickedFromTheAlbumIsSavedAndSentToUnity() {
        NativeHandleActivity game = Robolectric.buildActivity(NativeHandleActivity.class).setup().get();
        shadowOf(game).clearNextStartedActivities();
        File avatar = new File(game.getCacheDir(), "avatar.png");
        game.SettingAvaterFormMobile("Player", "OnAvatar", avatar.getAbsolutePath());
        // The intent that SettingAvaterFormMobile started carries the extras UserAvatarActivity
        // reads.
        Intent open = shadowOf(game).getNextStartedActivity();

        UserAvatarActivity picker = Robolectric.buildActivity(UserAvatarActivity.class, open).setup().get();
        // Item 1 is the album, which must start an ACTION_PICK request.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x3 bitmap is encoded to PNG so the saved file's width of 4 proves the picked image
        // itself was decoded and written.
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The content Uri is mapped to the PNG bytes, so openInputStream in onActivityResult reads
        // them.
        shadowOf(picker.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        assertEquals(4, BitmapFactory.decodeFile(avatar.getAbsolutePath()).getWidth());
        // The Unity message is the object, method and saved path, logged as Player.OnAvatar(path).
        assertEquals("Player.OnAvatar(" + avatar.getAbsolutePath() + ")", ShadowLog.getLogsForTag("Unity").get(0).msg);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void nullNameOnlyLogs() {
        NativeHandleActivity game = Robolectric.buildActivity(NativeHandleActivity.class).setup().get();
        shadowOf(game).clearNextStartedActivities();
        // A null object name makes SettingAvaterFormMobile log "some string is null" under tag
        // debug and start no activity.
        game.SettingAvaterFormMobile(null, "OnAvatar", "/sdcard/avatar.png");
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(ShadowLog.getLogsForTag("debug").toString().contains("some string is null"));
    }
}
