/*
 * Builds its views in code rather than from a layout, then sends every listing through showDir,
 * which onCreate, onResume, item taps and back presses all call. showDir resets mCurrentDir, the
 * title, mFiles and the adapter together, so list positions keep matching mFiles. mRootDir is
 * fixed once in onCreate and marks where going up stops.
 */
package com.velravik.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velravik.cloud.VelravikCloudModule;
import com.velravik.cloud.activity.base.BaseActivity;
import com.velravik.video.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The cloud module's main screen: the files kept in the module's folder
 * (VelravikCloudModule.getFileMainDir()), folders first, each with its date. Tapping a folder
 * opens it; back goes up a folder, and leaves the screen from the module's folder.
 */
public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Set once in onCreate to the module's folder, or to the app's private files folder when none
     * was set; the title and the back key both compare against it.
     */
    private File mRootDir;
    /**
     * The folder on show: onResume lists it again and back climbs from it.
     */
    private File mCurrentDir;
    /**
     * Kept in the same order as the adapter's rows, so a tapped position indexes straight into it.
     */
    private final List<File> mFiles = new ArrayList<File>();
    private ArrayAdapter<String> mAdapter;
    private TextView mTitleTv;
    private TextView mEmptyTv;

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // 12 dp as whole pixels, e.g. 24 at density 2.0; the cast drops any fraction.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);

        mTitleTv = new TextView(this);
        mTitleTv.setTextSize(18);
        mTitleTv.setGravity(Gravity.CENTER);
        mTitleTv.setPadding(pad, pad, pad, pad);
        root.addView(mTitleTv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        mEmptyTv = new TextView(this);
        mEmptyTv.setText(R.string.there_is_no_file);
        mEmptyTv.setGravity(Gravity.CENTER);
        mEmptyTv.setPadding(pad, pad, pad, pad);
        root.addView(mEmptyTv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        ListView listView = new ListView(this);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        // Height 0 with weight 1 gives the list whatever height the title and empty text leave.
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        String mainDir = VelravikCloudModule.getFileMainDir();
        // Without a module folder the screen lists getFilesDir() instead, and that becomes the
        // root.
        mRootDir = mainDir != null ? new File(mainDir) : getFilesDir();
        showDir(mRootDir);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Files may have come or gone (an upload or download) while the screen was away.
        showDir(mCurrentDir);
    }

    /**
     * Rebuilds the whole listing for dir, setting mCurrentDir first so back and onResume follow
     * it. listFiles returns null for a missing or unreadable folder, which leaves the list empty
     * and shows the empty text.
     */
    private void showDir(File dir) {
        mCurrentDir = dir;
        mTitleTv.setText(dir.equals(mRootDir) ? getString(R.string.lf_cloud_main_title) : dir.getName());
        mFiles.clear();
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Folders sort before files; within each group names compare ignoring case,
                    // e.g. "b" before "C".
                    if (a.isDirectory() != b.isDirectory()) {
                        return a.isDirectory() ? -1 : 1;
                    }
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            mFiles.addAll(Arrays.asList(files));
        }
        mAdapter.clear();
        for (File file : mFiles) {
            String date = DateFormat.format("yyyy-MM-dd HH:mm", file.lastModified()).toString();
            // Folders get a trailing separator, and the date goes on a second line of the same
            // row.
            mAdapter.add((file.isDirectory() ? file.getName() + File.separator : file.getName()) + "\n" + date);
        }
        mAdapter.notifyDataSetChanged();
        mEmptyTv.setVisibility(mFiles.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a plain file does nothing.
        File file = mFiles.get(position);
        if (file.isDirectory()) {
            showDir(file);
        }
    }

    @Override
    public void onBackPressed() {
        // Going up also stops at a folder with no parent; from there, as from the root, back
        // leaves the screen.
        if (mCurrentDir != null && !mCurrentDir.equals(mRootDir) && mCurrentDir.getParentFile() != null) {
            showDir(mCurrentDir.getParentFile());
        } else {
            super.onBackPressed();
        }
    }
}
