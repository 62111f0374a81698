/*
 * Shows one folder type's media (pictures, videos or both) as an expandable list grouped under
 * time tags, with the top group's tag pinned as a header. Every onResume reruns the scan on an
 * AsyncTask behind a progress dialog. The result replaces the time tags, the file groups and the
 * adapter. setMediaType and setFloderPath must be called before the fragment resumes, because the
 * scan reads mMediaType and mFloderPaths. Selection lives in the adapter, so getSelectedFiles,
 * setSelectAll, isSelectAll and notifyDataSetChanged return null or false, or do nothing, until
 * the first scan finishes.
 */
package com.velravik.localfile.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.velravik.localfile.LocalFile;
import com.velravik.localfile.LocalFileActivity;
import com.velravik.localfile.PicDetailActivity;
import com.velravik.localfile.R;
import com.velravik.localfile.adapter.ExpanAdapter;
import com.velravik.localfile.domain.MediaObj;
import com.velravik.localfile.scan.VelravikMediaScan;
import com.velravik.localfile.scan.MediaScanIfr;
import com.velravik.localfile.ui.PinnedHeaderExpandableListView;
import com.velravik.localfile.utils.DensityConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaFragment extends Fragment implements PinnedHeaderExpandableListView.OnHeaderUpdateListener,
        ExpanAdapter.OnSelectChangedListener {
    /**
     * Thumbnail folder, handed to every new ExpanAdapter.
     */
    public String mVedioThumbFolderPath;
    /**
     * Holds only the MEDIA_TYPE_VEDIO and MEDIA_TYPE_PIC keys; there is never an entry for BOTH.
     */
    public Map<MediaType, String> mFloderPaths;

    /**
     * Host activity, set in onAttach. It is cast to LocalFileActivity when the list refreshes and
     * on select-all, so the host must be one.
     */
    private Activity ct;
    private View mView;
    private PinnedHeaderExpandableListView mExpanLv;
    /**
     * Parallel with mTimeTags: group i holds the files labelled by mTimeTags.get(i).
     */
    private List<List<MediaObj>> mMediaBeans;
    private List<String> mTimeTags;
    public MediaType mMediaType;
    private ProgressDialog mDialog;
    /**
     * Kept in the fragment and reapplied to each new adapter in refreshLvData, so edit mode
     * survives a rescan.
     */
    private ViewType mViewType = ViewType.NORMAL;
    private ExpanAdapter mAdapter;
    String mCountry;
    private View mEmptyView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ct = getActivity();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void setMediaType(MediaType type) {
        mMediaType = type;
    }

    /**
     * Builds a new map on each call, replacing any earlier paths.
     */
    public void setFloderPath(String floderThumbPath,String vedioFloderPath, String picFloderPath) {
        mVedioThumbFolderPath = floderThumbPath;
        mFloderPaths = new HashMap<MediaFragment.MediaType, String>();
        mFloderPaths.put(MediaType.MEDIA_TYPE_VEDIO, vedioFloderPath);
        mFloderPaths.put(MediaType.MEDIA_TYPE_PIC, picFloderPath);
    }

    public enum MediaType {
        MEDIA_TYPE_PIC, MEDIA_TYPE_VEDIO, BOTH
    }

    public enum ViewType {
        EDIT, NORMAL
    }

    public ViewType getViewType() {
        return mViewType;
    }

    /**
     * 切换显示类型
     *
     * @return 切换后的类型
     */
    public ViewType toggleViewType() {
        // Pushes the new mode to the adapter, so it needs a finished scan to have set mAdapter.
        if (ViewType.EDIT.equals(mViewType)) {
            mViewType = ViewType.NORMAL;
            mAdapter.changeViewType(mViewType);
        } else if (ViewType.NORMAL.equals(mViewType)) {
            mViewType = ViewType.EDIT;
            mAdapter.changeViewType(mViewType);
        }
        return mViewType;
    }
    public void setCountry(String country){
    	mCountry = country;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = View.inflate(ct, R.layout.local_file_fragment_media, null);
        mEmptyView = mView.findViewById(R.id.local_file_empty_file_rl);
        mExpanLv = (PinnedHeaderExpandableListView) mView.findViewById(R.id.fra_media_expandable_listview);
        // Returning true marks group clicks as handled, so the time groups can never be collapsed
        // by tapping.
        mExpanLv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        }, false);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rescans on every resume, so files changed while the fragment was hidden show up on
        // return.
        refreshData();
    }

    private void initData() {
        refreshData();
    }

    public void refreshData() {
        // Only doInBackground runs off the UI thread; the dialog and list are touched only in
        // onPreExecute and onPostExecute, which run on it.
        new AsyncTask<Void, Void, MediaScanIfr>() {
            @Override
            protected void onPreExecute() {
                showProgDialog(getString(R.string.local_file_loading_waiting));
            }

            @Override
            protected MediaScanIfr doInBackground(Void... params) {
                // A new scanner for each refresh, given the folder map and media type before scan
                // is called.
                MediaScanIfr mediaScanIfr = new VelravikMediaScan();
                mediaScanIfr.setFloderPath(mFloderPaths);
                mediaScanIfr.setMediaType(mMediaType);
                mediaScanIfr.scan(ct);
                return mediaScanIfr;
            }

            @Override
            protected void onPostExecute(MediaScanIfr result) {
                // getItems supplies the group time tags and getMedias the files in each group.
                refreshLvData(result.getItems(), result.getMedias());
                dismissProgDialog();
            }
        }.execute();
    }

    private void refreshLvData(List<String> timeTags, List<List<MediaObj>> mediaBeans) {
        mTimeTags = timeTags;
        mMediaBeans = mediaBeans;
        mExpanLv.setVisibility(timeTags.size()==0?View.GONE:View.VISIBLE);
        // Makes a new adapter on each refresh and then restores the current view mode and this
        // fragment as the select-all listener.
        mAdapter = new ExpanAdapter(ct,mVedioThumbFolderPath, timeTags, mediaBeans);
        mAdapter.changeViewType(mViewType);
        mAdapter.setOnSelectAllChangedListener(this);
        mExpanLv.setAdapter(mAdapter);
        mExpanLv.setOnHeaderUpdateListener(MediaFragment.this);
        // No group has been expanded yet, so getCount counts groups here; with 3 time tags, groups
        // 0 to 2 are all opened.
        int count = mExpanLv.getCount();
        for (int i = 0; i < count; i++) {
            mExpanLv.expandGroup(i);
        }
        // An empty result shows the empty view and hides the title bar's right text; otherwise
        // both are reversed.
        if(timeTags==null||timeTags.size()==0){
        	mEmptyView.setVisibility(View.VISIBLE);
        	((LocalFileActivity)ct).getTitleBar().getRightTextView().setVisibility(View.INVISIBLE);
        }else{
        	mEmptyView.setVisibility(View.GONE);
        	((LocalFileActivity)ct).getTitleBar().getRightTextView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View getPinnedHeader() {
        View headerView = View.inflate(ct, R.layout.local_file_item_local_file_media_expan_group_top,
                null);
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
                DensityConverter.dp2px(ct, 42.0F)));
        return headerView;
    }

    @Override
    public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
        // The guard stops an empty or not-yet-loaded list from being indexed; the header shows the
        // tag of the group at the top.
        if (mTimeTags != null && mTimeTags.size() > 0) {
            String timeTag = mTimeTags.get(firstVisibleGroupPos);
            ((TextView) headerView.findViewById(R.id.local_file_time_tag_tv)).setText(timeTag);
        }
    }

    @Override
    public void onSelectedAll(boolean isSelectAll) {
        // Select-all changes reach the host activity only in EDIT mode.
        if (ViewType.EDIT.equals(mViewType)) {
        	((LocalFileActivity)ct).seletAll(isSelectAll);
        }
    }
    /**
     * One dialog is reused across refreshes; calling again while it is showing only updates the
     * message and cancel flag.
     */
    public void showProgDialog(CharSequence msg,boolean cancelable) {
        if (mDialog == null) {
            mDialog = new ProgressDialog(ct);
        }
        mDialog.setCancelable(cancelable);
        mDialog.setMessage(msg);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * The default dialog cannot be cancelled, so it stays until onPostExecute dismisses it.
     */
    public void showProgDialog(CharSequence msg) {
        showProgDialog(msg, false);
    }

    public void dismissProgDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onItemSelected(MediaObj mediaObj) {
        // Pictures open the detail screen with every listed picture path. Videos send
        // VEDIO_PLAY_ACTION with the default orientation and the path fileDir + "/" + fileName.
        // Any other type, such as BOTH, is ignored.
        if (MediaType.MEDIA_TYPE_PIC.equals(mediaObj.mediaType)) {
            List<String> mediaObjs = getPicMediaObj();
            PicDetailActivity.startActivity(ct,mediaObj, mediaObjs,mCountry);
        } else if (MediaType.MEDIA_TYPE_VEDIO.equals(mediaObj.mediaType)) {
        	LocalFile localFile = LocalFile.getLocalFile();
        	Intent intent = new Intent(LocalFile.getLocalFile().VEDIO_PLAY_ACTION);
        	intent.putExtra(localFile.EXTRA_ORIENTATION, localFile.DEFAULT_ORIENTATION);
        	intent.putExtra(localFile.EXTRA_RECORD_FILE_PAHT, mediaObj.fileDir+"/"+mediaObj.fileName);
        	startActivity(intent);
        }
    }

    /**
     * 返回列表中存在的所有图片
     */
    private List<String> getPicMediaObj() {
        // Walks groups and items in list order, skipping null groups and non-pictures. For
        // example, groups [[pic a, video b], [pic c]] give [dir/a, dir/c].
        List<String> mediaObjs = new ArrayList<String>();
        for (int i = 0; mMediaBeans != null && i < mMediaBeans.size(); i++) {
            List<MediaObj> list = mMediaBeans.get(i);
            for (int j = 0; list != null && j < list.size(); j++) {
                MediaObj mediaObj = list.get(j);
                if (MediaType.MEDIA_TYPE_PIC.equals(mediaObj.mediaType)) {
                    mediaObjs.add(mediaObj.fileDir + "/" + mediaObj.fileName);
                }
            }
        }
        return mediaObjs;
    }

    /** 获取已选文件 */
    public List<MediaObj> getSelectedFiles() {
        return mAdapter != null ? mAdapter.getSelectedFiles() : null;
    }

    public void setSelectAll(boolean b) {
       if(mAdapter!=null){
           mAdapter.setSelectAll(b);
       }
    }

    public boolean isSelectAll() {
        return mAdapter!=null?mAdapter.isSelectAll:false;
    }

    public void notifyDataSetChanged() {
        if(mAdapter!=null){
            mAdapter.notifyDataSetChanged();
        }
    }
}
