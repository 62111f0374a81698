/*
 * Shows a bottom-anchored grid of social platforms and shares a picture, or a video link with a
 * picture, to the one the user taps. The Builder collects the context, text, image path, share
 * type, URL and country. onCreate turns these into the ordered platform list, the grid adapter and
 * the WeChat manager. A tap dismisses the dialog, checks that the WeChat or QQ client is
 * installed, writes a watermarked copy of the image, and fills ShareParams for the chosen
 * platform. Most platforms then go through ShareSDK's performShare; WeChat goes through
 * ShareToWXManager; Pinterest needs a hosted image URL, which it reads from preferences or gets by
 * uploading the copy first. The fields params, platformName, mImageMarkPath and url are set on
 * each tap and read later by asynchronous callbacks, which delete the watermarked copy and forward
 * to the ShareListener.
 */
package com.velravik.share.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.R;
import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.pinterest.Pinterest;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.velravik.cloud.VelravikCloudModule;
import com.velravik.cloud.domain.FileType;
import com.velravik.cloud.utils.UploadUtils;
import com.velravik.common.preference.GlobalPrefs;
import com.velravik.oss.OssHttpClient;
import com.velravik.share.util.AppInstallChecker;
import com.velravik.share.wx.ShareToWXManager;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.constant.FileObjectType;
import com.velravik.video.sdk.cloud.storage.entity.FileObject;
import com.velravik.video.sdk.cloud.storage.entity.FileObjectInfo;
import com.velravik.video.sdk.cloud.storage.result.GetUploadObjectInfoResult;
import com.velravik.video.sdk.cloud.storage.result.GetWebPlayUrlResult;
import com.velravik.video.sdk.cloud.storage.result.ObjectAddResult;
import com.velravik.video.sdk.cloud.storage.result.ObjectModifyResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * One instance is the grid's item listener, the cancel button's listener and the ShareSDK action
 * listener, so every step of a share ends up back in this object.
 */
public class ShareDialog extends Dialog implements AdapterView.OnItemClickListener, PlatformActionListener, View.OnClickListener {

    Button mCancelBt;
    GridView mGridView;
    /**
     * Grid positions index straight into this list, so the adapter, onItemClick and
     * initShareParams must all read the same list built in onCreate.
     */
    List<SocialPlatFormInfo> mSocialPlatforms;

    private Builder mBuilder;
    /**
     * Recreated on every tap by initShareParams; performShare reads it, and handlePinterestShare
     * may fill it much later from an upload callback.
     */
    private Platform.ShareParams params;

    private Context mContext;
    private String mMessage;
    /**
     * deleteShareFile compares against this path so the user's own image is never removed.
     */
    private String mImagePath;//包含文件路径的全名

    private ShareToWXManager mWxManager;
    private ShareType mShareType;
    private String mUrl;
    /**
     * Path of the watermarked copy, or mImagePath itself when watermarking fell back; it also
     * serves as the preference key for a cached Pinterest image URL.
     */
    private String mImageMarkPath;
    /**
     * Decides the order of the platform list; it cannot be null here because the Builder defaults
     * it to "CN".
     */
    private String mCountry;

    private ShareListener mShareListener;

    /**
     * Fixed site name used as post text and site label where a platform needs one.
     */
    private static final String DEFAULT_FACTORY = "Vendor";
    /**
     * Fixed site URL used for Pinterest picture links and the QZone picture site URL.
     */
    private static final String DEFAULT_WEB = "www.vendor.example";

    public Builder getBuilder() {
        return mBuilder;
    }

    /**
     * Reachable only through Builder.create. Values are copied once here, so calling Builder
     * setters after create has no effect on this dialog.
     */
    private ShareDialog(Builder builder) {
        super(builder.context, R.style.dialog_style);
        mBuilder = builder;
        mContext = builder.context;
        mMessage = builder.message;
        mImagePath = builder.imagePath;
        mShareType = builder.shareType;
        mUrl = builder.url;
        mCountry = builder.country;
    }

    /**
     * Every setter returns the builder for chaining; only country has a default, and the other
     * values stay null unless set.
     */
    public static class Builder {
        private Context context;
        private String message;
        private String url;
        private String imagePath;
        private ShareType shareType;
        private String country = "CN";

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * An empty or null argument keeps the "CN" default, so getSocialPlatforms never receives a
         * null country from here.
         */
        public Builder setCountry(String country) {
            if (!TextUtils.isEmpty(country)) {
                this.country = country;
            }
            return this;
        }

        public Builder setText(String text) {
            this.message = text;
            return this;
        }

        public Builder setImagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        public Builder setShareType(ShareType shareType) {
            this.shareType = shareType;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * Each call builds a new, separate dialog from the builder's current values.
         */
        public ShareDialog create() {
            return new ShareDialog(this);
        }
    }

    /**
     * Optional; every callback checks for null before forwarding.
     */
    public void setOnSharelistener(ShareListener listener) {
        this.mShareListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ShareSDK has to be initialised before performShare looks up a platform by name.
        ShareSDK.initSDK(mContext);
        // Built before the grid is set up because the column count depends on the list size.
        mSocialPlatforms = getSocialPlatforms();
        setContentView(R.layout.dialog_share_social_platform);
        mGridView = (GridView) findViewById(R.id.gridView);
        mCancelBt = (Button) findViewById(R.id.cancel);
        // The column count is the list size capped at four. getSocialPlatforms always returns six
        // entries, so this gives four columns: one row of four and one row of two.
        mGridView.setNumColumns(mSocialPlatforms.size() > 4 ? 4 : mSocialPlatforms.size());
        mGridView.setAdapter(new GridViewAdapter());
        mGridView.setOnItemClickListener(this);
        mCancelBt.setOnClickListener(this);
        // initShareParams uses this manager for both WeChat branches, so taps depend on onCreate
        // having run first, which holds because the grid only exists after it.
        mWxManager = ShareToWXManager.getInstance(mContext, "YOUR_WECHAT_APP_ID");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog closes before sharing starts; later callbacks still reach this object because
        // it stays registered as the listener.
        dismiss();
        // Only WeChat, Moments and QQ are checked; every other name counts as installed.
        boolean appExist = checkShareAppInstalled(mSocialPlatforms.get(position).name);
        if (!appExist) {
            Toast.makeText(getContext(), R.string.not_installed_app, Toast.LENGTH_SHORT).show();
        } else {
            // For Pinterest without a cached URL this returns as soon as the upload starts, so
            // onStart fires before the upload result is known.
            initShareParams(position);
            if (mShareListener != null) {
                mShareListener.onStart();
            }
        }
    }

    /**
     * Hosted image URL written by the upload and play-URL callbacks and then passed to
     * handlePinterestShare.
     */
    String url;

    /**
     * Each branch sets this before any asynchronous call, so that performShare and
     * reportShareError look up the platform that was tapped.
     */
    private String platformName;// Type of sharing platform

    /**
     * Upload description built by uploadPic; mShareHandler reads it again when adding the cloud
     * record.
     */
    FileObject object;

    /**
     * According to the user selected share platform that share different type of information
     *
     * @param position position of the selected platform in the {@link GridView}
     */
    private void initShareParams(int position) {
        SocialPlatFormInfo formInfo = mSocialPlatforms.get(position);
        params = new Platform.ShareParams();
        // Runs for every platform and share type, including video, where the copy becomes the
        // preview image. mImagePath must be non-null because addWaterMark splits it.
        mImageMarkPath = addWaterMark(mImagePath);
        // Platforms are matched by their displayed, localised name, so these string resources must
        // be the same ones getSocialPlatforms used to build the list.
        if (formInfo.name.equals(getContext().getString(R.string.qq))) {
            platformName = QQ.NAME;
            if (mShareType == ShareType.SharePic) {
                params.setImagePath(mImageMarkPath);
            } else if (mShareType == ShareType.ShareVideo) {
                params.setImagePath(mImageMarkPath);//用图片代替icon
                params.setTitle(getContext().getString(R.string.i_have_shared_dana_video));
                params.setTitleUrl(mUrl);
                params.setText(getContext().getString(R.string.velravik_video_share));
            }
            performShare();
        } else if (formInfo.name.equals(getContext().getString(R.string.qzone))) {
            platformName = QZone.NAME;
            if (mShareType == ShareType.SharePic) {
                params.setImagePath(mImageMarkPath);
                // Picture shares to QZone carry the fixed site name and site URL; video shares
                // below link the site to the video URL instead.
                params.setSite(DEFAULT_FACTORY);
                params.setSiteUrl(DEFAULT_WEB);
            } else if (mShareType == ShareType.ShareVideo) {
                params.setImagePath(mImageMarkPath);
                params.setTitle(getContext().getString(R.string.i_have_shared_dana_video));
                params.setTitleUrl(mUrl);
                params.setText(getContext().getString(R.string.velravik_video_share));
                params.setSite(DEFAULT_FACTORY);
                params.setSiteUrl(mUrl);
            }
            performShare();
        } else if (formInfo.name.equals(getContext().getString(R.string.wechat))) {
            platformName = Wechat.NAME;
            params.setText(mMessage);
            // scene 0: chat session
            if (mShareType == ShareType.SharePic) {
                // WeChat shares bypass ShareSDK: performShare is not called, so no ShareSDK
                // callback follows from these branches.
                mWxManager.shareImage(mImageMarkPath, 0);
            } else if (mShareType == ShareType.ShareVideo) {
                String mTitle = getContext().getString(R.string.i_have_shared_dana_video);
                String mDescription = getContext().getString(R.string.velravik_video_share);
                mWxManager.shareVideo(mUrl, mImageMarkPath, mTitle, mDescription, 0);
            }
        } else if (formInfo.name.equals(getContext().getString(R.string.wechatmoments))) {
            platformName = WechatMoments.NAME;
            params.setText(mMessage);
            // scene 1: moments timeline
            if (mShareType == ShareType.SharePic) {
                mWxManager.shareImage(mImageMarkPath, 1);
            } else if (mShareType == ShareType.ShareVideo) {
                String mTitle = getContext().getString(R.string.i_have_shared_dana_video);
                String mDescription = getContext().getString(R.string.velravik_video_share);
                mWxManager.shareVideo(mUrl, mImageMarkPath, mTitle, mDescription, 1);
            }
        } else if (formInfo.name.equals(getContext().getString(R.string.sinaweibo))) {
            platformName = SinaWeibo.NAME;
            if (mShareType == ShareType.SharePic) {
                params.setImagePath(mImageMarkPath);
                params.setText(getContext().getString(R.string.i_have_shared_picture));
            } else if (mShareType == ShareType.ShareVideo) {
                // Weibo video shares carry only the URL as their text, with no image.
                params.setText(mUrl);
            }
            performShare();
        } else if (formInfo.name.equals(getContext().getString(R.string.twitter))) {
            platformName = Twitter.NAME;
            if (mShareType == ShareType.SharePic) {
                // For Twitter and Facebook, picture shares use the fixed site name as the post
                // text.
                params.setText(DEFAULT_FACTORY);
                params.setImagePath(mImageMarkPath);
            } else if (mShareType == ShareType.ShareVideo) {
                params.setText(mUrl);
            }
            performShare();
        } else if (formInfo.name.equals(getContext().getString(R.string.facebook))) {
            platformName = Facebook.NAME;
            if (mShareType == ShareType.SharePic) {
                params.setText(DEFAULT_FACTORY);
                params.setImagePath(mImageMarkPath);
            } else if (mShareType == ShareType.ShareVideo) {
                params.setText(mUrl);
            }
            performShare();
        } else if (formInfo.name.equals(getContext().getString(R.string.pinterest))) {
            platformName = Pinterest.NAME;
            // The cached URL is keyed by the watermarked path, which depends only on the original
            // file name. A second Pinterest share of "a.jpg" therefore finds the URL saved after
            // the first upload and skips the upload.
            String cloudUrl = GlobalPrefs.getPreferences(mContext).getString(mImageMarkPath);
            if (TextUtils.isEmpty(cloudUrl)) {
                uploadPic(mImageMarkPath);
            } else {
                handlePinterestShare(cloudUrl);
            }
        } else {
            // A name with no branch only dismisses, which onItemClick has already done, so nothing
            // is shared.
            dismiss();
        }
    }

    /**
     * @return false if the app needed for the platform is not installed, otherwise true
     */
    private boolean checkShareAppInstalled(String name) {
        // Starts as true so platforms without a client check are treated as available.
        boolean belonged = true;
        if (name.equals(getContext().getString(R.string.wechat)) || name.equals(getContext().getString(R.string.wechatmoments))) {
            belonged = AppInstallChecker.isWeixinAvilible(getContext());
        } else if (name.equals(getContext().getString(R.string.qq))) {
            belonged = AppInstallChecker.isQQClientAvailable(getContext());
        }
        return belonged;
    }

    private void performShare() {
        // Looks the platform up by its ShareSDK name, which needs initSDK from onCreate and
        // platformName set by initShareParams.
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(this);
        platform.SSOSetting(false);
        // The result arrives through onComplete, onError or onCancel on this dialog, as registered
        // just above.
        platform.share(params);
    }

    /**
     * Needs params to be already created by initShareParams. Pinterest takes the image as a remote
     * URL rather than a local path, which is why it waits for the upload or cache.
     */
    private void handlePinterestShare(String cloudUrl) {
        if (mShareType == ShareType.SharePic) {
            params.setShareType(4);
            params.setText(getContext().getString(R.string.i_have_shared_picture));
            params.setUrl(DEFAULT_WEB);
            params.setImageUrl(cloudUrl);
        } else if (mShareType == ShareType.ShareVideo) {
            params.setShareType(4);
            params.setText(getContext().getString(R.string.velravik_video_share));
            params.setUrl(mUrl);
            params.setImageUrl(cloudUrl);
        }
        // With no share type set, neither branch runs and the share goes out with only what
        // initShareParams placed in params.
        performShare();
    }

    /**
     * Upload picture
     *
     * @param imagePath to be uploaded picture full path
     */
    private void uploadPic(String imagePath) {
        // The watermarked copy is the file uploaded, since initShareParams passes mImageMarkPath.
        final File file = new File(imagePath);
        object = new FileObject();
        object.setDirId("0");
        object.setFileName(file.getName());
        object.setFileSize(file.length());
        object.setFileType(FileObjectType.USER_UPLOAD_FILE);
        // The suffix runs from the last dot, so "a.png" gives ".png". A name without a dot makes
        // lastIndexOf return -1, and substring then throws StringIndexOutOfBoundsException.
        object.setSuffix(file.getName().substring(file.getName().lastIndexOf(".")));
        final FileObject[] mFileObjects = {object};
        // The first request asks for upload target details (host, bucket, site path, cloud file
        // name) for the single object; the actual transfer starts only in onSuccess.
        VelravikCloud.getVelravikCloud().getUploadObjectInfo(10001, Arrays.asList(mFileObjects), 1, Integer.MAX_VALUE, new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult platformResult) {
                GetUploadObjectInfoResult result = (GetUploadObjectInfoResult) platformResult;
                // Only one object was sent, so the first entry is its target.
                FileObjectInfo info = result.getFileObjectInfos().get(0);
                url = "http://" + info.getHostName() + "/" + info.getBucket() + info.getSitePath() + info.getCloudFileName();
                //pinterest share pic require a picture url
                new UploadUtils().resumableUploadFromVelravik(info, info.getBucket(), info.getSitePath(), info.getCloudFileName(), file.getAbsolutePath(), VelravikCloudModule.getContext(), FileType.PICTURE.getType(), 100003L, true, new UploadUtils.LoadCallback() {
                    @Override
                    public void onTaskHandler(OssHttpClient.Handler handler) {

                    }

                    @Override
                    public void onSuccess(long uniId) {
                        // The URL is cached only after the transfer succeeds, so a failed upload
                        // is tried again on the next share.
                        GlobalPrefs.getPreferences(mContext).putString(mImageMarkPath, url);
                        handlePinterestShare(url);
                    }

                    @Override
                    public void onProgress(long uniId, int rate, int progress, int total) {
                        float percent = progress * 100 / total;
                    }

                    @Override
                    public void onFailure(long uniId, String errorMsg) {
                        // Upload failures go through onError, so they get the same cleanup and
                        // listener call as a failure reported by the platform.
                        reportShareError(new Exception(errorMsg));
                    }
                });
            }

            @Override
            public void onOtherFailure(PlatformResult platformResult, HttpException e) {
                // Failures before the transfer starts are reported the same way, with the
                // exception text as the message.
                reportShareError(new Exception(String.valueOf(e)));
            }

            @Override
            public void onCommandExecFailure(PlatformResult platformResult, int statusCode) {
                // On status 9413 no upload happens. The share proceeds with whatever URL
                // preferences hold under the watermarked file's path, the key the URL is cached under.
                if (statusCode == 9413) {
                    url = GlobalPrefs.getPreferences(mContext).getString(mImageMarkPath);
                    handlePinterestShare(url);
                } else {
                    reportShareError(new Exception("status " + statusCode));
                }
            }
        });
    }

    /**
     * Draws the logo watermark onto the image and saves the result; returns the original path
     * if the image cannot be decoded.
     */
    private String addWaterMark(String imagePath) {
        // Only the last path component is kept as the copy's name: "/sdcard/DCIM/a.jpg" gives
        // "a.jpg". Images with the same name in different folders therefore share one output file
        // and one cache key.
        String[] split = imagePath.split(File.separator);
        //加载图片
        Bitmap lastMark = BitmapFactory.decodeResource(
                mContext.getResources(), R.drawable.logo_mark);
        // decodeFile returns null for a missing or undecodable file; the method then returns the
        // original path unchanged.
        Bitmap mBitmapSrc = BitmapFactory.decodeFile(imagePath);
        //开始绘制
        if (mBitmapSrc != null) {
            Bitmap bmpWatermark = Bitmap
                    .createBitmap(mBitmapSrc.getWidth(), mBitmapSrc.getHeight(),
                            Bitmap.Config.ARGB_8888);
            Canvas cv = new Canvas(bmpWatermark);
            cv.drawBitmap(mBitmapSrc, 0, 0, null);//将原图片绘制到画布上
            // The logo's top-left corner sits at width − 1.2×logo width and height − 1.7×logo
            // height. A 1000×800 image with a 100×50 logo puts it at (880, 715), leaving 20 px on
            // the right and 35 px at the bottom.
            cv.drawBitmap(lastMark, mBitmapSrc.getWidth() - lastMark.getWidth() * 1.2f, mBitmapSrc.getHeight() - lastMark.getHeight() * 1.7f, null);//在画布上绘制水印图片
            cv.save(Canvas.ALL_SAVE_FLAG);
            cv.restore();
            // saveBitmap returns the target path even when writing failed, so the existence check
            // is what decides between the copy and the original.
            String shareFile = saveBitmap(bmpWatermark, split[split.length - 1]);
            return new File(shareFile).exists() ? shareFile : imagePath;
        }
        return imagePath;
    }

    /**
     * Returns a copy of the image with the logo watermark drawn on it, or null if the image cannot be decoded.
     */
    private Bitmap getWaterMarkBitmap(String imagePath) {
        //加载图片
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            return null;
        }
        String[] split = imagePath.split(File.separator);
        //加载图片水印
        Bitmap watermarkBitmap = BitmapFactory.decodeResource(
                mContext.getResources(), R.drawable.logo_mark);
        //开始绘制
        Bitmap bmpWatermark = Bitmap
                .createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                        Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(bmpWatermark);
        cv.drawBitmap(bitmap, 0, 0, null);
        // Uses the same placement as addWaterMark, but returns the bitmap instead of writing it to
        // a file.
        cv.drawBitmap(watermarkBitmap, bitmap.getWidth() - watermarkBitmap.getWidth() * 1.2f, bitmap.getHeight() - watermarkBitmap.getHeight() * 1.7f, null);
        cv.save(Canvas.ALL_SAVE_FLAG);
        cv.restore();
        return bmpWatermark;
    }

    /***
     * 保存新添加了水印的图片到SD卡
     */
    public String saveBitmap(Bitmap bitmap, String name) {
        // Copies go into one fixed folder under the external storage root.
        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "VendorShare";
        File destDirecotry = new File(dirPath);
        if (!destDirecotry.exists()) {
            // mkdir creates only this last level, so it relies on the storage root already
            // existing.
            destDirecotry.mkdir();
        }
        File shareFile = new File(dirPath, name);
        // An earlier copy with the same name is removed first, so the new watermark replaces it.
        if (shareFile.exists()) {
            shareFile.delete();
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(shareFile);
            try {
                // PNG is lossless and ignores the quality argument. The file keeps the original
                // name, so a ".jpg" name ends up holding PNG data.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
            } finally {
                // Closing in finally releases the stream even when compress or flush throws.
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // FileNotFoundException is caught first because it is a subclass; only other I/O
            // errors delete the partly written file.
            shareFile.delete();
        }
        // Returned whether or not the write succeeded, so callers must check that the file exists.
        return dirPath + File.separator + name;
    }

    private void deleteShareFile(String path) {
        File file = new File(path);
        // When watermarking fell back to the original path the two are equal, so the user's file
        // is kept.
        if (file.exists() && !path.equals(mImagePath)) {
            file.delete();
        }
    }

    private void reportShareError(Throwable throwable) {
        // Reuses onError so upload failures get the same cleanup and listener call; platformName
        // is Pinterest whenever this runs.
        onError(ShareSDK.getPlatform(platformName), Platform.ACTION_SHARE, throwable);
    }

    /**
     * Both orders hold the same six platforms; only their order changes, and a grid position
     * equals the index in this list.
     */
    private List<SocialPlatFormInfo> getSocialPlatforms() {
        List<SocialPlatFormInfo> shareTypes = new ArrayList<SocialPlatFormInfo>();
        //中国优先微信和新浪
        if (mCountry.equals("CN")) {
            shareTypes.add(new SocialPlatFormInfo(getContext().getString(R.string.wechat), R.drawable.ssdk_oks_classic_wechat));
            shareTypes.add(new SocialPlatFormInfo(getContext().getString(R.string.wechatmoments), R.drawable.ssdk_oks_classic_wechatmoments));
            shareTypes.add(new SocialPlatFormInfo(getContext().getString(R.string.sinaweibo), R.drawable.ssdk_oks_classic_sinaweibo));
            shareTypes.add(new SocialPlatFormInfo(getContext().getString(R.string.qq), R.drawable.ssdk_oks_classic_qq));
            shareTypes.add(new SocialPlatFormInfo(getContext().getString(R.string.twitter), R.drawable.ssdk_oks_classic_twitter));
            shareTypes.add(new SocialPlatFormInfo(getContext().getString(R.string.pinterest), R.drawable.ssdk_oks_classic_pinterest));
        } else {
            shareTypes.add(new SocialPlatFormInfo(getContext().getString(R.string.twitter), R.drawable.ssdk_oks_classic_twitter));
            shareTypes.add(new SocialPlatFormInfo(getContext().getString(R.string.pinterest), R.drawable.ssdk_oks_classic_pinterest));
            shareTypes.add(new SocialPlatFormInfo(getContext().getString(R.string.wechat), R.drawable.ssdk_oks_classic_wechat));
            shareTypes.add(new SocialPlatFormInfo(getContext().getString(R.string.wechatmoments), R.drawable.ssdk_oks_classic_wechatmoments));
            shareTypes.add(new SocialPlatFormInfo(getContext().getString(R.string.sinaweibo), R.drawable.ssdk_oks_classic_sinaweibo));
            shareTypes.add(new SocialPlatFormInfo(getContext().getString(R.string.qq), R.drawable.ssdk_oks_classic_qq));
        }

        return shareTypes;
    }

    @Override
    public void show() {
        // Set on every show so the dialog's window sits at the bottom of the screen.
        getWindow().setGravity(Gravity.BOTTOM);
        super.show();
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // All three ShareSDK callbacks remove the watermarked copy before notifying the listener.
        deleteShareFile(mImageMarkPath);
        if (mShareListener != null)
            mShareListener.onComplete(platform, i, hashMap);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        deleteShareFile(mImageMarkPath);
        if (mShareListener != null)
            mShareListener.onError(platform, i, throwable);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        deleteShareFile(mImageMarkPath);
        if (mShareListener != null)
            mShareListener.onCancel(platform, i);
    }

    /**
     * Only the cancel button is wired to this listener; it just closes the dialog.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * Reads the live platform list, and each item id is simply its position.
     */
    class GridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mSocialPlatforms.size();
        }

        @Override
        public Object getItem(int position) {
            return mSocialPlatforms.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled rows reuse the holder stored in their tag, so the two lookups run only once
            // per inflated row.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Inflating with a null parent means the layout_ attributes on the item root are
                // not applied.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_share_social_platform_item, null);
                viewHolder.socialIconIv = (ImageView) convertView.findViewById(R.id.social_platform_icon_iv);
                viewHolder.socialNameTv = (TextView) convertView.findViewById(R.id.social_platform_name_tv);
                // The single-argument setTextSize takes scaled pixels.
                viewHolder.socialNameTv.setTextSize(12);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.socialIconIv.setImageResource(mSocialPlatforms.get(position).icon);
            viewHolder.socialNameTv.setText(mSocialPlatforms.get(position).name);
            return convertView;
        }

        class ViewHolder {
            ImageView socialIconIv;
            TextView socialNameTv;
        }
    }

    /**
     * Handles message 10002, whose obj must be a FileObjectInfo. It chains three cloud calls: add
     * a record for the object field built by uploadPic, mark it public, then fetch its web play
     * URL and share to Pinterest. The no-argument Handler binds to the looper of the thread that
     * constructs the dialog.
     */
    Handler mShareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10002:
                    final FileObjectInfo info = (FileObjectInfo) msg.obj;
                    VelravikCloud.getVelravikCloud().objectAdd(10002, object, info.getCloudFileName(), info.getHostName(), info.getSitePath(), new PlatformResultHandler() {
                        @Override
                        public void onSuccess(PlatformResult platformResult) {
                            //毫无疑问，添加一个记录所用到的全都是上一步得到的数据，所以我们只要拿到这个将这些传进去就行了
                            String id = ((ObjectAddResult) platformResult).getId();
                            // This local variable hides the field of the same name; only the new
                            // record is sent to objectModify.
                            FileObject object = new FileObject();
                            object.setId(id);// 成功添加文件到DanaleCloud上默认会返回一个云端ID
                            object.setDirId("0");
                            object.setCloudObjectName(info.getCloudFileName()); //文件名
                            object.setFileName(info.getFileName()); //同上
                            object.setIsPublic(1);
                            List<FileObject> objects = new ArrayList<FileObject>();
                            objects.add(object);
                            VelravikCloud.getVelravikCloud().objectModify(10003, objects, 1, 1, new PlatformResultHandler() {
                                @Override
                                public void onSuccess(PlatformResult platformResult) {
                                    ObjectModifyResult result = (ObjectModifyResult) platformResult;
                                    //修改后再来获取播放地址
                                    VelravikCloud.getVelravikCloud().getWebPlayUrl(1, id, new PlatformResultHandler() {
                                        @Override
                                        public void onSuccess(PlatformResult platformResult) {
                                            GetWebPlayUrlResult result = (GetWebPlayUrlResult) platformResult;
                                            url = result.getUrl();
                                            // Caches the play URL under the watermarked path, the
                                            // same key the upload path uses, so the next share
                                            // skips the whole chain.
                                            GlobalPrefs.getPreferences(mContext).putString(mImageMarkPath, url);
                                            handlePinterestShare(url);
                                        }

                                        @Override
                                        public void onCommandExecFailure(PlatformResult platformResult, int i) {

                                        }

                                        @Override
                                        public void onOtherFailure(PlatformResult platformResult, HttpException e) {

                                        }
                                    });
                                }

                                @Override
                                public void onCommandExecFailure(PlatformResult platformResult, int i) {

                                }

                                @Override
                                public void onOtherFailure(PlatformResult platformResult, HttpException e) {

                                }
                            });
                        }

                        @Override
                        public void onCommandExecFailure(PlatformResult platformResult, int statusCode) {
                        }

                        @Override
                        public void onOtherFailure(PlatformResult platformResult, HttpException e) {
                        }
                    });
                    break;

            }
        }
    };

    /**
     * Picks which fields initShareParams fills; the Builder does not require it.
     */
    public enum ShareType {
        ShareVideo, SharePic
    }

    /**
     * onStart comes from onItemClick after the parameters are prepared; the other three mirror
     * ShareSDK's callbacks and run after the watermarked copy is deleted.
     */
    public interface ShareListener {
        void onStart();

        void onComplete(Platform platform, int i, HashMap<String, Object> hashMap);

        void onError(Platform platform, int i, Throwable throwable);

        void onCancel(Platform platform, int i);
    }

    /**
     * The name is both the grid label and the key that initShareParams and checkShareAppInstalled
     * match against string resources.
     */
    class SocialPlatFormInfo {
        int icon;
        String name;

        /**
         * The arguments come as name first, then icon resource id, the reverse of the field order.
         */
        SocialPlatFormInfo(String name, int val) {
            this.icon = val;
            this.name = name;
        }
    }
}
