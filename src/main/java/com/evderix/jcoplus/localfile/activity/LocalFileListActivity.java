/*
 * Shows locally stored snapshots and recording thumbnails in an expandable list grouped by time
 * tag, and lets the user switch to an edit mode to select and delete files. initVariables picks
 * the folders to scan from the login mode and the requested type. refreshData scans them on a
 * background task and rebuilds the adapter on the UI thread. The adapter reports selection changes
 * through the listener methods, which keep the select-all check box and title in step, with
 * selectFromOuter marking where a check change came from. Deletion runs in the background and then
 * rescans, and an incoming broadcast also triggers a rescan.
 */
package com.evderix.jcoplus.localfile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.localconnect.utils.LocalFileUtils;
import com.evderix.jcoplus.localfile.adapter.ExpandAdapter;
import com.evderix.jcoplus.localfile.bean.ImageBean;
import com.evderix.jcoplus.localfile.bean.ImageScan;
import com.evderix.jcoplus.localfile.constant.ImageType;
import com.evderix.jcoplus.localfile.constant.ImageViewType;
import com.evderix.jcoplus.ui.HeaderExpandableListView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.ui.dialog.SureDialog;
import com.evderix.jcoplus.util.FileUtil;
import com.evderix.jcoplus.util.LogUtils;
import com.yunantong.iosapp.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LocalFileListActivity extends BaseActivity implements ExpandAdapter.OnSelectChangedListener
{
    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;
    
    @BindView(R.id.image_expandable_listview)
    HeaderExpandableListView mExpandListView;
    
    @BindView(R.id.bottom_popup)
    View mBottomView;
    
    @BindView(R.id.local_file_empty_file_rl)
    View mEmptyView;
    
    @BindView(R.id.popup_select_all_cb)
    CheckBox mFullCheckBox;
    
    @BindView(R.id.popup_select_all_tv)
    TextView mFullSelectTv;
    
    @BindView(R.id.popup_select_all_rl)
    RelativeLayout mSelectRl;
    
    @BindView(R.id.popup_delete_btn)
    Button mDeleteBtn;
    
    /**
     * Requested filter read from the launching intent; it decides which folders go into
     * mFolderPaths and is handed to each scan.
     */
    private ImageType mImageType;
    
    /**
     * Group headers from the last scan, passed with mImageBeans to the adapter; the edit button
     * acts only while this holds at least one entry.
     */
    private List<String> mTimeTags = new ArrayList<String>();
    
    private List<List<ImageBean>> mImageBeans = new ArrayList<List<ImageBean>>();
    
    /**
     * Flat list of every scanned item, sent whole to PictureInfoActivity along with the tapped
     * item.
     */
    private List<ImageBean> mAllList = new ArrayList<ImageBean>();
    
    /**
     * Replaced on every refresh and null until the first scan finishes, which is why the selection
     * helpers check for null.
     */
    private ExpandAdapter mAdapter;
    
    private MyBroadCastReceiver broadCastReceiver = new MyBroadCastReceiver();
    
    /**
     * Maps an image type to the folder scanned for it: one entry when the intent asks for video or
     * picture, two otherwise.
     */
    private Map<ImageType, String> mFolderPaths;
    
    /**
     * Current mode, kept across refreshes and applied to each new adapter.
     */
    private ImageViewType mViewType;
    
    // 1: check state set from the select-all row, 2: set by the adapter, 0: set by the check box itself
    private int selectFromOuter;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_file);
        ButterKnife.bind(this);
        // Views are set up before the scan whose results write into them, and initVariables must
        // fill mFolderPaths before loadData starts scanning.
        initViews();
        initVariables();
        loadData();
    }
    
    private void initVariables()
    {
        // A missing extra leaves this null, which matches neither type and so falls to the else
        // branches that scan both folders.
        mImageType = (ImageType)getIntent().getSerializableExtra("IMAGE_TYPE");
        mViewType = ImageViewType.NORMAL;
        mFolderPaths = new HashMap<ImageType, String>();
        // Local login takes paths from LocalFileUtils; otherwise the directories are per user,
        // built from the user name by FileUtil.
        if (JcoApplication.get().isLocalLogin()) {
            if (mImageType == ImageType.IMAGE_TYPE_VIDEO) {
                mFolderPaths.put(ImageType.IMAGE_TYPE_VIDEO, LocalFileUtils.getRecordThumbPath());
            } else if (mImageType == ImageType.IMAGE_TYPE_PICTURE) {
                mFolderPaths.put(ImageType.IMAGE_TYPE_PICTURE, LocalFileUtils.getSnapshotPath());
            } else {
                mFolderPaths.put(ImageType.IMAGE_TYPE_VIDEO, LocalFileUtils.getRecordThumbPath());
                mFolderPaths.put(ImageType.IMAGE_TYPE_PICTURE, LocalFileUtils.getSnapshotPath());
            }
        } else {
            if (mImageType == ImageType.IMAGE_TYPE_VIDEO) {
                mFolderPaths.put(ImageType.IMAGE_TYPE_VIDEO, FileUtil.getRecordThumbsDir(JcoApplication.get().getUserName()).getAbsolutePath());
            } else if (mImageType == ImageType.IMAGE_TYPE_PICTURE) {
                mFolderPaths.put(ImageType.IMAGE_TYPE_PICTURE, FileUtil.getSnapshotDir(JcoApplication.get().getUserName()).getAbsolutePath());
            } else {
                mFolderPaths.put(ImageType.IMAGE_TYPE_VIDEO, FileUtil.getRecordThumbsDir(JcoApplication.get().getUserName()).getAbsolutePath());
                mFolderPaths.put(ImageType.IMAGE_TYPE_PICTURE, FileUtil.getSnapshotDir(JcoApplication.get().getUserName()).getAbsolutePath());
            }
        }
    }
    
    private void initViews()
    {
        tlTitle.setTitle(R.string.local_file);
        tlTitle.setLeftButtonListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View view)
            {
                closePage();
            }
        });
        tlTitle.setRightText(R.string.edit);
        tlTitle.setRightVisibility(View.VISIBLE);
        tlTitle.setRightEnable(true);
        tlTitle.setRightButtonListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View view)
            {
                // Edit mode is only entered or left when the last scan found at least one group.
                if (mTimeTags != null && mTimeTags.size() > 0)
                {
                    handleViewType();
                }
            }
        });
        
        mFullCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // A change flagged 2 came from the adapter, which already holds that selection, so
                // it is not pushed back; changes from the row (1) or a direct tap (0) are applied
                // to the adapter and the title.
                if (selectFromOuter != 2)
                {
                    if (mAdapter != null) {
                        mAdapter.setSelectAll(isChecked);
                    }
                    setSelectedTitle();
                    setCheckBoxText(isChecked);
                }
                // Reset so the next change is read as a direct tap unless a caller flags it again.
                selectFromOuter = 0;
            }
        });
        mSelectRl.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tapping the row flips the current check state through selectAllImage.
                if (mFullCheckBox.isChecked())
                {
                    selectAllImage(false);
                }
                else
                {
                    selectAllImage(true);
                }
            }
        });
        mDeleteBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Null before any scan, which is treated like an empty selection and only shows
                // the toast.
                final List<ImageBean> selectedFiles = getSelectedFiles();
                if (selectedFiles != null && selectedFiles.size() > 0)
                {
                    SureDialog.create(LocalFileListActivity.this, getResources().getString(R.string.delete_files_sure)).setOnDialogCallback(new SureDialog.OnDialogCallback()
                    {
                        @Override
                        public void onOk(SureDialog dialog)
                        {
                            dialog.dismiss();
                            // doDeleteFile reads the selection again itself, after the user
                            // confirms.
                            doDeleteFile();
                        }
                        
                        @Override
                        public void onCancel(SureDialog dialog)
                        {
                            dialog.dismiss();
                        }
                    }).show();
                }
                else
                {
                    Toast.makeText(LocalFileListActivity.this, getResources().getString(R.string.select_file), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    
    private void selectAllImage(boolean isSelected)
    {
        // Set before setChecked so the check box listener, which runs inside setChecked when the
        // state changes, knows the row caused it.
        selectFromOuter = 1;
        mFullCheckBox.setChecked(isSelected);
        setCheckBoxText(isSelected);
    }
    
    private void setCheckBoxText(boolean isSelected)
    {
        if (isSelected)
        {
            mFullSelectTv.setText(R.string.unselect_all);
        }
        else
        {
            mFullSelectTv.setText(R.string.select_all);
        }
    }
    
    private void doDeleteFile()
    {
        // Read on the UI thread before the task starts; the background loop only walks this list.
        final List<ImageBean> selectedFiles = getSelectedFiles();
        new AsyncTask<Void, Void, Void>()
        {
            @Override
            protected void onPreExecute()
            {
                loading();
            }
            
            @Override
            protected Void doInBackground(Void... params)
            {
                Iterator<ImageBean> it = selectedFiles.iterator();
                while (it.hasNext())
                {
                    try
                    {
                        ImageBean obj = it.next();
                        // Deletes the scanned file itself; for video items the scanned folder is
                        // the thumbnail directory, and the matching recording is removed below.
                        File videoFile = new File(obj.fileDir, obj.fileName);
                        videoFile.delete();
                        if (obj.imageType.equals(ImageType.IMAGE_TYPE_VIDEO))
                        {
                            String file;
                            if (JcoApplication.get().isLocalLogin()) {
                                // The recording name is the thumbnail name with its last extension
                                // replaced, e.g. clip01.jpg becomes clip01.mp4 under the record
                                // folder; a name without a dot makes lastIndexOf return -1 and
                                // substring throw, which the catch below logs.
                                file = LocalFileUtils.getRecordPath() + "/" + obj.fileName.substring(0, obj.fileName.lastIndexOf("."))+".mp4";
                                LogUtils.e(file);
                            } else {
                                file = FileUtil.getRecordDir(JcoApplication.get().getUserName()) + "/" + obj.fileName.substring(0, obj.fileName.lastIndexOf("."))+".mp4";
                            }
                            new File(file).delete();
                        }
                    }
                    catch (Exception e)
                    {
                        // Each item has its own try, so one failing item does not stop deletion of
                        // the rest.
                        LogUtils.e("ImageFileActivity delete exception");
                    }
                }
                return null;
            }
            
            @Override
            protected void onPostExecute(Void result)
            {
                // When every item was selected, edit mode is left before the rescan; isSelectAll
                // still reads the old adapter here.
                if (isSelectAll()) {
                    handleViewType();
                }
                cancelLoading();
                refreshData();
                // After a partial delete the mode stays EDIT, and the title goes back to the
                // prompt since the new adapter starts with no selection.
                if (ImageViewType.EDIT.equals(mViewType)) {
                    tlTitle.setTitle(R.string.select_file);
                }
            }
        }.execute();
    }
    
    private void handleViewType()
    {
        ImageViewType viewType = toggleViewType();
        changeRightText(viewType);
        handlerPopupWindow();
    }
    
    /**
     * Flips between NORMAL and EDIT and tells the adapter; any other value is returned unchanged.
     * Needs a non-null adapter, which the edit button guarantees by requiring a non-empty scan.
     */
    private ImageViewType toggleViewType()
    {
        if (ImageViewType.EDIT.equals(mViewType))
        {
            mViewType = ImageViewType.NORMAL;
            mAdapter.changeViewType(mViewType);
        }
        else if (ImageViewType.NORMAL.equals(mViewType))
        {
            mViewType = ImageViewType.EDIT;
            mAdapter.changeViewType(mViewType);
        }
        return mViewType;
    }
    
    private void changeRightText(ImageViewType viewType)
    {
        if (ImageViewType.EDIT.equals(viewType))
        {
            tlTitle.setRightText(R.string.finish);
            tlTitle.setTitle(R.string.select_file);
        }
        else if (ImageViewType.NORMAL.equals(viewType))
        {
            tlTitle.setRightText(R.string.edit);
            tlTitle.setTitle(R.string.local_file);
        }
    }
    
    private void handlerPopupWindow()
    {
        if (ImageViewType.EDIT.equals(mViewType))
        {
            mBottomView.setVisibility(View.VISIBLE);
            // Entering edit mode starts unchecked; if the box was checked, the listener then
            // clears the adapter's selection.
            mFullCheckBox.setChecked(false);
        }
        else if (ImageViewType.NORMAL.equals(mViewType))
        {
            mBottomView.setVisibility(View.GONE);
        }
    }
    
    private void loadData()
    {
        registerDeleteFileReceiver();
        refreshData();
    }
    
    /**
     * Scans on a background thread; all list fields and the adapter are replaced in onPostExecute
     * on the UI thread.
     */
    public void refreshData()
    {
        new AsyncTask<Void, Void, ImageScan>()
        {
            @Override
            protected void onPreExecute()
            {
                loading();
            }
            
            @Override
            protected ImageScan doInBackground(Void... params)
            {
                ImageScan imageScan = new ImageScan();
                imageScan.setFloderPaths(mFolderPaths);
                imageScan.setImageType(mImageType);
                imageScan.scan(LocalFileListActivity.this);
                return imageScan;
            }
            
            @Override
            protected void onPostExecute(ImageScan imageScan)
            {
                mAllList = imageScan.getAllList();
                refreshLvData(imageScan.getTitleItems(), imageScan.getImagesList());
                cancelLoading();
            }
        }.execute();
    }
    
    private void refreshLvData(List<String> timeTags, List<List<ImageBean>> imageBeans)
    {
        mTimeTags = timeTags;
        mImageBeans = imageBeans;
        mExpandListView.setVisibility(timeTags == null || timeTags.size() == 0 ? View.GONE : View.VISIBLE);
        // A fresh adapter per scan drops any earlier selection; the current mode is applied so
        // edit mode survives a refresh.
        mAdapter = new ExpandAdapter(this, timeTags, mImageBeans);
        mAdapter.changeViewType(mViewType);
        mAdapter.setOnSelectAllChangedListener(this);
        mExpandListView.setAdapter(mAdapter);
        // Returning true consumes group clicks, so users cannot collapse groups.
        mExpandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
            {
                return true;
            }
        });
        // Expands groups from 0 up to the list's item count so groups show open right after each
        // refresh.
        int count = mExpandListView.getCount();
        for (int i = 0; i < count; i++)
        {
            mExpandListView.expandGroup(i);
        }
        
        // With no groups the empty view shows and the edit button is hidden, so edit mode cannot
        // be toggled.
        if (timeTags == null || timeTags.size() == 0)
        {
            mEmptyView.setVisibility(View.VISIBLE);
            tlTitle.setRightVisibility(View.GONE);
        }
        else
        {
            mEmptyView.setVisibility(View.GONE);
            tlTitle.setRightVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void onSelectedAll(boolean isSelectAll)
    {
        // Marks the change as coming from the adapter so the check box listener does not push it
        // back.
        selectFromOuter = 2;
        mFullCheckBox.setChecked(isSelectAll);
        setCheckBoxText(isSelectAll);
    }
    
    @Override
    public void onItemIsSelected(boolean isSelected)
    {
        setSelectedTitle();
    }
    
    @Override
    public void onItemSelected(ImageBean imageObj)
    {
        Intent intent = new Intent(LocalFileListActivity.this, PictureInfoActivity.class);
        intent.putExtra("SELECT_OBJ", imageObj);
        // The cast only compiles the call; the list from the scan must itself implement
        // Serializable or it throws at run time.
        intent.putExtra("PIC_OBJ_LIST", (Serializable)mAllList);
        startActivity(intent);
    }
    
    /**
     * Builds fileDir/fileName path strings for every item of every group, in group order; empty
     * when nothing was scanned.
     */
    private List<String> getPictureImageObj()
    {
        ArrayList<String> imageObjs = new ArrayList<String>();
        if (mImageBeans != null && mImageBeans.size() > 0)
        {
            int len = mImageBeans.size();
            for (int i = 0; i < len; i++)
            {
                List<ImageBean> list = mImageBeans.get(i);
                if (list != null && list.size() > 0)
                {
                    int subLen = list.size();
                    for (int j = 0; j < subLen; j++)
                    {
                        ImageBean imageObj = list.get(j);
                        imageObjs.add(imageObj.fileDir + "/" + imageObj.fileName);
                    }
                }
            }
        }
        return imageObjs;
    }
    
    /**
     * Shows the prompt when nothing is selected, otherwise the count in the selected_num string,
     * e.g. 3 for three chosen files.
     */
    private void setSelectedTitle()
    {
        int num = 0;
        if (mAdapter != null)
        {
            num = mAdapter.getSelectedFiles().size();
        }
        if (num == 0)
        {
            tlTitle.setTitle(R.string.select_file);
        }
        else
        {
            tlTitle.setTitleText(getResources().getString(R.string.selected_num, num));
        }
    }
    
    public List<ImageBean> getSelectedFiles()
    {
        return mAdapter != null ? mAdapter.getSelectedFiles() : null;
    }
    
    public boolean isSelectAll()
    {
        // Reads the adapter's flag directly and yields false before the first scan.
        return mAdapter != null ? mAdapter.isSelectAll : false;
    }
    
    private void registerDeleteFileReceiver()
    {
        IntentFilter intentFilter = new IntentFilter("ACTION_LOCAL_DELETE_FILE");
        // Registered once from loadData; closePage and onDestroy both unregister the same
        // receiver.
        registerReceiver(broadCastReceiver, intentFilter);
    }
    
    private class MyBroadCastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Any action other than the filter's is ignored.
            if (intent.getAction().equals("ACTION_LOCAL_DELETE_FILE"))
            {
                refreshData();
            }
        }
    }
    
    private void closePage()
    {
        // The receiver is released here so no rescan is triggered while the activity finishes.
        unregisterReceiverSafe(broadCastReceiver);
        finish();
    }
    
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Releases the receiver as soon as back is pressed, before onDestroy runs.
        closePage();
    }
    
    @Override
    protected void onDestroy()
    {
        unregisterReceiverSafe(broadCastReceiver);
        super.onDestroy();
    }
}
