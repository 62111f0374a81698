/*
 * Lets the signed-in user replace their portrait with a camera shot or a gallery pick, which is
 * then cropped square and uploaded. Each step is a startActivityForResult call, and
 * onActivityResult dispatches on its request code. Photo and gallery results go to clipPicture,
 * and the crop result is read back from the portrait file, Base64-encoded and sent to
 * SetPortraitPresenterImpl. The presenter answers through notifySetPortraitState or
 * setPortraitError. The bmp field carries the cropped image to the success callback, and username,
 * set in setDefault, names the files these steps use.
 */
package com.evderix.jcoplus.account.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velravik.sdk.platform.cache.UserCache;
import com.evderix.jcoplus.account.presenter.impl.SetPortraitPresenterImpl;
import com.evderix.jcoplus.account.view.ISetPortraitView;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.ui.CircleImageView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.BitmapUtil;
import com.evderix.jcoplus.util.FileUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class SetPortraitActivity extends BaseActivity implements ISetPortraitView {

    /**
     * Compared with the result of checkSelfPermission; 0 is the value Android uses for a granted
     * permission.
     */
    public static final int PERMISSION_GRANTED = 0;
    private static final String PERMISSION_TAKEPHOTO = "android.permission.CAMERA";
    //android 系统版本判断
    public static final int RESULT_CODE_KITKAT_PHOTO = 321;
    protected static final int RESULT_CODE_PHOTO = 322; // 选取图片
    protected static final int RESULT_CODE_CAMERA = 323; // 拍照
    protected static final int RESULT_CODE_CLIP = 324; // 保存截取的图片

    @BindView(R.id.iv_user_head)
    CircleImageView myHead;
    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;

    private Bitmap bmp;
    private String username;

    private SetPortraitPresenterImpl setPortraitPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_set_portrait);

        ButterKnife.bind(this);

        setPortraitPresenter = new SetPortraitPresenterImpl(this);

        initViews();
        setDefault();
    }

    /**
     * 初始化title
     */
    private void initViews() {
        tlTitle.setTitle(R.string.set_portrait);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStackUtil.remove(SetPortraitActivity.this);
            }
        });
    }

    /**
     * 设置默认头像ui
     */
    private void setDefault() {
        // With no cached user, username stays null and no portrait is shown.
        if (UserCache.getCache().getUser() != null) {
            username = UserCache.getCache().getUser().getAccountName();
            File file = new File(FileUtil.getAccountNamePortrait(username));
            if (file.exists()) {
                bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                myHead.setImageBitmap(bmp);
            }
        }

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void notifySetPortraitState(String result) {
        cancelLoading();
        // Any result other than the exact string "SUCCESS" is shown to the user as toast text.
        if (result.equals("SUCCESS")) {
            // bmp holds the cropped image decoded in onActivityResult, so the head view changes
            // only after the upload is confirmed.
            myHead.setImageBitmap(bmp);

            //发送广播
            Intent intent = new Intent();
            // Lets any registered receiver reload the portrait.
            intent.setAction("ACTION_PORTRAIT_CHANGE");
            sendBroadcast(intent);
        } else {
            ToastUtil.show(result);
        }
    }

    @Override
    public void setPortraitError(Throwable e) {
        cancelLoading();
        showError(e);
    }

    /**
     * 拍照
     */
    @OnClick(R.id.btn_take_photo)
    void takePhoto() {

        //检查权限
        if (setPortraitPresenter.checkCameraCanUse() == false) {
            // When the presenter reports the camera as unusable, the photo is taken only if the
            // permission check already returns granted; otherwise this method does nothing.
            if (this.checkSelfPermission(this, PERMISSION_TAKEPHOTO) == PERMISSION_GRANTED) {
                // 已经提前获取该权限
                sendTakePhotoIntent();
            }
        } else {
            sendTakePhotoIntent();
        }

    }

    /**
     * 从相册选择
     */
    @OnClick(R.id.btn_album)
    void choosePicture() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            startActivityForResult(intent, RESULT_CODE_KITKAT_PHOTO);
        } else {
            startActivityForResult(intent, RESULT_CODE_PHOTO);
        }

    }

    /**
     * 取消
     */
    @OnClick(R.id.btn_cancel)
    void clickCancel() {
        ActivityStackUtil.remove(this);
    }

    private void sendTakePhotoIntent() {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes its full image to the .tmp path, which onActivityResult then hands to
        // the cropper.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getLocalHeaderTmpPath())));
        startActivityForResult(intent, RESULT_CODE_CAMERA);
    }

    private String getLocalHeaderTmpPath() {
        // Appends .tmp to the portrait path, so the raw camera shot and the cropped portrait are
        // separate files.
        return FileUtil.getAccountNamePortrait(username) + ".tmp";
    }


    /**
     * 检查该权限是否已经获取
     *
     * @param context    上下文
     * @param permission 需要检查的权限
     * @return 返回  是否获取
     */
    public int checkSelfPermission(Context context, String permission) {
        // PackageManager.PERMISSION_GRANTED：表示已经获取该权限
        // PackageManager.PERMISSION_DENIED：表示没有获取该权限
        return setPortraitPresenter.checkSelfPermission(context, permission, android.os.Process.myPid(), android.os.Process.myUid(), context.getPackageName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both Uris are built before the result code is checked. uri starts as the camera's .tmp
        // file and is replaced for gallery results, while uritempFile is the portrait file the
        // cropper writes to.
        Uri uri = Uri.fromFile(new File(getLocalHeaderTmpPath()));
        Uri uritempFile = Uri.fromFile(new File(FileUtil.getAccountNamePortrait(username)));
        // A cancelled or failed activity leaves everything unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_CODE_KITKAT_PHOTO:
                    if (data.getData() != null) {
                        String path = BitmapUtil.getPath(this, data.getData());
                        uri = Uri.parse("file:///" + path);
                        clipPicture(uri, uritempFile);
                    }
                    break;
                case RESULT_CODE_PHOTO:
                    if (data.getData() != null) {
                        uri = data.getData();
                        clipPicture(uri, uritempFile);
                    }
                    break;
                case RESULT_CODE_CAMERA:
                    clipPicture(uri, uritempFile);
                    break;
                case RESULT_CODE_CLIP:
                    try {
                        // The crop asks for return-data false, so the image is read from the
                        // output file rather than from data.
                        bmp = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uritempFile);
                        // The loading indicator shown here is dismissed by whichever presenter
                        // callback arrives.
                        loading();
                        setPortraitPresenter.setPortrait(FileUtil.bitmapToBase64(bmp));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        showError(e);
                    } catch (IOException e) {
                        e.printStackTrace();
                        showError(e);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Asks a crop activity to cut a square from uri, scale it to 200 by 200 pixels and write it to
     * uritempFile; the result comes back under RESULT_CODE_CLIP.
     */
    private void clipPicture(final Uri uri, final Uri uritempFile) {
        // 裁剪图片意图
        Intent intent = new Intent();
        intent.setAction("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", true);
        // 裁剪框的比例，1：1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 输出图片的大小
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", false);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        intent.putExtra("dragAndScale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        startActivityForResult(intent, RESULT_CODE_CLIP);
    }

}
