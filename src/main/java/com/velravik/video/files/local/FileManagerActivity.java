/*
 * Opens the local file browser for one account's recordings, snapshots and recording thumbnails by
 * reusing LocalFileActivity. startActivity packs the three folder paths into the intent as extras;
 * onCreate then turns the inherited title bar into a drop-down list whose entries lead to
 * MainActivity.
 */
package com.velravik.video.files.local;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.velravik.cloud.activity.MainActivity;
import com.velravik.localfile.LocalFileActivity;
import com.velravik.localfile.ui.TitleBar;
import com.velravik.video.R;

public class FileManagerActivity extends LocalFileActivity {

	/**
	 * The parameter order differs from the order of the extras: the thumbnail path comes first,
	 * then the video and picture folders, and callers must pass them this way.
	 */
	public static void startActivity(Activity activity,
			String vedioThumbFolderPath, String vedioFolderPath, String picFolderPath) {
		Intent intent = new Intent(activity, FileManagerActivity.class);

		intent.putExtra("VIEW_FOLDER_PATH", vedioFolderPath);
		intent.putExtra("PIC_FOLDER_PATH", picFolderPath);
		intent.putExtra("VIEW_THUMB_FOLDER_PATH", vedioThumbFolderPath);

		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitlebar();
	}

	private void setTitlebar() {
		// INVISIBLE hides the right text but keeps its space in the title bar layout.
		mTitleBar.getRightTextView().setVisibility(View.INVISIBLE);
		// 设置点击事件监听
		mTitleBar.setOnTitleViewClickListener(this);
		mTitleBar.setTitleBarMode(TitleBar.MODE_LIST);
		mTitleBar.setAdapterData(new ArrayAdapter<>(this,
				R.layout.local_file_menu_item, getResources().getStringArray(
						R.array.localfile_menu_array)));
		mTitleBar
				.setOnDropDownItemClickListener(new TitleBar.OnDropDownItemClickListener() {
					@Override
					public void onDropDownItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						// The clicked position is never read, so every drop-down entry opens
						// MainActivity, after which the tips view is hidden and the drop-down
						// closed.
						MainActivity.startActivity(FileManagerActivity.this);
						mTitleBar.getTips().setVisibility(View.INVISIBLE);
						mTitleBar.hideDropDownPage();
					}
				});
	}
}
