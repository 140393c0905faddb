/*
 * Exercises the profile screen reached from the Me tab: it shows and renames the nickname, and
 * sets the avatar from the album or the camera through a crop step. Each test starts from a reset
 * ShopServer store with UserInfoActivity opened, then checks both the screen and the records the
 * server keeps. The picture tests run the intent round trip by hand. choose taps the avatar's
 * action sheet and returns the intent the app starts. The test writes a real PNG where that intent
 * points, feeds a result back with receiveResult, and reads the crop intent that follows.
 */
package com.ixletix.mall.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.ixletix.mall.MallApplication;
import com.ixletix.mall.MallTestRunner;
import com.ixletix.mall.R;
import com.ixletix.mall.TestSupport;
import com.ixletix.mall.ui.MainActivity;
import com.ixletix.mall.ui.me.UserInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import shopstub.ShopServer;

@RunWith(MallTestRunner.class)
public class UserInfoTest {

    /**
     * Set fresh before every test by openProfile.
     */
    private UserInfoActivity profile;

    @Before
    public void openProfile() {
        // The store is reset before logging in, so a rename or avatar from an earlier test does
        // not carry over to the seeded user.
        ShopServer.store().reset();
        MainActivity main = Steps.meTab().get();
        // The edit entry sits inside the Me fragment's view, so that view is the root the tap is
        // looked up in.
        profile = Steps.open(main, Steps.me(main).getView(), R.id.edit_info_text, UserInfoActivity.class);
    }

    @Test
    public void showsNameAndMobileAndSavesANewNickname() {
        assertEquals("小明", TestSupport.text(profile.getWindow().getDecorView(), R.id.name_text));
        assertEquals(Steps.MOBILE, TestSupport.text(profile.getWindow().getDecorView(), R.id.mobile_text));
        profile.findViewById(R.id.nick_layout).performClick();
        // The nickname dialog is the latest dialog after the tap. It must come prefilled with the
        // current name.
        View dialog = Steps.dialogView();
        assertEquals("小明", TestSupport.text(dialog, R.id.nick_edit));
        Steps.type(dialog, R.id.nick_edit, "小红");
        dialog.findViewById(R.id.confirm_text).performClick();
        // The test first waits for the screen to show the new name, then checks that the store
        // recorded the same value. Screen and server must agree.
        TestSupport.await(() -> TestSupport.text(profile.getWindow().getDecorView(), R.id.name_text).equals("小红"));
        assertEquals("小红", ShopServer.store().user(Steps.MOBILE).get("name"));
    }

    @Test
    public void uploadsAnAlbumPictureAfterCropping() throws Exception {
        // The file is written under the app's files directory, so decodeFile below can read the
        // same bytes back.
        File png = picture(new File(profile.getFilesDir(), "album.png"));
        Intent pick = choose(R.string.choose_photo);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The album answers with a file Uri. The app must start the crop on that same Uri, which
        // the next lines check.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Intent crop = shadowOf(profile).getNextStartedActivity();
        assertEquals(Uri.fromFile(png), crop.getData());
        // The crop result carries its bitmap in the "data" extra, decoded here from the PNG that
        // was picked.
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", BitmapFactory.decodeFile(png.getPath())));

        TestSupport.await(() -> "保存头像成功".equals(ShadowToast.getTextOfLatestToast()));
        String url = (String) ShopServer.store().user(Steps.MOBILE).get("headPicUrl");
        // The stored url starts with the server's start plus "files/". Cutting off that prefix
        // leaves the key under which the store must hold the uploaded file.
        assertNotNull(ShopServer.store().file(url.substring((ShopServer.start() + "files/").length())));
        // The application's cached user info must carry the same url, so the app updated its own
        // copy as well as the server's.
        assertEquals(url, MallApplication.getInstance().getUserInfo().getHeadPicUrl());
    }

    @Test
    public void cropsTheCameraPictureOrSaysThereIsNoStorage() throws Exception {
        // Storage must read as mounted for the app to go on to the camera.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        Intent camera = choose(R.string.take_photo);
        // The test writes the picture at the camera's EXTRA_OUTPUT path, just where the camera
        // would leave it.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(output.getPath()));
        // The camera answers RESULT_OK with no data. The app must therefore crop from its own
        // output Uri, which is what the assertion compares.
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(output, shadowOf(profile).getNextStartedActivity().getData());

        // With storage removed, the same flow must stop at a toast and start nothing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        shadowOf(profile).receiveResult(choose(R.string.take_photo), Activity.RESULT_OK, null);
        assertEquals("未找到存储卡，无法存储照片！", ShadowToast.getTextOfLatestToast());
        // choose has already taken the camera intent from the queue, so null here means no crop
        // was started after the result.
        assertEquals(null, shadowOf(profile).getNextStartedActivity());
    }

    /**
     * Plays the media scanner: for apps targeting below Android 11, starting the camera turns its
     * file output Uri into the scanned file's Uri (here the file's own).
     */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // The provider answers any method the same way: it returns the file Uri for the path
            // passed as arg, under EXTRA_STREAM.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded. The other overrides return empty
            // answers; these tests rely only on call.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Taps the avatar, then the action sheet's item; the intent the app starts for the picture. */
    private Intent choose(int item) {
        // The permission is granted first, so the app goes straight to the action sheet instead of
        // asking for it.
        shadowOf(profile.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        profile.findViewById(R.id.header_layout).performClick();
        String label = profile.getString(item);
        // Every touchable TextView whose text equals the label is clicked. If none matches,
        // nothing is clicked and the assertion below fails.
        for (View v : ShadowDialog.getLatestDialog().getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(label)) {
                v.performClick();
            }
        }
        Intent next = shadowOf(profile).getNextStartedActivity();
        // On failure, the message shows the intent, or "null".
        assertTrue(String.valueOf(next), next != null);
        return next;
    }

    /** A small PNG, as the album or the camera would leave it. */
    private static File picture(File file) throws Exception {
        // mkdirs is needed because the camera's output path may sit in directories that do not
        // exist yet.
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        image.setRGB(10, 10, 0xFF8800);
        ImageIO.write(image, "png", file);
        return file;
    }
}
