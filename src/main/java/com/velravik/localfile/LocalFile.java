/*
 * Holds one lazily created instance that carries the intent action names and extra keys used to
 * return to the video player's file screen and to open the upload screen; callers read its public
 * fields through getLocalFile.
 */
package com.velravik.localfile;

import android.content.res.Configuration;

public class LocalFile {
    //播放器返回本地文件播放界面的action
    public String VEDIO_PLAY_ACTION = "com.velravik.video.activities.FileRecordVideoActivity";
    //播放路径
    public String EXTRA_RECORD_FILE_PAHT = "record_file_path";
    //返回的屏幕模式
    public String EXTRA_ORIENTATION = "orientation";
    //默认的屏幕模式
    public int DEFAULT_ORIENTATION = Configuration.ORIENTATION_PORTRAIT;
    //上传界面的Action
    public String UPLOAD_ACTION = "com.velravik.cloud.activity.FileUploadDirChooseActivity";
    //上传界面的待上传文件list
    public String EXTRA_UPLOAD_FILE_LIST = "EXTRA_UPLOAD_FILE_LIST";


    /**
     * volatile makes the double-checked locking in getLocalFile publish a fully constructed
     * instance to other threads.
     */
    private static volatile LocalFile localFile;

    private LocalFile() {
    }


    public static LocalFile getLocalFile() {
        if (localFile == null) {
            synchronized (LocalFile.class) {
                if (localFile == null) {
                    localFile = new LocalFile();
                }
            }
        }
        return localFile;
    }

}
