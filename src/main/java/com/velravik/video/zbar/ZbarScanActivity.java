/*
 * Reads barcodes from the camera preview with the ZBar scanner, then asks the platform session for
 * the add state of the scanned device ID and sends the user to the matching next screen. onResume
 * calls startScan, which opens the camera through CameraManager and wires a CameraPreview to
 * previewCb and autoFocusCB. The first frame that yields a non-empty symbol stops the preview,
 * beeps and vibrates, shows a progress dialog and sends request 1002. CheckDeviceHandler then
 * shows an alert, opens Wi-Fi setup, opens the success screen, or restarts scanning after a delay
 * on failure. A manual ID dialog from the title bar sends the same request, and the isCheckDevice
 * and isDialogShow flags decide whether decoded frames are acted on.
 */
package com.velravik.video.zbar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.arch.lifecycle.Lifecycle;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velravik.common.utils.LogUtil;
import com.velravik.common.utils.ToastUtil;
import com.velravik.localfile.ui.TitleBar;
import com.velravik.video.R;
import com.velravik.video.activities.BaseActivity;
import com.velravik.video.device.activities.AddDeviceSuccessActivity;
import com.velravik.video.device.activities.SetWifiActivity;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.AddType;
import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.entity.DeviceAddState;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetDeviceAddStateResult;
import com.velravik.video.util.ActivityUtil;
import com.velravik.video.util.AnimaUtil;
import com.velravik.video.util.ErrorCode;
import com.velravik.video.util.ProtectController;
import com.velravik.video.util.StringUtils;

import java.io.IOException;
import java.util.Arrays;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class ZbarScanActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed as both the left and right channel volume in initBeepSound; 1.0f is the top of
     * MediaPlayer's 0 to 1 range.
     */
    private static final float BEEP_VOLUME = 1.0f;
    private Handler autoFocusHandler;

    private ImageScanner scanner;

    /**
     * Read by doAutoFocus to decide whether to keep focusing; cleared by stopPreview, onPause and
     * onDestroy, and set by startScan and startPreview.
     */
    private boolean previewing = true;
    private Camera mCamera;
    private CameraPreview mPreview;

    private RelativeLayout scanCropView;
    private ImageView scanLine;

    private TitleBar mTitleBar;
    private FrameLayout preview;

    private Rect mCropRect = null;

    /**
     * Data of the most recent non-empty symbol taken from a decoded frame.
     */
    private String symData;

    private CameraManager mCameraManager;

    private ProgressDialog mDialogPb;

    /**
     * 设备ID
     */
    public static final String DECIVE_ID = "DECIVE_ID";

    /**
     * 扫描结果
     */
    public static final String SCAN_RESULT = "SCAN_RESULT";

    /**
     * 账号
     */
    private String mOwnerAccName;

    /**
     * Default display size in pixels, filled once in onCreate.
     */
    private Point outSize;

    private static final long VIBRATE_DURATION = 200L;

    /**
     * Prepared once in onCreate; beepListener releases it and sets it to null after its first
     * playback, so later scans in the same activity instance only vibrate.
     */
    private MediaPlayer mediaPlayer;

    static {
        // Loads the native iconv library when the class is initialized, before onCreate constructs
        // the ImageScanner.
        System.loadLibrary("iconv");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zbar_scan);
        Display display = getWindowManager().getDefaultDisplay();
        outSize = new Point();
        display.getSize(outSize);
        initScan();
        initView();

        initBeepSound();
    }

    private void initScan() {
        // Posts doAutoFocus for the focus loop that autoFocusCB drives.
        autoFocusHandler = new Handler();
        scanner = new ImageScanner();
        // Symbology 0 applies the setting to every symbol type; a density of 3 makes ZBar scan
        // every third pixel column, and the next line sets every third row, which trades some
        // accuracy for speed.
        scanner.setConfig(0, Config.X_DENSITY, 3);
        scanner.setConfig(0, Config.Y_DENSITY, 3);
    }

    private void initView() {
        preview = (FrameLayout) findViewById(R.id.cameraPreview);
        scanLine = (ImageView) findViewById(R.id.capture_scan_line);
        scanCropView = (RelativeLayout) findViewById(R.id.capture_crop_view);
        initTitleBar();
    }

    /**
     * 初始化 标题栏
     */
    private void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitleBarMode(TitleBar.MODE_NORMAL);
        mTitleBar.showDivide(false);
        mTitleBar.setOnTitleViewClickListener(new TitleBar.OnTitleViewClickListener() {
            @Override
            public void onTitleBarClick(TitleBar.TitleBarView view) {
                if (view == TitleBar.TitleBarView.RIGHT_IMAGE_VIEW) {
                    showMansetIdDialog();
                } else if (view == TitleBar.TitleBarView.LEFT_IMAGE_VIEW) {
                    finish();
                }
            }
        });
    }

    /**
     * True while the manual ID dialog is open; previewCb discards decoded frames while it is set,
     * and only the dialog's close button clears it.
     */
    boolean isDialogShow = false;

    /**
     * Resets lastTimestamp to 0, so the throttle check in commit starts from zero for each new
     * dialog.
     */
    public void showMansetIdDialog() {
        isDialogShow = true;
        lastTimestamp = 0;
        final Dialog mDialog = new Dialog(ZbarScanActivity.this, R.style.dialog_style);
        mDialog.setContentView(R.layout.scan_man_set_id);
        final EditText edtText = (EditText) mDialog.findViewById(R.id.et_id);
        Button mCommit = (Button) mDialog.findViewById(R.id.commit);
        commit(edtText, mCommit);
        mDialog.setCanceledOnTouchOutside(false);
        WindowManager m = getWindowManager();
        m.getDefaultDisplay();
        WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mDialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                isDialogShow = false;
            }
        });
        // Bottom gravity with match-parent width shows the dialog as a strip along the bottom of
        // the screen.
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.show();
    }

    /**
     * An empty ID only shows a toast. Otherwise the press time is recorded and the same request
     * 1002 used by the scan path is sent with a one-element list. No progress dialog is shown
     * here, so the handler's dismiss checks find it null or already hidden.
     */
    private void commit(final EditText edtText, Button mCommit) {
        mCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ProtectController decides from the last recorded press time and the current time
                // whether this press is acted on.
                if (ProtectController.isPressable(lastTimestamp, System.currentTimeMillis())) {
                    if (TextUtils.isEmpty(StringUtils.getEdtText(edtText))) {
                        ToastUtil.showToast(R.string.toast_device_id_not_null);
                    } else {
                        lastTimestamp = System.currentTimeMillis();
                        // The request ID 1002 is the one CheckDeviceHandler.onSuccess matches in
                        // its switch.
                        Velravik.getSession().getDeviceAddState(1002,
                                Arrays.asList(StringUtils.getEdtText(edtText)), 1, 1,
                                new CheckDeviceHandler());
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        startScan();
    }

    /**
     * Clears both flags so new frames can trigger a check. If the manager reports an open camera,
     * only the preview and its callback are restarted. Otherwise a new manager opens the camera.
     * Any exception while opening or wiring the preview shows the camera-permission toast and
     * finishes the activity.
     */
    private void startScan() {
        previewing = true;
        isCheckDevice = false;
        if (null != mCameraManager && mCameraManager.isOpen()) {
            startPreview();
        } else {
            mCameraManager = new CameraManager(this);
            try {
                mCameraManager.openDriver();
                mCamera = mCameraManager.getCamera();
                mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
                // Removes any earlier preview view so repeated resumes do not stack previews in
                // the frame.
                preview.removeAllViews();
                preview.addView(mPreview);
                scanLine.startAnimation(AnimaUtil.getTransUpDownAnimation());
            } catch (Exception e) {
                ToastUtil.showToast(R.string.need_camera_per);
                finish();
            }
        }
    }

    /**
     * Starts scanning again 1500 ms later. A paused or destroyed screen opens no camera then;
     * onResume starts scanning.
     */
    private void startScanDelayed() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    startScan();
                }
            }
        }, 1500);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the camera for other apps and stops the frames; onResume's startScan opens it
        // again.
        previewing = false;
        autoFocusHandler.removeCallbacks(doAutoFocus);
        // Called without a null check; onResume's startScan has always assigned mCameraManager
        // before the first pause.
        mCameraManager.closeDriver();
    }

    @Override
    protected void onDestroy() {
        // onPause has normally closed the driver already, so it is closed here only if it still
        // reports open.
        if (mCameraManager.isOpen()) {
            mCameraManager.closeDriver();
        }
        previewing = false;
        scanLine.clearAnimation();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Set once a scanned symbol has been sent for checking, so later frames are ignored until
     * startScan clears it.
     */
    boolean isCheckDevice = false;

    /**
     * 预览帧回调, 识别二维码后检查设备状态
     */
    Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
        // Wraps each preview buffer as a Y800 image, which ZBar reads as width×height 8-bit grey
        // values, for example 1280×720 gives 921,600 bytes. scanImage returns the number of
        // symbols found, and 0 means the frame had none.
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (null != data) {
                LogUtil.d("ZbarScanActivity", "扫描到数据了 : " + data.length);
                Camera.Parameters parameters = mCamera.getParameters();
                Camera.Size size = parameters.getPreviewSize();
                Image barcode = new Image(size.width, size.height, "Y800");
                barcode.setData(data);
                int result = scanner.scanImage(barcode);
                LogUtil.d("ZbarScanActivity", "size.width : " + size.width);
                LogUtil.d("ZbarScanActivity", "size.height : " + size.height);
                LogUtil.d("ZbarScanActivity", "result : " + result);
                if (result != 0) {
                    // Frames decoded while a check is running or the manual dialog is open are
                    // dropped, and the preview keeps running.
                    if (isCheckDevice || isDialogShow) {
                        return;
                    }
                    // Stops the preview before reading results, so no further frames arrive while
                    // the request is running.
                    stopPreview();
                    SymbolSet syms = scanner.getResults();
                    // Only the first symbol with non-empty data is sent, and the loop stops there.
                    for (Symbol sym : syms) {
                        symData = sym.getData();
                        if (!TextUtils.isEmpty(symData)) {
                            doCheckDevState(symData);
                            isCheckDevice = true;
                            break;
                        }
                    }
                }
            }
        }
    };

    /**
     * Detaches the frame callback before stopping the preview so that no more frames reach the
     * scanner; clearing previewing ends the autofocus loop at its next turn.
     */
    public void stopPreview() {
        previewing = false;
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        scanLine.clearAnimation();

    }

    /**
     * Reattaches previewCb that stopPreview removed. A failure to start shows a toast and finishes
     * the activity.
     */
    public void startPreview() {
        try {
            previewing = true;
            mCamera.setPreviewCallback(previewCb);
            mCamera.startPreview();
            scanLine.startAnimation(AnimaUtil.getTransUpDownAnimation());
        } catch (Exception e) {
            ToastUtil.showToast(R.string.open_camera_fail);
            finish();
        }
    }

    /**
     * Checks previewing, so once the preview is stopped or paused the focus loop ends instead of
     * calling autoFocus again.
     */
    private Runnable doAutoFocus = new Runnable() {
        public void run() {
            if (previewing) {
                mCamera.autoFocus(autoFocusCB);
            }
        }
    };
    /**
     * Time of the last accepted manual commit, compared against the current time by
     * ProtectController.
     */
    long lastTimestamp = 0;

    /**
     * 自动对焦
     */
    Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            autoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen directly; false is returned for every key, including back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    /**
     * On an IOException the player is released and set to null, and playBeepSoundAndVibrate then
     * skips the sound and only vibrates.
     */
    private void initBeepSound() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * Releases the player after one playback and sets the field to null, so the beep plays at most
     * once per onCreate.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer player) {
            player.stop();
            player.release();
            mediaPlayer = null;
        }
    };

    /**
     * Plays the beep if the player is still prepared, then vibrates for 200 ms.
     */
    private void playBeepSoundAndVibrate() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(VIBRATE_DURATION);
    }

    /**
     * Gives feedback, blocks the screen with a non-cancelable indeterminate progress dialog, and
     * sends request 1002 with a list holding the one scanned ID. The dialog is dismissed by
     * whichever CheckDeviceHandler callback runs.
     */
    protected void doCheckDevState(String symData) {
        playBeepSoundAndVibrate();
        mDialogPb = new ProgressDialog(this);
        mDialogPb.setCancelable(false);
        mDialogPb.setIndeterminate(true);
        mDialogPb.setInverseBackgroundForced(false);
        mDialogPb.setMessage(getString(R.string.wait));
        mDialogPb.show();
        Velravik.getSession().getDeviceAddState(1002, Arrays.asList(symData), 1, 1,
                new CheckDeviceHandler());
    }

    /**
     * 查看设备的加入状态 平台命令结果处理回调
     */
    class CheckDeviceHandler implements PlatformResultHandler {

        /**
         * Closes the progress dialog if it is showing. Error code 5001 uses the device_inexistence
         * string resource, and any other code is turned into a message by ErrorCode.
         */
        @Override
        public void onCommandExecFailure(PlatformResult result, int errorCode) {
            if (mDialogPb != null && mDialogPb.isShowing()) {
                mDialogPb.dismiss();
            }
            if (errorCode == 5001) {
                ToastUtil.showToast(R.string.device_inexistence);
            } else {
                ToastUtil.showToast(ErrorCode.getPlatformErrorString(errorCode));

            }
            // Scanning resumes 1500 ms later, and only if the screen is still resumed by then.
            startScanDelayed();
        }

        @Override
        public void onOtherFailure(PlatformResult result, HttpException exception) {
            if (mDialogPb != null && mDialogPb.isShowing()) {
                mDialogPb.dismiss();
            }
            // Shows the exception message and schedules the same delayed rescan as a command
            // failure.
            ToastUtil.showToast(exception.getMessage());
            startScanDelayed();
        }

        @Override
        public void onSuccess(PlatformResult result) {
            // Only request 1002 is handled; any other request ID is ignored.
            switch (result.getRequestId()) {

                case 1002:// 获取设备的加入状态
                    if (mDialogPb != null && mDialogPb.isShowing()) {
                        mDialogPb.dismiss();
                    }
                    GetDeviceAddStateResult ret = (GetDeviceAddStateResult) result;
                    // An empty state list shows the device_inexistence message and schedules a
                    // delayed rescan, like a 5001 failure.
                    if (ret.getDeviceState().size() == 0) {
                        ToastUtil.showToast(R.string.device_inexistence);
                        startScanDelayed();
                    } else {
                        // Only the first entry is read, since each request carries a single ID.
                        DeviceAddState state = ret.getDeviceState().get(0);
                        AddType addType = state.getAddType();
                        OnlineType onlineType = state.getOnlineType();
                        // Add type is checked before online state, so a device already added by
                        // this account or another gets an alert whatever its online state.
                        // Pressing OK calls startScan, which restarts the stopped preview through
                        // startPreview when the manager still reports the camera open.
                        if (addType == AddType.ADDED_BY_ME) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(R.string.alert);// 标题
                            // 提示
                            builder.setMessage(R.string.add_device_toast_my_device);
                            // 按钮
                            builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    startScan();
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();

                        } else if (addType == AddType.ADDED_BY_OTHER) {
                            // The owner name is passed through getThumbAccName and then formatted
                            // into the alert message.
                            mOwnerAccName = StringUtils.getThumbAccName(state.getOwnerName());
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(R.string.alert);// 标题
                            builder.setMessage(getString(R.string.add_device_toast_other_device, mOwnerAccName));
                            // 按钮
                            builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    startScan();
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        } else if (onlineType == OnlineType.OFFLINE || onlineType == OnlineType.OTHER) {
                            Intent intent = new Intent();
                            intent.putExtra("SET_TYPE", 2);
                            intent.putExtra("deviceId", state.getDeviceId());
                            intent.putExtra("nextClassName", AddDeviceSuccessActivity.class);
                            ActivityUtil.startActivityByIntent(ZbarScanActivity.this, SetWifiActivity.class, intent);
                            // Finishing the scanner after starting the next screen means back does
                            // not return here.
                            finish();
                        } else if (onlineType == OnlineType.ONLINE) {
                            Intent intent = new Intent();
                            intent.putExtra("deviceId", state.getDeviceId());
                            ActivityUtil.startActivityByIntent(ZbarScanActivity.this, AddDeviceSuccessActivity.class, intent);
                            finish();
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }
}
