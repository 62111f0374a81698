/*
 * Shows local picture files full screen from a list of paths passed in the launch Intent, with a
 * swipeable pager and a horizontal thumbnail strip kept in step through one shared index. onCreate
 * finds the views and wires the listeners, then initDate reads the extras and fills the counter,
 * strip, pager and modified-time title. Swipes and strip taps both update currentIndex and
 * mCurrentPath, and the save, share and delete actions all act on the path at currentIndex. Delete
 * removes the file on a background task, then drops the entry from the list and rebuilds the
 * pager.
 */
package com.velravik.localfile;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

import com.bumptech.glide.Glide;
import com.velravik.localfile.domain.MediaObj;
import com.velravik.localfile.fragment.MediaFragment;
import com.velravik.localfile.horlv.HorizontalListView;
import com.velravik.localfile.urliamgeview.GalleryViewPager;
import com.velravik.localfile.urliamgeview.UrlPagerAdapter;
import com.velravik.localfile.utils.DateUtil;
import com.velravik.share.view.ShareDialog;
import com.velravik.video.sdk.Velravik;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * PicDetailActivity 用于展示图片的大图
 */
public class PicDetailActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,
        AdapterView.OnItemClickListener {

    private TextView mPicTime;

    private ImageView mBackIv;
    private TextView mTvSavePic;
    private GalleryViewPager mViewPager;
    private RelativeLayout mTopBarLl;

    /**
     * 图片列表
     */
    private ArrayList<String> mObjList;

    private HorizontalListView mHorLv;
    private RelativeLayout mRlSetting;
    private TextView mTvCount;
    private ImageView mIvDelete;
    private ImageView mIvShare;

    private ShareDialog mDialog;

    /**
     * mediaObjs is cast to ArrayList, so a caller passing any other List type gets a
     * ClassCastException here. The list should contain selectObj's fileDir + "/" + fileName
     * exactly, because initDate finds the start page by string equality.
     */
    public static void startActivity(Activity activity, MediaObj selectObj, List<String> mediaObjs, String
            country) {
        Intent intent = new Intent(activity, PicDetailActivity.class);
        intent.putExtra("SELECT_OBJ", selectObj);
        intent.putStringArrayListExtra("PIC_OBJ_LIST", (ArrayList<String>) mediaObjs);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the layout is inflated with it.
        setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        setContentView(R.layout.local_file_activity_pic_detail);
        // initView must run first, because initListener and initDate both dereference the view
        // fields it assigns.
        initView();
        initListener();
        initDate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides any progress dialog left by the share or delete flows when the activity leaves the
        // foreground.
        dismissProgDialog();
    }

    private void initListener() {
        mBackIv.setOnClickListener(this);
        mTopBarLl.setOnClickListener(this);
        // Swipes reach onPageSelected, which keeps the title, counter and strip in step with the
        // pager.
        mViewPager.setOnPageChangeListener(this);
        mTvSavePic.setOnClickListener(this);
        mIvShare.setOnClickListener(this);
        mIvDelete.setOnClickListener(this);
        // The activity is passed as the strip's item listener; its onItemClick moves the pager.
        mHorLv.setOnHorLvItemClickListener(this);
    }

    private ImageLoader mImageLoader;
    /**
     * Full path of the page shown, taken from mObjList on each page change.
     */
    private String mCurrentPath;

    /**
     * Zero-based position shared by the pager, the strip, the counter and every action; it is -1
     * when the selected path is not in the list.
     */
    private int currentIndex;

    private UrlPagerAdapter mAdapter;
    private HorLvAdapter mHorLvAdapter;

    /**
     * 当前mSelectObj
     */
    private MediaObj mSelectObj;


    /**
     * 区分图片 视频 dnav
     */
    private MediaFragment.MediaType mMediaType;

    /**
     * The selected path is rebuilt as fileDir + "/" + fileName, e.g. "/sdcard/pics" and "a.jpg"
     * give "/sdcard/pics/a.jpg", and indexOf finds it by exact string match. refreshHorData may
     * call finish() on an empty list, but finish() does not return early, so the later calls still
     * run.
     */
    private void initDate() {
        mImageLoader = ImageLoader.getInstance();
        Intent intent = getIntent();
        mSelectObj = (MediaObj) intent.getSerializableExtra("SELECT_OBJ");
        mMediaType = mSelectObj.mediaType;
        mObjList = intent.getStringArrayListExtra("PIC_OBJ_LIST");
        mCurrentPath = mSelectObj.fileDir + "/" + mSelectObj.fileName;
        currentIndex = mObjList.indexOf(mCurrentPath);
        refreshCountData();
        refreshHorData();
        refreshUrlViewPagerData();
        updateTitle(mCurrentPath);
    }

    private void refreshCountData() {
        if (mObjList != null) {
            // The + operators run left to right, so currentIndex + 1 is added as ints before
            // joining: index 2 in a list of 5 shows "3/5".
            mTvCount.setText(currentIndex + 1 + "/" + mObjList.size());
        }
    }


    private void refreshUrlViewPagerData() {
        // A new adapter is built on each call, so after a delete the pager reflects the shortened
        // list; setCurrentItem then restores the position.
        mAdapter = new UrlPagerAdapter(this, mObjList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(currentIndex);
    }

    private void refreshHorData() {
        // An empty or null list leaves nothing to show, so a toast is shown and the activity
        // closes.
        if (mObjList == null || mObjList.size() == 0) {
            Toast.makeText(this, R.string.there_is_no_file, Toast.LENGTH_LONG).show();
            finish();
        } else {
            // The strip gets the current position first. Its adapter is created once and later
            // only notified, so the existing adapter rebinds its views.
            mHorLv.setItemClickPostion(currentIndex);
            if (mHorLvAdapter == null) {
                mHorLvAdapter = new HorLvAdapter();
                mHorLv.setAdapter(mHorLvAdapter);
            } else {
                mHorLvAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Reads mObjList directly, so removals from the list show up after notifyDataSetChanged.
     */
    class HorLvAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mObjList.size();
        }

        @Override
        public Object getItem(int position) {
            return mObjList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // The ViewHolder constructor stores itself as the view's tag, so the getTag() below
            // returns a holder for both new and recycled views.
            if (convertView == null) {
                convertView = View.inflate(PicDetailActivity.this, R.layout
                        .local_file_item_pic, null);
                viewHolder = new ViewHolder(convertView);
            }
            viewHolder = (ViewHolder) convertView.getTag();
            String url = mObjList.get(position);
            Glide.with(PicDetailActivity.this).load("file://"+url).crossFade().error(R.drawable
                    .local_file_default_picture).placeholder(R.drawable.local_file_default_picture)
                    .into(viewHolder.iv);
            return convertView;
        }


        class ViewHolder {
            ImageView iv;

            public ViewHolder(View view) {
                iv = (ImageView) view.findViewById(R.id.local_file_iv);
                view.setTag(this);
            }
        }
    }

    private void initView() {
        mViewPager = (GalleryViewPager) findViewById(R.id.pic_detail_view_pager);
        mTopBarLl = (RelativeLayout) findViewById(R.id.pic_detail_top_bar_rl);
        mPicTime = (TextView) findViewById(R.id.pic_detail_pic_name_modif_time);
        mBackIv = (ImageView) findViewById(R.id.pic_detail_top_back_iv);
        mTvSavePic = (TextView) findViewById(R.id.pic_detail_pic_save_pic);

        mHorLv = (HorizontalListView) findViewById(R.id.local_file_hor_lv);
        mRlSetting = (RelativeLayout) findViewById(R.id.local_file_setting_rl);
        mTvCount = (TextView) findViewById(R.id.local_file_count);
        mIvShare = (ImageView) findViewById(R.id.local_file_share);
        mIvShare.setVisibility(View.GONE);
        mIvDelete = (ImageView) findViewById(R.id.local_file_delete);
    }

    private void updateTitle(String filePath) {
        // File.lastModified() returns 0 when the file does not exist or cannot be read.
        File file = new File(filePath);
        long lastModified = file.lastModified();
        mPicTime.setText(DateUtil.getDateTime(lastModified));
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mBackIv)) {
            finish();
        } else if (v.equals(mIvShare)) {
            // The dialog is built once and reused. The first build uses the selected object's
            // path, and later opens set the path at currentIndex on its builder.
            if (mDialog == null) {
                mDialog = new ShareDialog.Builder(this)
                        .setImagePath(mSelectObj.fileDir + File.separator + mSelectObj.fileName)
                        .setShareType(ShareDialog.ShareType.SharePic)
                        .setCountry(Velravik.getSession().getCountry())
                        .create();
                mDialog.setOnSharelistener(new ShareDialog.ShareListener() {
                    @Override
                    public void onStart() {
                        // The progress dialog shown here is dismissed by each of the other
                        // callbacks.
                        showProgDialog(getString(R.string.sharing), true);
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        dismissProgDialog();
                        showTips(getString(R.string.share_error));
                    }

                    // Posts through runOnUiThread so the dismiss and toast work whichever thread
                    // the callback arrives on. A null or empty tip only dismisses the dialog,
                    // which is how onCancel uses it.
                    private void showTips(final String tip) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgDialog();
                                if (!TextUtils.isEmpty(tip)) {
                                    Toast.makeText(PicDetailActivity.this, tip, Toast.LENGTH_LONG)
                                            .show();
                                }
                            }
                        });
                    }

                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object>
                            hashMap) {
                        dismissProgDialog();
                        Toast.makeText(PicDetailActivity.this, getString(R.string.share_success),
                                Toast.LENGTH_LONG).show();
                        showTips(getString(R.string.share_success));
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        showTips(null);
                    }
                });
            } else {
                mDialog.getBuilder().setImagePath(mObjList.get(currentIndex));
            }
            mDialog.show();
        } else if (v.equals(mTvSavePic)) {
            // The save result only chooses which toast to show.
            boolean saved = saveImgToGallery(mObjList.get(currentIndex));
            if (saved) {
                Toast.makeText(this, getString(R.string.file_save_success), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, getString(R.string.save_file_fail), Toast.LENGTH_SHORT).show();
            }
        } else if (v.equals(mIvDelete)) {
            // Only the positive button deletes; the neutral button or a cancel just closes the
            // dialog.
            AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string
                    .local_file_delete_des)
                    .setPositiveButton(R.string.local_file_delete, new DialogInterface
                            .OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The confirmation dialog is dismissed before the background delete
                            // begins.
                            doDeleteFile();
                        }
                    })
                    .setNeutralButton(R.string.local_file_cancel, new DialogInterface
                            .OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCancelable(true).create();
            dialog.show();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Acts only when the bar is hidden: it shows the bar and schedules it to hide after 5000 ms.
     * The Timer fires on its own thread, so the hide is posted to the UI thread and skipped once
     * the activity is finishing.
     */
    private void toggleTitleBar() {
        if (mTopBarLl.getVisibility() == View.GONE) {
            mTopBarLl.setVisibility(View.VISIBLE);
            Timer timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                mTopBarLl.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            };
            timer.schedule(timerTask, 5000);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The path and index are set before the counter and strip refresh, because both read
        // currentIndex.
        mCurrentPath = mObjList.get(position);
        updateTitle(mCurrentPath);
        currentIndex = position;
        refreshCountData();
        refreshHorData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The pager move fires onPageSelected when the page actually changes, and that refreshes
        // the title, counter and strip.
        currentIndex = position;
        mViewPager.setCurrentItem(currentIndex);
    }

    private void doDeleteFile() {
        // onPreExecute and onPostExecute run on the UI thread, and doInBackground on a worker
        // thread, so the file removal stays off the UI thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                showProgDialog(getString(R.string.local_file_deleting));
            }

            @Override
            protected Void doInBackground(Void... params) {
                // For any other media type nothing is removed on disk, but onPostExecute still
                // drops the entry from the list.
                if (MediaFragment.MediaType.MEDIA_TYPE_PIC == mMediaType) {
                    File picFile = new File(mObjList.get(currentIndex));
                    picFile.delete();
                } else if (MediaFragment.MediaType.MEDIA_TYPE_VEDIO == mMediaType) {
                    String path = mObjList.get(currentIndex);
                    File vedioFile = new File(path);
                    vedioFile.delete();
                    if (path.toLowerCase().endsWith(".dnav")) {
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // remove(int) removes by position, which here is the entry that was just deleted.
                mObjList.remove(currentIndex);
                dismissProgDialog();
                if (mObjList.size() == 0) {
                    Toast.makeText(PicDetailActivity.this, R.string.there_is_no_file, Toast
                            .LENGTH_LONG).show();
                    finish();
                } else {
                    // Clamps the index to the shortened list. In a list of 4, deleting index 3
                    // leaves size 3, so the index becomes 2; deleting index 1 keeps index 1, which
                    // now shows the next file.
                    currentIndex = mObjList.size() > currentIndex ? currentIndex : mObjList.size() -
                            1;
                    refreshUrlViewPagerData();
                    // For any other index, the pager's page change refreshes the strip through
                    // onPageSelected. At index 0 that callback may not come, so the title, counter
                    // and strip are refreshed here.
                    if (currentIndex == 0) {
                        mCurrentPath = mObjList.get(currentIndex);
                        updateTitle(mCurrentPath);
                        refreshCountData();
                        refreshHorData();
                    }
                }
            }
        }.execute();
    }

    /**
     * Registers the existing path with MediaStore through the DATA column and does not copy the
     * file. It returns false when external storage is not mounted or the insert throws, and true
     * otherwise.
     */
    public boolean saveImgToGallery(final String filePath) {
        // A read-only mount reports a different state string, so it counts as not mounted here.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment
                .MEDIA_MOUNTED);
        if (sdCardExist) {
            try {
                ContentValues values = new ContentValues();
                // DATE_TAKEN is set to the current time in milliseconds, not the file's own time,
                // and the MIME type is fixed at "image/jpg" whatever the extension.
                values.put(MediaStore.Images.Media.DATE_TAKEN, new Date().getTime());
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
                values.put(MediaStore.Images.Media.DATA, filePath);
                Application application = getApplication();
                ContentResolver cr = application.getContentResolver();
                cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;

        }
        return false;
    }
}
