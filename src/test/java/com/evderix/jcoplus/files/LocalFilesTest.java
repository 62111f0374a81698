/*
 * Robolectric tests of the local-files list: each creates empty files where the app expects
 * recordings, thumbnails and snapshots, opens the list through Screens, counts the items on screen
 * and deletes one. The first test uses the signed-in user's folders built by FileUtil, and the
 * second uses the local-mode folders from LocalFileUtils. Each delete is confirmed through the
 * latest dialog and then followed by Screens.idle so the list has refreshed before the counts and
 * file checks.
 */
package com.evderix.jcoplus.files;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.localconnect.utils.LocalFileUtils;
import com.evderix.jcoplus.localfile.activity.LocalFileListActivity;
import com.evderix.jcoplus.localfile.activity.LocalRecordActivity;
import com.evderix.jcoplus.localfile.activity.PictureInfoActivity;
import com.evderix.jcoplus.localfile.constant.ImageType;
import com.evderix.jcoplus.util.FileUtil;
import com.yunantong.iosapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LocalFilesTest {

    /**
     * Creates the missing parent folders and an empty file; if the file already exists it is left
     * as it is.
     */
    private static File touch(String path) throws IOException {
        File f = new File(path);
        f.getParentFile().mkdirs();
        f.createNewFile();
        return f;
    }

    /** The user centre's "local files" entry. */
    private static Activity openList() throws ClassNotFoundException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalFileListActivity.class);
        // BOTH asks the list for pictures and recordings together.
        intent.putExtra("IMAGE_TYPE", ImageType.BOTH);
        return Screens.open(intent);
    }

    /**
     * Counts only visible thumbnails, because Screens skips hidden views and everything under
     * them.
     */
    private static int shown(Activity a) {
        return Screens.all(a.getWindow().getDecorView(), R.id.id_item_image).size();
    }

    @Test
    public void liveVideoFilesAreListedAndOneIsDeleted() throws Exception {
        // The user name chooses the folders that the FileUtil paths below point into.
        JcoApplication.get().setUserName("ann");
        String record = FileUtil.getRecordFilePath("ann", "DEV1", 1, ".mp4");
        File video = touch(record);
        File thumb = touch(FileUtil.getRecordFileThumbPath("ann", record, ".mp4"));
        File snapshot = touch(FileUtil.getSnapshotDir("ann") + "/DEV1_ch01_20240101_100000.png");
        // The recording's thumbnail is made one second newer than the snapshot; the test relies on
        // this to make the recording the item at index 0 that it deletes.
        thumb.setLastModified(snapshot.lastModified() + 1000);

        Activity list = openList();
        View root = list.getWindow().getDecorView();
        // Two items: the recording, shown through its thumbnail, and the snapshot.
        assertEquals(2, shown(list));

        Screens.click(Screens.text(root, list.getString(R.string.edit)));
        Screens.click(Screens.all(root, R.id.id_item_image).get(0));
        Screens.click(list.findViewById(R.id.popup_delete_btn));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure_ok).performClick();
        Screens.idle();

        assertEquals(1, shown(list));
        // Deleting the recording removes both its thumbnail and its video, while the snapshot
        // stays.
        assertFalse(thumb.exists() || video.exists());
        assertTrue(snapshot.exists());
    }

    @Test
    public void localModeRecordingOpensInTheLocalPlayerAndIsDeletedFromItsPage() throws Exception {
        // Local login makes the list read the LocalFileUtils folders rather than the user's.
        JcoApplication.get().setLocalLogin(true);
        File thumb = touch(LocalFileUtils.getRecordThumbPath() + "/cam_01.jpg");
        File video = touch(LocalFileUtils.getRecordPath() + "/cam_01.mp4");

        Activity list = openList();
        assertEquals(1, shown(list));
        Screens.click(Screens.all(list.getWindow().getDecorView(), R.id.id_item_image).get(0));
        PictureInfoActivity info = Screens.next();

        Screens.click(info.findViewById(R.id.btn_play));
        // Only the intent is checked here; the player screen itself is never opened.
        Intent play = org.robolectric.Shadows.shadowOf(info).getNextStartedActivity();
        assertEquals(LocalRecordActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(LocalFileUtils.getRecordPath() + "/cam_01.mp4", play.getStringExtra("record_path"));

        Screens.click(info.findViewById(R.id.local_file_delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure_ok).performClick();
        Screens.idle();
        assertFalse(thumb.exists() || video.exists());
        // The info page closes after the delete, and the list, still open below it, drops to zero
        // items without being reopened.
        assertTrue(info.isFinishing());
        assertEquals(0, shown(list));
    }
}
