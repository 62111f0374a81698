/*
 * A centered dialog that shows the user's account name, alias, cached portrait and a QR code that
 * encodes the account name. The constructor inflates the layout and sizes the window, and initView
 * then binds the widgets. These widgets must exist before setInfo fills them, which is why create
 * builds the dialog first and fills it second.
 */
package com.evderix.jcoplus.account.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evderix.jcoplus.cache.User;
import com.evderix.jcoplus.ui.CircleImageView;
import com.evderix.jcoplus.util.BitmapUtil;
import com.evderix.jcoplus.util.FileUtil;
import com.evderix.jcoplus.util.ScreenUtil;
import com.yunantong.iosapp.R;

import java.io.File;

public class UserQrcodeDialog extends Dialog {

    private TextView tvNick, tvAccount;
    private ImageView ivQrcode;
    private CircleImageView myHead;

    public UserQrcodeDialog(Context context) {
        super(context, R.style.common_dialog_style);
        View view = getLayoutInflater().inflate(
                R.layout.dialog_user_qrcode_layout, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(view, params);
        // A transparent window background means only the inflated layout is drawn, with no default
        // dialog frame behind it.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The width is the screen width minus 100 pixels; on a screen 1080 pixels wide, for
        // example, the dialog is 980 wide.
        lp.width = ScreenUtil.getScreenWidth(context) - 100;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);

        initView(view);
    }

    private void initView(View view) {
        tvNick = (TextView) view.findViewById(R.id.dialog_tv_user_nick);
        tvAccount = (TextView) view.findViewById(R.id.dialog_tv_user_account);
        ivQrcode = (ImageView) view.findViewById(R.id.dialog_iv_user_qrcode);
        myHead = (CircleImageView) view.findViewById(R.id.dialog_iv_user_head);
    }

    /**
     * Does nothing if the user is null or has an empty account name, so the widgets keep whatever
     * the layout gave them. Returns this, so calls can be chained after create or the constructor.
     */
    public UserQrcodeDialog setInfo(User mUser){
        if(mUser !=null && !TextUtils.isEmpty(mUser.getAccountName())){
            tvAccount.setText(mUser.getAccountName());
            tvNick.setText(mUser.getAlias());

            // The portrait path comes from the account name; GetUserInfoUtil saves the downloaded
            // photo to a path built by the same call.
            File portrit =new File(FileUtil.getAccountNamePortrait(mUser.getAccountName()));
            if(portrit.exists()){
                Bitmap bitmap= BitmapFactory.decodeFile(portrit.getAbsolutePath());
                myHead.setImageBitmap(bitmap);
            }else{
                // With no cached file, the default header image is set as the background, not as
                // the image bitmap.
                myHead.setBackgroundResource(R.drawable.default_header);
            }

            // The payload is a JSON object with qr_type "1" and the account name inserted as it is
            // for qr_content.
            String strQrcode="{\"qr_type\":\"1\",\"qr_content\":\""+mUser.getAccountName()+"\"}";
            // The code is rendered as a 200 by 200 bitmap; the ImageView does the scaling.
            ivQrcode.setImageBitmap(BitmapUtil.createBarcodeBitmap(strQrcode,200,200));
        }
        return this;
    }

    /**
     * Build and fill in one step: the constructor binds the widgets before setInfo writes to them.
     */
    public static UserQrcodeDialog create(Context ctx, User mUser) {
        UserQrcodeDialog userQrcodeDialog = new UserQrcodeDialog(ctx);
        userQrcodeDialog.setInfo(mUser);
        return userQrcodeDialog;
    }
}
