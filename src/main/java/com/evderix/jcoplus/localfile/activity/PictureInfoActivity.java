/*
 * Shows a swipeable gallery of local pictures and video thumbnails passed in through the
 * "PIC_OBJ_LIST" and "SELECT_OBJ" intent extras, opening on the selected item. mSelectObj and
 * currentIndex track the visible item and are kept in step by onPageSelected. updateTitle and
 * refreshCountData read them to draw the title, the play button and the "n/total" counter. The
 * bottom buttons save the current file to the system gallery or, after confirmation, delete it on
 * a background task. After a deletion the pager and counter are rebuilt, or the page closes when
 * nothing is left.
 */
package com.evderix.jcoplus.localfile.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.device.activity.PlaybackActivity;
import com.evderix.jcoplus.localconnect.utils.LocalFileUtils;
import com.evderix.jcoplus.localfile.adapter.UrlPagerAdapter;
import com.evderix.jcoplus.localfile.bean.ImageBean;
import com.evderix.jcoplus.localfile.constant.ImageType;
import com.evderix.jcoplus.ui.GalleryViewPager;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.ui.dialog.SureDialog;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.FileUtil;
import com.evderix.jcoplus.util.LogUtils;
import com.evderix.jcoplus.util.StringUtil;
import com.yunantong.iosapp.R;

import java.io.File;
import java.util.ArrayList;

public class PictureInfoActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {

    private GalleryViewPager mViewPager;
    private UrlPagerAdapter mAdapter;
    private ImageView mSavePictureIV;
    private ImageView mDeletePictureIV;
    /**
     * The item currently shown. Deletion removes it from mObjList by equality, so it is expected
     * to be an element of that list.
     */
    private ImageBean mSelectObj;
    private ArrayList<ImageBean> mObjList;

    /**
     * Zero-based pager position, shown one-based in the counter.
     */
    private int currentIndex;
    private TitleBarRelativeLayout tlTitle;
    private ImageView btnPlay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_info);

        initData();// 初始化初始化页面所需要的数据
        initViews();// 初始化页面控件
        loadData();// 加载数据
    }

    /**
     * 初始化页面所需要的数据<br>
     * 获取上级或是上上级页面传递过来的参数
     */
    private void initData() {
        Intent intent = getIntent();
        mSelectObj = (ImageBean) intent.getSerializableExtra("SELECT_OBJ");
        mObjList = (ArrayList<ImageBean>) intent.getSerializableExtra("PIC_OBJ_LIST");
        // indexOf compares with equals and yields -1 when no element matches the selection, which
        // would make the counter read "0/n".
        currentIndex = mObjList.indexOf(mSelectObj);
    }

    /**
     * 初始化页面控件
     */
    private void initViews() {
        mViewPager = (GalleryViewPager) findViewById(R.id.pic_detail_view_pager);
        mSavePictureIV = (ImageView) findViewById(R.id.local_file_save);
        mDeletePictureIV = (ImageView) findViewById(R.id.local_file_delete);
        tlTitle = (TitleBarRelativeLayout) findViewById(R.id.rl_title);
        btnPlay = (ImageView) findViewById(R.id.btn_play);

        // The right side of the title bar carries the counter text set in refreshCountData.
        tlTitle.setRightVisibility(View.VISIBLE);
        tlTitle.setRightTextColor(R.color.black);
        tlTitle.getTvTitle().setEllipsize(TextUtils.TruncateAt.MIDDLE);

        initListener();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        refreshCountData();
        refreshUrlViewPagerData();
        updateTitle();
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        mViewPager.addOnPageChangeListener(this);
        mSavePictureIV.setOnClickListener(this);
        mDeletePictureIV.setOnClickListener(this);

        tlTitle.setLeftButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityStackUtil.remove(PictureInfoActivity.this);
            }
        });

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path;
                if (JcoApplication.get().isLocalLogin()) {
                    // The recording path is derived from the thumbnail name by swapping its
                    // extension: "cam_01.jpg" becomes "cam_01.mp4", either in the local record
                    // path or in the logged-in user's record directory. The name must contain a
                    // dot, since substring(0, -1) throws.
                    path = LocalFileUtils.getRecordPath() + File.separator + mSelectObj.fileName.substring(0, mSelectObj.fileName.lastIndexOf(".")) + ".mp4";
                } else {
                    path = FileUtil.getRecordDir(JcoApplication.get().getUserName()).getAbsolutePath() + File.separator + mSelectObj.fileName.substring(0, mSelectObj.fileName.lastIndexOf(".")) + ".mp4";
                }

                Intent intent;
                // Local login plays the file in LocalRecordActivity; otherwise PlaybackActivity
                // receives the same "record_path" extra.
                if (JcoApplication.get().isLocalLogin()) {
                    intent = new Intent(PictureInfoActivity.this, LocalRecordActivity.class);
                } else {
                    intent = new Intent(PictureInfoActivity.this, PlaybackActivity.class);
                }

                intent.putExtra("record_path", path);
                startActivity(intent);
            }
        });
    }

    private void refreshCountData() {
        if (null != mObjList) {
            // For example, index 2 in a list of 5 shows "3/5".
            tlTitle.setRightText((currentIndex + 1) + "/" + mObjList.size());
        }
    }

    /**
     * 刷新图片数据
     */
    private void refreshUrlViewPagerData() {
        // A new adapter is built on every call, so after a deletion the pager drops the removed
        // page and then jumps to currentIndex.
        mAdapter = new UrlPagerAdapter(this, mObjList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(currentIndex);
    }

    private void updateTitle() {
        // Video thumbnails are titled with the .mp4 name of their recording, the same name the
        // play button opens; pictures keep their own file name.
        if (ImageType.IMAGE_TYPE_VIDEO.equals(mSelectObj.imageType)) {
            tlTitle.setTitleText(mSelectObj.fileName.substring(0, mSelectObj.fileName.lastIndexOf(".")) + ".mp4");
        } else {
            tlTitle.setTitleText(mSelectObj.fileName);
        }

        if (mSelectObj.imageType.equals(ImageType.IMAGE_TYPE_VIDEO)) {
            btnPlay.setVisibility(View.VISIBLE);
        } else {
            btnPlay.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.equals(mSavePictureIV)) {// 处理保存图片事件

            // The file is addressed by joining fileDir and fileName. This passes 0 as the last
            // argument, while LocalRecordActivity passes 1 when saving its recording.
            String path = mSelectObj.fileDir + "/" + mSelectObj.fileName;
            boolean result = StringUtil.saveImgToGallery(getApplication(), path, 0);
            if (result) {
                Toast.makeText(PictureInfoActivity.this, getString(R.string.file_save_success), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(PictureInfoActivity.this, getString(R.string.save_file_fail), Toast.LENGTH_SHORT).show();
            }
        } else if (v.equals(mDeletePictureIV)) {// 处理删除图片事件

            // The prompt text depends on whether the item is a video thumbnail. Deletion starts
            // only from onOk, after the dialog has been dismissed.
            SureDialog sureDialog = SureDialog.create(this,
                    getResources().getString(mSelectObj.imageType.equals(ImageType.IMAGE_TYPE_VIDEO) ? R.string.del_video_sure : R.string.del_img_sure));
            sureDialog.setOnDialogCallback(new SureDialog.OnDialogCallback() {
                @Override
                public void onCancel(SureDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onOk(SureDialog dialog) {
                    dialog.dismiss();
                    doDeleteFile();
                }
            }).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The selection is updated before updateTitle and the index before refreshCountData,
        // because each of those reads the field just set.
        mSelectObj = mObjList.get(position);
        updateTitle();

        currentIndex = position;
        refreshCountData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        currentIndex = position;
        mViewPager.setCurrentItem(currentIndex);
    }

    private void doDeleteFile() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                loading();
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Removes the image file and, for a video thumbnail, the matching .mp4 in the
                    // record dir (local or per-user). This runs off the UI thread.
                    File path = new File(mSelectObj.fileDir + "/" + mSelectObj.fileName);
                    // delete() reports failure only through its return value, which is ignored
                    // here, so the flow continues whether or not the file existed.
                    path.delete();

                    if (mSelectObj.imageType.equals(ImageType.IMAGE_TYPE_VIDEO)) {
                        String dir = JcoApplication.get().isLocalLogin() ? LocalFileUtils.getRecordPath() : FileUtil.getRecordDir(JcoApplication.get().getUserName()).getAbsolutePath();
                        // For example, "cam_01.jpg" maps to dir + "/cam_01.mp4"; only this derived
                        // name is deleted from the record directory.
                        String file = dir + "/" + mSelectObj.fileName.substring(0, mSelectObj.fileName.lastIndexOf(".")) + ".mp4";
                        File recordFile = new File(file);
                        recordFile.delete();
                    }

                } catch (Exception e) {
                    // Any exception, such as one from a file name without a dot, is logged and
                    // swallowed, and onPostExecute still runs.
                    LogUtils.d("PictureInfoActivity");
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                Intent it = new Intent();
                // Receivers of "ACTION_LOCAL_DELETE_FILE" are notified before the local list
                // changes. The item is removed from mObjList whatever the file deletions returned.
                it.setAction("ACTION_LOCAL_DELETE_FILE");
                PictureInfoActivity.this.sendBroadcast(it);
                mObjList.remove(mSelectObj);

                cancelLoading();

                // With nothing left the page finishes; otherwise the index is clamped to the new
                // end. Deleting index 2 of 3 leaves size 2 and moves to index 1, while deleting
                // index 0 stays at 0 and shows the former second item.
                if (mObjList.size() == 0) {
                    finish();
                } else {
                    currentIndex = mObjList.size() > currentIndex ? currentIndex : mObjList.size() - 1;
                    mSelectObj = mObjList.get(currentIndex);
                    updateTitle();
                    refreshUrlViewPagerData();
                    refreshCountData();
                }
            }
        }.execute();

    }
}
