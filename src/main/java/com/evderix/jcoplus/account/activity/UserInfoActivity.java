/*
 * Shows the cached user's account name, alias and locally stored portrait, and lets the user
 * replace the portrait from the camera or the gallery. Tapping the head row opens PortraitDialog,
 * which leads to takePhoto or choosePicture. onActivityResult then chains a crop step and finally
 * SHOW_PICTURE, which decodes the cropped image and hands it to SetPortraitPresenterImpl as
 * Base64. The presenter answers through notifySetPortraitState or setPortraitError. mFile,
 * imageUri and bmp carry state from each launched intent to its result, so an intent must be
 * launched before its result is handled.
 */
package com.evderix.jcoplus.account.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evderix.jcoplus.account.presenter.impl.SetPortraitPresenterImpl;
import com.evderix.jcoplus.account.ui.UserQrcodeDialog;
import com.evderix.jcoplus.account.view.ISetPortraitView;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.cache.User;
import com.evderix.jcoplus.cache.UserCache;
import com.evderix.jcoplus.ui.CircleImageView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.ui.dialog.PortraitDialog;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.FileUtil;
import com.evderix.jcoplus.util.PermissionUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 用户信息修改相关
 */
public class UserInfoActivity extends BaseActivity implements ISetPortraitView, EasyPermissions.PermissionCallbacks {

    @BindView(R.id.rl_title) TitleBarRelativeLayout tlTitle;
    @BindView(R.id.tv_user_nick) TextView tvNick;
    @BindView(R.id.tv_user_account) TextView tvAccount;
    @BindView(R.id.iv_user_head) CircleImageView myHead;

    /**
     * imageUri and mFile are set just before an intent is launched and read again in
     * onActivityResult; bmp keeps the last decoded portrait so notifySetPortraitState can show it
     * once the upload succeeds.
     */
    private Uri imageUri;
    private Bitmap bmp;
    private User user;
    private File mFile;

    private SetPortraitPresenterImpl setPortraitPresenter;

    /**
     * Camera results lead to clipPicture and gallery results lead to a crop intent; both crops
     * come back under SHOW_PICTURE.
     */
    protected static final int CUT_PICTURE = 322;
    protected static final int SHOW_PICTURE = 323;
    protected static final int RESULT_CODE_CAMERA = 321;

    /**
     * Runs on the main looper, so a presenter callback can toggle the loading dialog from any
     * thread: what 0 shows loading, 1 hides it, and other values are ignored.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    loading();
                    break;
                case 1:
                    cancelLoading();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        ButterKnife.bind(this);

        initViews();
        initData();
        // Created after initData, so it is still created when initData has already removed this
        // activity for a missing user.
        setPortraitPresenter = new SetPortraitPresenterImpl(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the alias on every return, because UserNickActivity writes the new alias into
        // UserCache before it closes.
        if (UserCache.getCache().getUser() != null) {
            tvNick.setText(UserCache.getCache().getUser().getAlias());
        }
    }

    private void initViews() {
        tlTitle.setTitle(R.string.user_center);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityStackUtil.remove(UserInfoActivity.this);
            }
        });
    }

    private void initData() {
        user = UserCache.getCache().getUser();
        if (user == null || TextUtils.isEmpty(user.getAccountName())) {
            // 返回首页
            ActivityStackUtil.remove(this);
            return;
        }

        // 读本地文件
        File file = new File(FileUtil.getAccountNamePortrait(user.getAccountName()));
        // This is the same path that the camera and gallery flows ask to write to, so after a
        // change the new portrait is read from here the next time the screen opens.
        if (file.exists()) {
            bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
            myHead.setImageBitmap(bmp);
        } else {
            myHead.setBackgroundResource(R.drawable.default_header);
        }

        tvAccount.setText(user.getAccountName());
        tvNick.setText(user.getAlias());
    }


    @Override
    public void notifySetPortraitState(String info) {
        // Hides the loading shown by message 0 before the upload. "SUCCESS" displays the bmp
        // decoded in SHOW_PICTURE and broadcasts ACTION_PORTRAIT_CHANGE; any other string is shown
        // as a toast.
        mHandler.sendEmptyMessage(1);
        if (info.equals("SUCCESS")) {
            myHead.setImageBitmap(bmp);
            Intent intent = new Intent();
            intent.setAction("ACTION_PORTRAIT_CHANGE");
            sendBroadcast(intent);
        } else {
            ToastUtil.show(info);
        }
    }

    @Override
    public void setPortraitError(Throwable tr) {
        // Calls cancelLoading directly instead of posting message 1 through mHandler.
        cancelLoading();
        showError(tr);
    }

    @OnClick(R.id.rl_user_head)
    void clickHead() {
        // Each callback dismisses the dialog first, so the camera or gallery screen opens over
        // this activity and not over the dialog.
        PortraitDialog.create(this).setOnDialogCallback(new PortraitDialog.OnDialogCallback() {
            @Override
            public void onTakePhoto(PortraitDialog dialog) {
                dialog.dismiss();
                takePhoto();
            }

            @Override
            public void onAlbum(PortraitDialog dialog) {
                dialog.dismiss();
                choosePicture();
            }

            @Override
            public void onCancel(PortraitDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    @OnClick(R.id.rl_user_nick)
    void clickNick() {
        Intent intent = new Intent(UserInfoActivity.this, UserNickActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.rl_user_code)
    void clickCode() {
        UserQrcodeDialog.create(this, user).show();
    }

    @OnClick(R.id.rl_user_update_pwd)
    void clickUpdatePwd() {
        Intent intent = new Intent(UserInfoActivity.this, UpdatePasswordActivity.class);
        startActivity(intent);
    }

    private void takePhoto() {
        // When the check fails nothing is launched here; onPermissionsGranted launches the camera
        // later if EasyPermissions reports a grant.
        if (PermissionUtil.checkCameraPermission(UserInfoActivity.this)) {
            sendTakePhotoIntent();
        }
    }

    private void choosePicture() {
        //创建File对象，用于存储裁剪后的图片，避免更改原图
        mFile = new File(FileUtil.getAccountNamePortrait(user.getAccountName()));
        // The pick intent and the later crop intent both receive this imageUri as EXTRA_OUTPUT, so
        // the chosen picture is aimed at the account's portrait file. An IOException while
        // creating the file is only logged.
        imageUri = Uri.fromFile(mFile);
        try {
            if (!mFile.exists()) {
                mFile.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, CUT_PICTURE);
    }

    private void sendTakePhotoIntent() {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        mFile = new File(FileUtil.getAccountNamePortrait(user.getAccountName()));

        if (!mFile.exists()) {
            try {
                mFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Uri data = null;
        // Below Android N a file Uri is passed. From N on, a FileProvider content Uri is built
        // with the authority "<package>.provider", which has to match a provider declared for the
        // app, or getUriForFile fails.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            data = Uri.fromFile(mFile);
        } else {
            data = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", mFile);
        }
        // Saved so that clipPicture uses the same Uri as the crop source after the camera returns.
        imageUri = data;
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, RESULT_CODE_CAMERA);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // mFile is set by choosePicture or sendTakePhotoIntent; it is null for other requests. Any
        // result other than RESULT_OK, such as a cancel, is ignored.
        Uri inputUri = mFile != null ? Uri.fromFile(mFile) : null;
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_CODE_CAMERA: {
                    clipPicture(inputUri);
                    break;
                }
                case CUT_PICTURE: {
                    // For a gallery result, the picked content Uri from data is cropped and
                    // written to the imageUri set in choosePicture, and the crop result comes back
                    // as SHOW_PICTURE.
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(data.getData(), "image/*");
                    intent.putExtra("scale", true);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent, SHOW_PICTURE);
                    break;
                }
                case SHOW_PICTURE:
                    InputStream in = null;
                    try {
                        // Reads the cropped image back, shows loading, then uploads it as Base64.
                        // A missing file shows the error and no loading.
                        in = getContentResolver().openInputStream(imageUri);
                        bmp = BitmapFactory.decodeStream(in);
                        mHandler.sendEmptyMessage(0);
                        setPortraitPresenter.setPortrait(FileUtil.bitmapToBase64(bmp));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        showError(e);
                    } finally {
                        // Closed in finally, so the stream is released whether decoding and upload
                        // finish or a FileNotFoundException was shown; a failing close is only
                        // logged.
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Crops the camera photo at imageUri to a square with a 1:1 ratio and a 200 by 200 output,
     * writing back into mFile. From Android N on, the read and write grant flags let the crop
     * activity open the content Uri.
     */
    private void clipPicture(Uri inputUri) {
        Intent intent = new Intent();
        intent.setAction("com.android.camera.action.CROP");
        intent.setDataAndType(imageUri, "image/*");//设置Uri及类型
        intent.putExtra("crop", true); //发送裁剪信号
        intent.putExtra("aspectX", 1);//X方向上的比例
        intent.putExtra("aspectY", 1);//Y方向上的比例
        intent.putExtra("outputX", 200);//裁剪区的宽
        intent.putExtra("outputY", 200);//裁剪区的高
        intent.putExtra("return-data", true);//是否返回数据
        Uri data = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            data = Uri.fromFile(mFile);
        } else {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            data = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", mFile);
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, data);
        intent.putExtra("dragAndScale", true);// 是否可以拖拽
        intent.putExtra("scaleUpIfNeeded", true);// 去黑边
        startActivityForResult(intent, SHOW_PICTURE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which reports it back through onPermissionsGranted
        // or onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Launches the camera for every granted request code, not only one code.
        sendTakePhotoIntent();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The toast appears only for request code 3; denials under other codes stay silent.
        if (requestCode == 3) {
            ToastUtil.show(R.string.camera_permission_must);
        }
    }
}
