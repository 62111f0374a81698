package com.velravik.share.wx;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * Shares to WeChat by handing the content to the WeChat app: scene 0 is a chat session, scene 1
 * the moments timeline. One manager per application.
 */
public class ShareToWXManager {

    public static final int SCENE_SESSION = 0;
    public static final int SCENE_TIMELINE = 1;

    private static final String WEIXIN_PACKAGE = "com.tencent.mm";
    private static final String SESSION_UI = "com.tencent.mm.ui.tools.ShareImgUI";
    private static final String TIMELINE_UI = "com.tencent.mm.ui.tools.ShareToTimeLineUI";

    private static ShareToWXManager instance;

    private final Context context;
    private final String appId;

    private ShareToWXManager(Context context, String appId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
    }

    public static synchronized ShareToWXManager getInstance(Context context, String appId) {
        if (instance == null || !TextUtils.equals(instance.appId, appId)) {
            instance = new ShareToWXManager(context, appId);
        }
        return instance;
    }

    /** Sends the image file; false if it is missing or WeChat can't take it. */
    public boolean shareImage(String imagePath, int scene) {
        if (TextUtils.isEmpty(imagePath) || !new File(imagePath).exists()) {
            return false;
        }
        Intent intent = newShareIntent(scene);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        return send(intent);
    }

    /**
     * Sends the video's web page as a link with its title and description; the thumbnail goes
     * along when the file exists.
     */
    public boolean shareVideo(String videoUrl, String thumbPath, String title, String description, int scene) {
        if (TextUtils.isEmpty(videoUrl)) {
            return false;
        }
        Intent intent = newShareIntent(scene);
        String text = title + "\n" + description + "\n" + videoUrl;
        if (!TextUtils.isEmpty(thumbPath) && new File(thumbPath).exists()) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(thumbPath)));
            intent.putExtra("Kdescription", text);
        } else {
            intent.setType("text/plain");
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return send(intent);
    }

    private Intent newShareIntent(int scene) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(new ComponentName(WEIXIN_PACKAGE, scene == SCENE_TIMELINE ? TIMELINE_UI : SESSION_UI));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private boolean send(Intent intent) {
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        } catch (RuntimeException e) {
            // a file:// uri refused by the system
            return false;
        }
    }
}
