/*
 * Shows local videos and pictures as fragments in a ViewPager and lets the user edit, upload and
 * delete them. The title bar's right text toggles the current fragment between normal and edit
 * mode. Each toggle updates that text and shows or hides an EditPopupWindow at the bottom, while a
 * spacer view expands to make room. Popup actions act on whichever fragment mCurFra holds: upload
 * opens another screen with request code 100, and its result leaves edit mode; delete asks for
 * confirmation, removes the files on an AsyncTask and refreshes the fragment.
 */
package com.velravik.localfile;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.velravik.localfile.domain.MediaObj;
import com.velravik.localfile.factory.FragmentFactory;
import com.velravik.localfile.fragment.MediaFragment;
import com.velravik.localfile.fragment.MediaFragment.MediaType;
import com.velravik.localfile.fragment.MediaFragment.ViewType;
import com.velravik.localfile.ui.EditPopupWindow;
import com.velravik.localfile.ui.PagerIndicator;
import com.velravik.localfile.ui.TitleBar;
import com.velravik.localfile.ui.TitleBar.TitleBarView;
import com.velravik.localfile.utils.DensityConverter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地文件界面：显示，编辑，上传，删除。
 */
public class LocalFileActivity extends BaseActivity implements TitleBar.OnTitleViewClickListener,
        PagerIndicator.OnViewPagerChangeListener {
    /**
     * 视频文件的存放地址
     */
    public static final String VEDIO_FOLDER_PATH = "VIEW_FOLDER_PATH";
    /**
     * 图片文件的存放地址
     */
    public static final String PIC_FOLDER_PATH = "PIC_FOLDER_PATH";
    /**
     * 视频文件缩略图的存放地址
     */
    public static final String VEDIO_THUMB_FOLDER_PATH = "VIEW_THUMB_FOLDER_PATH";
    /**
     * 当前用户国家
     */
    public static final String COUNTRY = "USER_COUNTRY";

    protected TitleBar mTitleBar;
    protected PagerIndicator mPagerIndicator;
    protected ViewPager mViewPager;

    //是否新UI，{@link FragmentFactory#getMediaFragmentList}
    private boolean isNewUi = true;

    /**
     * mMediaFras and mTitles are parallel lists. The adapter counts pages from mTitles but fetches
     * fragments from mMediaFras, so both must have the same length.
     */
    protected List<MediaFragment> mMediaFras;
    /**
     * The fragment that edit mode, the popup and back handling act on. initData sets it to the
     * first page; it follows the scrolled page only when isNewUi is false.
     */
    protected MediaFragment mCurFra;
    protected List<String> mTitles;
    protected EditPopupWindow mEditPopup;
    /**
     * mTempView is the spacer that toggleTempView grows and shrinks; mView is the anchor the edit
     * popup drops down from.
     */
    protected View mTempView, mView;
    protected ProgressDialog mDialog;

    /**
     * 启动文件查看器(视频、图片)
     *
     * @param activity
     * @param vedioThumbFolderPath 视频缩略图的存放目录
     * @param vedioFolderPath 视频的存放目录
     * @param picFolderPath 图片的存放目录
     * @param country 当前用户国家
     */
    public static void startActivity(Activity activity, String vedioThumbFolderPath, String vedioFolderPath,
                                     String picFolderPath, String country) {
        // initFragment passes this intent to FragmentFactory.getMediaFragmentList, so the folder
        // and country extras reach the fragments through it.
        Intent intent = new Intent(activity, LocalFileActivity.class);
        intent.putExtra(LocalFileActivity.VEDIO_FOLDER_PATH, vedioFolderPath);
        intent.putExtra(LocalFileActivity.PIC_FOLDER_PATH, picFolderPath);
        intent.putExtra(LocalFileActivity.VEDIO_THUMB_FOLDER_PATH, vedioThumbFolderPath);
        intent.putExtra(LocalFileActivity.COUNTRY, country);
        activity.startActivity(intent);
    }

    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        setContentView(R.layout.local_file_activity_local_file);

        // Order matters: initListener needs mTitleBar from initView, and initData needs the lists
        // built by initFragment.
        initView();
        initListener();
        initFragment();
        initData();

    }

    private void initFragment() {
        Intent intent = getIntent();
        mMediaFras = FragmentFactory.getMediaFragmentList(isNewUi, intent);
        mTitles = FragmentFactory.getFragmentTitleList(this, isNewUi);
    }

    private void initData() {
        MediaFragmentAdapter apdater = new MediaFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(apdater);
        mPagerIndicator.setViewPager(mViewPager);

        mPagerIndicator.setOnViewPagerChangeListener(this);
        mCurFra = mMediaFras.get(0);
        mViewPager.setCurrentItem(0);
    }

    private void initListener() {
        mTitleBar.setOnTitleViewClickListener(this);
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.local_file_title_bar);
        mTitleBar.showDivide(true);

        mPagerIndicator = (PagerIndicator) findViewById(R.id.local_file_pager_indicator);
        // With the new UI the indicator is hidden, though initData still attaches it to the pager
        // and registers the page-change listener.
        mPagerIndicator.setVisibility(isNewUi ? View.GONE : View.VISIBLE);

        mViewPager = (ViewPager) findViewById(R.id.local_file_view_pager);
        mTempView = findViewById(R.id.local_file_expandable_temp_view);
        mView = findViewById(R.id.bottom_anchor);
    }

    public class MediaFragmentAdapter extends FragmentPagerAdapter {
        public MediaFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int postion) {
            return mMediaFras.get(postion);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }

        @Override
        public int getCount() {
            return mTitles.size();
        }
    }

    @Override
    public void onTitleBarClick(TitleBarView view) {
        if (TitleBarView.LEFT_IMAGE_VIEW.equals(view)) {
            finish();
        } else if (TitleBarView.RIGHT_TEXT_VIEW.equals(view)) {
            handleViewType();
        }
    }

    /**
     * toggleViewType returns the fragment's new mode, which drives both the title text and the
     * popup. Nothing happens while no fragment is current.
     */
    public void handleViewType() {
        if (mCurFra != null) {
            //把当前的状态进行取反
            ViewType viewType = mCurFra.toggleViewType();
            changeRightText(viewType);
            handlerPopupWindow();
        }
    }

    private void changeRightText(ViewType viewType) {
        if (ViewType.EDIT.equals(viewType)) {
            mTitleBar.setRightText(getString(R.string.local_file_wancheng));
        } else if (ViewType.NORMAL.equals(viewType)) {
            mTitleBar.setRightText(getString(R.string.local_file_edit));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (!isNewUi) {
            mCurFra = mMediaFras.get(position);
            ViewType viewType = mCurFra.getViewType();
            handlerPopupWindow();
            changeRightText(viewType);
        }
    }

    @Override
    public void onBackPressed() {
        if (mCurFra != null) {
            ViewType viewType = mCurFra.getViewType();
            if (ViewType.EDIT.equals(viewType)) {
                handleViewType();
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * Syncs the popup's select-all state with the fragment, then shows the popup on entering edit
     * mode or hides it on leaving. Either step is skipped when the popup is already in that state.
     */
    private void handlerPopupWindow() {
        ViewType viewType = mCurFra.getViewType();
        if (mEditPopup != null) {
            mEditPopup.setSelectedAll(mCurFra.isSelectAll());
        }
        if (ViewType.EDIT.equals(viewType)) {
            if (mEditPopup == null || !mEditPopup.isShowing()) {
                showEditPopupWidow(true);
            }
        } else if (ViewType.NORMAL.equals(viewType)) {
            if (mEditPopup != null && mEditPopup.isShowing()) {
                showEditPopupWidow(false);
            }
        }

    }

    public void showEditPopupWidow(boolean isShow) {
        if (isShow) {
            // The popup and its listeners are made once and then reused. The listeners read
            // mCurFra when they run, so they act on whichever fragment is current at that time.
            if (mEditPopup == null) {
                mEditPopup = new EditPopupWindow(this);
                mEditPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        // Runs on every dismissal, including the one from
                        // showEditPopupWidow(false).
                        mEditPopup.init();
                    }
                });
                mEditPopup.setOnHandleListener(new EditPopupWindow.OnHandleListener() {
                    @Override
                    public void onUpload() {//上传
                        List<MediaObj> selectedFiles = mCurFra.getSelectedFiles();
                        if (selectedFiles != null && selectedFiles.size() > 0) {
                            ArrayList<String> uploadFileList = new ArrayList<>();
                            for (MediaObj obj : selectedFiles) {
                                // Joins directory and name into a full path; for example, fileDir
                                // dir and fileName a.mp4 give dir/a.mp4.
                                uploadFileList.add(obj.fileDir + File.separator + obj.fileName);
                            }
                            // In title bar mode 1, the tips view is shown before the upload screen
                            // opens.
                            if (mTitleBar.getTitleBarMode() == 1) {
                                mTitleBar.getTips().setVisibility(View.VISIBLE);
                            }
                            Intent intent = new Intent(LocalFile.getLocalFile().UPLOAD_ACTION);
                            intent.putStringArrayListExtra(LocalFile.getLocalFile().EXTRA_UPLOAD_FILE_LIST, uploadFileList);
                            // Request code 100 is matched in onActivityResult, which toggles edit
                            // mode whatever the result code.
                            startActivityForResult(intent, 100);
                        } else {
                            Toast.makeText(LocalFileActivity.this, getString(R.string.local_file_select_file), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onSelectedChange(boolean isSelected) {
                        mCurFra.setSelectAll(isSelected);
                    }

                    @Override
                    public void onDelete() {
                        List<MediaObj> selectedFiles = mCurFra.getSelectedFiles();
                        if (selectedFiles != null && selectedFiles.size() > 0) {
                            // Deletion runs only from the positive button; the neutral button or
                            // an outside cancel just closes the dialog.
                            AlertDialog dialog = new AlertDialog.Builder(LocalFileActivity.this)
                                    .setTitle(R.string.local_file_delete_des)
                                    .setPositiveButton(R.string.local_file_delete, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            doDeleteFile();
                                        }
                                    })
                                    .setNeutralButton(R.string.local_file_cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setCancelable(true)
                                    .create();
                            dialog.show();
                        } else {
                            Toast.makeText(LocalFileActivity.this, getString(R.string.local_file_select_file), Toast.LENGTH_SHORT).show();
                        }

                    }

                    /**
                     * 耗时操作，在后台删除选中的文件。
                     */
                    private void doDeleteFile() {
                        // The selection is read on the main thread before the task starts, and
                        // doInBackground uses that captured list.
                        final List<MediaObj> selectedFiles = mCurFra.getSelectedFiles();
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected void onPreExecute() {
                                // onPreExecute runs on the main thread, so the dialog appears
                                // before deletion begins.
                                showProgDialog(getString(R.string.local_file_deleting));
                            }

                            @Override
                            protected Void doInBackground(Void... params) {
                                for (MediaObj obj : selectedFiles) {
                                    // The results of delete() are not checked. A video whose name
                                    // ends in .dnav, compared case-insensitively, also loses the
                                    // file of the same name in the fragment's thumbnail folder.
                                    if (MediaType.MEDIA_TYPE_PIC.equals(obj.mediaType)) {
                                        File picFile = new File(obj.fileDir, obj.fileName);
                                        picFile.delete();
                                    } else if (MediaType.MEDIA_TYPE_VEDIO.equals(obj.mediaType)) {


                                        File vedioFile = new File(obj.fileDir, obj.fileName);
                                        vedioFile.delete();

                                        //删除缩略图
                                        if (obj.fileName.toLowerCase().endsWith(".dnav")) {
                                            File thumbFile = new File(mCurFra.mVedioThumbFolderPath, obj.fileName);
                                            thumbFile.delete();
                                        }
                                    }
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void result) {
                                // With everything selected, edit mode is left before the list
                                // reloads; a partial deletion stays in edit mode.
                                if (mCurFra.isSelectAll()) {
                                    handleViewType();
                                }
                                dismissProgDialog();
                                mCurFra.refreshData();
                            }
                        }.execute();
                    }
                });
            }
            // Syncs the popup's select-all state, drops the popup below the bottom anchor and
            // expands the spacer.
            mEditPopup.seletAll(mCurFra.isSelectAll());
            mEditPopup.showAsDropDown(mView, 0, 0);
            toggleTempView(true);
        } else {
            if (mEditPopup != null) {
                toggleTempView(false);
                mEditPopup.dismiss();
            }
        }
    }

    /**
     * Targets 59 dp when showing and 0 when hiding, starting from the spacer's measured height.
     * The animator has no update listener, so the spacer changes once, in onAnimationEnd, about
     * 100 ms later.
     */
    private void toggleTempView(boolean b) {
        int curHeight = mTempView.getMeasuredHeight();
        final int height;
        if (b) {
            height = DensityConverter.dp2px(LocalFileActivity.this, 59.0F);
        } else {
            height = 0;
        }

        ValueAnimator anim = ValueAnimator.ofInt(curHeight, height);
        anim.addListener(new ValueAnimator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Applies the final height and visibility, then calls the fragment's
                // notifyDataSetChanged.
                ViewGroup.LayoutParams params = mTempView.getLayoutParams();
                params.height = height;
                mTempView.setVisibility(b ? View.VISIBLE : View.GONE);
                mCurFra.notifyDataSetChanged();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        anim.setDuration(100);
        anim.start();
    }

    /**
     * Lets callers push a select-all state into the popup; the call does nothing until the popup
     * has been created.
     */
    public void seletAll(boolean isSelectAll) {
        if (mEditPopup != null) {
            mEditPopup.seletAll(isSelectAll);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared ImageLoader's memory cache when the screen is destroyed.
        ImageLoader.getInstance().clearMemoryCache();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the upload request is handled. Returning from it toggles the current fragment's
        // mode, which was edit mode when the upload started.
        if (requestCode == 100) {
            handleViewType();
        }
    }
}
