/*
 * Lets the signed-in user view their profile and change their nickname or avatar. The screen fills
 * from the application-wide user info. A nickname edit goes straight to the profile-update
 * request. An avatar change runs as a chain of asynchronous steps, each started from the previous
 * one's callback: permission check, action sheet, gallery pick or camera shot, system crop, a
 * local JPEG, an upload token request, the image upload, then a profile update with the new image
 * URL. The fields imageFileName and tokenModel carry state between these steps, so the steps have
 * to run in that order.
 */
package com.ixletix.mall.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.qiniu.UploadImageManager;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.UploadCallRet;
import com.ixletix.mall.MallApplication;
import com.ixletix.mall.R;
import com.ixletix.mall.logic.http.HttpRequestCallBack;
import com.ixletix.mall.logic.http.HttpRequestManager;
import com.ixletix.mall.logic.http.HttpRequestURL;
import com.ixletix.mall.logic.http.ImageLoadManager;
import com.ixletix.mall.logic.http.UrlConfig;
import com.ixletix.mall.model.TokenModel;
import com.ixletix.mall.model.UserInfoModel;
import com.ixletix.mall.ui.common.BaseActivity;
import com.ixletix.mall.ui.common.MyDialog;
import com.ixletix.mall.ui.common.view.ActionSheet;
import com.ixletix.mall.util.AppUtils;
import com.ixletix.mall.util.ImageUtil;

import java.io.File;

public class UserInfoActivity extends BaseActivity {

    /**
     * Camera shots are written under HEADER_PATH. Cropped results are written under
     * HEADER_THUMB_PATH, and only that cropped file is uploaded.
     */
    public static final String HEADER_PATH = Environment.getExternalStorageDirectory() + "/ixletix/";
    public static final String HEADER_THUMB_PATH = Environment.getExternalStorageDirectory() + "/ixletix/thumb/";

    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell the gallery,
     * camera and crop results apart.
     */
    public static final int IMAGE_REQUEST_CODE = 100;
    public static final int CAMERA_REQUEST_CODE = 101;
    public static final int RESULT_REQUEST_CODE = 102;

    /**
     * Matched in onRequestPermissionsResult so a granted storage permission reopens the action
     * sheet.
     */
    private final int permissionRequestCode = 1000;

    // 用户头像
    private ImageView headerImage;
    // 用户名
    private TextView nameText;
    // 手机号
    private TextView phoneText;

    /**
     * Set to the current millis plus ".jpg", first for the camera output and again when the crop
     * is saved; later steps rebuild file paths from it, so it must not change between save and
     * upload.
     */
    private String imageFileName = "";

    /**
     * Kept so the update callback can tell a nickname save from an avatar save and read the typed
     * name back.
     */
    private MyDialog nickDialog;

    /**
     * Holds the upload token, key and final URL from the token request until the profile update
     * succeeds, then is cleared.
     */
    private TokenModel tokenModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        init();

        setTitleContent(R.string.user_info);
        refreshUserInfo();
    }

    @Override
    public void initView() {
        headerImage = (ImageView) findViewById(R.id.header_img);
        nameText = (TextView) findViewById(R.id.name_text);
        phoneText = (TextView) findViewById(R.id.mobile_text);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers, camera or crop return a result code other than RESULT_OK and are
        // ignored here.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    startPhotoZoom(data.getData());
                    break;
                case CAMERA_REQUEST_CODE:
                    if (AppUtils.hasSdcard()) {
                        // The camera wrote its photo to the file named before launch, so the URI
                        // is rebuilt from HEADER_PATH and imageFileName instead of being read from
                        // data.
                        startPhotoZoom(Uri.fromFile(new File(HEADER_PATH, imageFileName)));
                    } else {
                        showToast("未找到存储卡，无法存储照片！");
                    }
                    break;
                case RESULT_REQUEST_CODE:
                     // The cropped bitmap arrives as an extra in data, because startPhotoZoom asks
                     // for return-data.
                     if ( data != null){
                        saveCroppedImage(data);
                     }
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_layout:
                // When the permission is missing, a request is started and the sheet opens later
                // from onRequestPermissionsResult if the user grants it.
                if (!checkStoragePermission()) {
                    showActionSheet();
                }
                break;
            case R.id.nick_layout:
                showNickDialog(MallApplication.getInstance().getUserInfo().getName());
                break;
        }
    }

    /**
     * 刷新用户信息
     */
    private void refreshUserInfo() {
        // Does nothing if no user info is cached, leaving the layout defaults.
        UserInfoModel userInfoModel = MallApplication.getInstance().getUserInfo();
        if (userInfoModel != null) {
            if (!TextUtils.isEmpty(userInfoModel.getHeadPicUrl())) {
                // A query string is appended to the stored URL asking for a 200x200 thumbnail.
                ImageLoadManager.getInstance().loadImage(headerImage, userInfoModel.getHeadPicUrl() + "?imageMogr2/thumbnail/200x200", 0);
            }
            nameText.setText(userInfoModel.getName());
            phoneText.setText(userInfoModel.getPhone());
        }
    }

    private void saveCroppedImage(Intent data) {
        Bundle extras = data.getExtras();
        Bitmap photo = null;
        if (extras != null) {
            // The crop activity puts the cropped bitmap under the "data" key.
            photo = extras.getParcelable("data");
            BitmapDrawable drawable = new BitmapDrawable(photo);
            headerImage.setImageDrawable(drawable);
        }

        // Each save gets a new timestamp name, so uploadHeaderIcon reads this exact file through
        // imageFileName.
        imageFileName = System.currentTimeMillis() + ".jpg";
        ImageUtil.saveFile(photo, HEADER_THUMB_PATH, imageFileName);

        // Starts the token → upload → profile-update chain for the new avatar.
        requestUploadToken();
    }

    /**
     * 修改昵称
     */
    private void showNickDialog(String name) {
        // A new dialog is built on every call and stored in nickDialog so updateCallBack can read
        // the edit text and dismiss it.
        nickDialog = new MyDialog(this, R.style.alert_dialog);
        nickDialog.setContentView(R.layout.modify_nick_dialog);
        final EditText nickEdit = (EditText) nickDialog.findViewById(R.id.nick_edit);
        TextView confirmText = (TextView) nickDialog.findViewById(R.id.confirm_text);
        TextView cancelText = (TextView) nickDialog.findViewById(R.id.cancel_text);
        nickEdit.setText(name);
        // Puts the cursor at the end of the trimmed text.
        nickEdit.setSelection(nickEdit.getText().toString().trim().length());
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(nickEdit.getText().toString().trim())) {
                    showToast("请输入昵称");
                } else {
                    // Only the name is passed; null arguments are left out of the request by
                    // updateUserInfo.
                    updateUserInfo(null,nickEdit.getText().toString().trim(),null);
                }
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nickDialog.dismiss();
            }
        });
        nickDialog.show();
    }

    /**
     * 更新用户信息
     */
    private void updateUserInfo(String headPic, String name, String phone) {
        showLoadingDialog();
        JSONObject requestParams = new JSONObject();
        // Empty or null fields are left out, so one call can update only the nickname or only the
        // avatar.
        if (!TextUtils.isEmpty(headPic)) {
            requestParams.put("headPic", headPic);
        }
        if (!TextUtils.isEmpty(name)) {
            requestParams.put("name", name);
        }
        if (!TextUtils.isEmpty(phone)) {
            requestParams.put("phone", phone);
        }

        HttpRequestManager.sendRequest(new HttpRequestURL(UrlConfig.UPDATE_USER_INFO),
                requestParams,
                updateCallBack,
                String.class);
    }

    /**
     * Shared by nickname and avatar saves; which one succeeded is inferred from the current state,
     * not from the response.
     */
    private HttpRequestCallBack<String> updateCallBack = new HttpRequestCallBack<String>() {
        @Override
        public void onRequestSuccess(String data, boolean isCached) {
            onUpdateSuccess(data, isCached);
        }

        public void onUpdateSuccess(String data, boolean isCached) {
            dismissLoadingDialog();
            // The nickname branch is checked first, so an avatar update that finishes while the
            // nick dialog is still open would be handled as a nickname save and leave tokenModel
            // set.
            if (nickDialog != null && nickDialog.isShowing()) {
                String name = ((EditText) nickDialog.findViewById(R.id.nick_edit)).getText().toString().trim();
                nameText.setText(name);
                MallApplication.getInstance().getUserInfo().setName(name);
                nickDialog.dismiss();
            } else if (tokenModel != null) {
                // The avatar counts as saved only once the profile update succeeded.
                MallApplication.getInstance().getUserInfo().setHeadPicUrl(tokenModel.getUrl());
                tokenModel = null;
                showToast("保存头像成功");
            }
        }

        @Override
        public void onRequestFailed(String msg) {
            dismissLoadingDialog();
            showToast(msg);
        }
    };

    private void putPhotoUrl(String url) {
        JSONObject requestParams = new JSONObject();
        requestParams.put("photoUrl", url);
    }

    /**
     * 检测SD卡写权限，没有时申请
     *
     * @return true 没权限，已发起申请
     * @return false 有权限
     */
    private boolean checkStoragePermission() {
        // Runtime permissions exist only from Android M; on older versions this always returns
        // false and the sheet opens at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // M+
            int permission = this.getPackageManager().checkPermission("android.permission.WRITE_EXTERNAL_STORAGE",
                    this.getPackageName());
            if (permission != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, permissionRequestCode);
                // True means a request was started and the caller must wait for
                // onRequestPermissionsResult.
                return true;
            }
        }
        return false;
    }

    /**
     * 获取上传token
     */
    private void requestUploadToken() {
        // The loading dialog is dismissed in either tokenCallBack branch.
        showLoadingDialog();
        JSONObject requestParams = new JSONObject();
        requestParams.put("bucketName", MallApplication.getInstance().getPersonBucketName());
        HttpRequestManager.sendRequest(new HttpRequestURL(UrlConfig.GET_TOKEN),
                requestParams,
                tokenCallBack,
                TokenModel.class);
    }

    private HttpRequestCallBack<TokenModel> tokenCallBack = new HttpRequestCallBack<TokenModel>() {
        @Override
        public void onRequestSuccess(TokenModel obj, boolean isCached) {
            onTokenReceived(obj, isCached);
        }

        public void onTokenReceived(TokenModel tokenModel, boolean isCached) {
            dismissLoadingDialog();
            // Stored on the activity so uploadHeaderIcon and the later callbacks can use the
            // token, key and URL.
            UserInfoActivity.this.tokenModel = tokenModel;
            uploadHeaderIcon();
        }

        @Override
        public void onRequestFailed(String msg) {
            dismissLoadingDialog();
            showToast(msg);
        }
    };

    private void uploadHeaderIcon() {
        Log.d("UserInfoActivity", "uploadHeaderIcon");
        showLoadingDialog();

        // Assumes tokenCallBack has already set tokenModel; it is only called from there.
        String token = tokenModel.getToken();
        String key = tokenModel.getKey();
        // Must name the same file that saveCroppedImage wrote.
        String localPath = HEADER_THUMB_PATH + imageFileName;

        UploadImageManager manager = new UploadImageManager(this);
        manager.uploadImage(token, key, localPath, uploadCallBack);
    }

    private CallBack uploadCallBack = new CallBack() {

        @Override
        public void onSuccess(UploadCallRet uploadCallRet) {
            Log.d("UserInfoActivity", "onSuccess");
            dismissLoadingDialog();
            putPhotoUrl(tokenModel.getUrl());

            // The URL comes from the token response, not from the upload result; updateCallBack
            // stores it in the user info once the server accepts it.
            updateUserInfo(tokenModel.getUrl(), null, null);
        }

        @Override
        public void onProcess(long current, long total) {
            Log.d("UserInfoActivity", "onProcess");
        }

        @Override
        public void onFailure(CallRet retError) {
            Log.d("UserInfoActivity", "onFailure");
            dismissLoadingDialog();
            showToast("保存头像失败");
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case permissionRequestCode:
                // Only the first requested permission is checked, matching the single permission
                // checkStoragePermission asks for.
                if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(permissions[0])) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        UserInfoActivity.this.showActionSheet();
                    }
                }
                break;
        }
    }

    public void showActionSheet() {
        // The theme is switched before the ActionSheet is built, presumably so the sheet picks up
        // this style.
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet sheet = new ActionSheet(this);
        sheet.setItemClickListener(new ActionSheet.MenuItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    // Item positions follow the addItems order: 0 is choose photo, 1 is take
                    // photo.
                    case 0:
                        Intent intent = new Intent();
                        /* 开启Pictures画面Type设定为image */
                        intent.setType("image/*");
                        /* 使用Intent.ACTION_PICK这个Action */
                        intent.setAction(Intent.ACTION_PICK);
                        /* 取得相片后返回本画面 */
                        startActivityForResult(intent, IMAGE_REQUEST_CODE);
                        break;
                    case 1:
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        // If external storage is not mounted, the camera still starts but with no
                        // output file; the result handler then checks hasSdcard again and shows a
                        // toast.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            imageFileName = System.currentTimeMillis() + ".jpg";
                            File file = new File(HEADER_PATH, imageFileName);
                            if (!file.getParentFile().exists()) {
                                // The camera app needs the target directory to exist before it can
                                // write the photo.
                                file.getParentFile().mkdirs();
                            }
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(HEADER_PATH, imageFileName)));

                        }
                        startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
                        break;
                }
            }


        });
        sheet.setCancelButtonTitle(getString(R.string.cancel));
        sheet.addItems(getString(R.string.choose_photo), getString(R.string.take_photo));
        sheet.setCancelableOnTouchMenuOutside(true);
        sheet.setCancelable(true);
        sheet.showMenu();
    }

    /**
     * 重置头像尺寸
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        // Asks the system crop activity for a square 320x320 crop. The crop result comes back as
        // RESULT_REQUEST_CODE and is handled by saveCroppedImage.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        // Makes the crop activity return the bitmap in the result intent instead of writing a
        // file.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

}
