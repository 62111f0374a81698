/*
 * Provides an abstract camera scanning screen that subclasses turn into specific scanners by
 * overriding three hooks: initType sets the labels, handlerDecodeCallback receives decoded text,
 * and verifyCode receives text typed into the manual input panel. The camera opens only once
 * hasSurface is true, which needs both a created preview surface and camera permission; onResume
 * and the surface and permission callbacks share that flag. handleDecode gives a beep and
 * vibration before passing the decoded text on, and continuePreview lets a subclass resume
 * decoding after rejecting a result. onPause stops the handler, torch and camera driver, and
 * onDestroy frees the timer and beep player.
 */
package com.evderix.jcoplus.scan;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.ui.NormalEditText;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.ui.dialog.PermissionDialog;
import com.evderix.jcoplus.util.CameraUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;
import com.zxing.camera.CameraManager;
import com.zxing.decoding.CaptureActivityHandler;
import com.zxing.decoding.InactivityTimer;
import com.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Subclasses must call super.onCreate first, because it inflates the layout and binds the views
 * behind the protected fields etScanInput, tvScanType and btnNoCode.
 */
public abstract class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, EasyPermissions.PermissionCallbacks {
    private static final float BEEP_VOLUME = 0.10f;
    private static final long VIBRATE_DURATION = 200L;
    /**
     * True once the preview surface exists and camera permission is held; it lets onResume open
     * the camera at once instead of waiting for surfaceCreated.
     */
    private boolean hasSurface;
    private boolean playBeep;
    private boolean vibrate;
    /**
     * Becomes true only in the torch click handler, after camera and parameter have been assigned,
     * so closeLight can rely on both whenever this is true.
     */
    private boolean isLightOpen;

    /**
     * Built by initCamera and nulled in onPause; a null handler means decoding is stopped, which
     * continuePreview checks for and getHandler may return.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    private MediaPlayer mediaPlayer;

    private InactivityTimer inactivityTimer;
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;

    private TitleBarRelativeLayout tlTitle;
    private ImageView ivOpenLight;
    protected NormalEditText etScanInput;
    private TextView tvScanNext;
    protected TextView tvScanType;
    private ImageView ivScanClose;
    protected Button btnNoCode;

    private LinearLayout llTip;
    private LinearLayout llScanBottom;

    /**
     * Captured when the torch is switched on and reused by closeLight to switch the same camera's
     * flash off.
     */
    private Parameters parameter;
    private Camera camera;

    protected String deviceId;
    /**
     * Read from the launching intent: from defaults to 0 and deviceId is null when the extras are
     * missing.
     */
    protected int from;

    /**
     * Wires the views in order: layout, underlined no-code button, torch toggle, title bar with
     * the manual input toggle, input length gating and the Next button. It reads the intent extras
     * and calls initType last, so a subclass's initType already sees from and deviceId.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_camera);
        CameraManager.init(getApplication());

        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        tlTitle = (TitleBarRelativeLayout) findViewById(R.id.rl_title);
        llScanBottom = (LinearLayout) findViewById(R.id.ll_scan_bottom);
        ivScanClose = (ImageView) findViewById(R.id.iv_scan_close);
        etScanInput = (NormalEditText) findViewById(R.id.et_scan_input);
        tvScanNext = (TextView) findViewById(R.id.tv_scan_next);
        tvScanType = (TextView) findViewById(R.id.tv_scan_type);
        llTip = (LinearLayout) findViewById(R.id.ll_scan_tip);
        btnNoCode = (Button) findViewById(R.id.btn_no_code);
        String text = getResources().getString(R.string.no_qrcode_and_add);

        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append(text);
        UnderlineSpan undS = new UnderlineSpan();
        // The underline covers the whole string, from index 0 to its length.
        style.setSpan(undS, 0, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        btnNoCode.setText(style);
        btnNoCode.setMovementMethod(LinkMovementMethod.getInstance());
        btnNoCode.setHighlightColor(getResources().getColor(android.R.color.transparent));

        ivOpenLight = (ImageView) findViewById(R.id.iv_open_light);
        ivOpenLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Camera and parameters are fetched on each tap and stored in fields so closeLight
                // can later switch off the same camera.
                camera = CameraManager.getCamera();
                parameter = camera.getParameters();
                if (isLightOpen) {
                    closeLight();
                } else {
                    ivOpenLight.setBackgroundResource(R.drawable.ico_flash_on);
                    parameter.setFlashMode(Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(parameter);
                    isLightOpen = true;
                }
            }
        });

        // Starts false so the first onResume registers the surface callback instead of opening the
        // camera.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);

        tlTitle.setTitle(R.string.barcode);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tlTitle.setRightVisibility(View.VISIBLE);
        tlTitle.setRightBackground(R.drawable.ico_edit_pre);
        tlTitle.setRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the manual input panel: opening it turns the torch off and hides the
                // torch button; closing it clears the text, hides the keyboard and shows the torch
                // button and tip again.
                if (llScanBottom.getVisibility() == View.VISIBLE) {
                    ivOpenLight.setVisibility(View.VISIBLE);
                    llScanBottom.setVisibility(View.GONE);
                    llTip.setVisibility(View.VISIBLE);
                    etScanInput.setText("");
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etScanInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    closeLight();
                    ivOpenLight.setVisibility(View.GONE);
                    llScanBottom.setVisibility(View.VISIBLE);
                    llTip.setVisibility(View.GONE);
                }
            }
        });

        // Closes the manual input panel the same way the title bar toggle does.
        ivScanClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etScanInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                llScanBottom.setVisibility(View.GONE);
                ivOpenLight.setVisibility(View.VISIBLE);
                llTip.setVisibility(View.VISIBLE);
                etScanInput.setText("");
            }
        });

        etScanInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Next is enabled only for more than six characters: seven characters enable it,
                // six or fewer disable it.
                if (etScanInput.getText().toString().length() > 6) {
                    tvScanNext.setEnabled(true);
                } else {
                    tvScanNext.setEnabled(false);
                }
            }
        });

        tvScanNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-empty text goes to the subclass's verifyCode; empty text only shows a toast.
                if (TextUtils.isEmpty(etScanInput.getText().toString())) {
                    ToastUtil.show(R.string.qr_no_input);
                } else {
                    verifyCode(etScanInput.getText().toString());
                }
            }
        });

        if (getIntent() != null) {
            from = getIntent().getIntExtra("from", 0);
            deviceId = getIntent().getStringExtra("device_id");
            initType();
        }
    }

    /**
     * Acts only while the torch is on; when it is off, camera and parameter may still be null and
     * are not touched.
     */
    private void closeLight() {
        if (isLightOpen) {
            ivOpenLight.setBackgroundResource(R.drawable.ico_flash_off);
            parameter.setFlashMode(Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameter);
            isLightOpen = false;
        }
    }

    /**
     * Opens the camera straight away when a surface is already known, otherwise waits for
     * surfaceCreated. Beeping is turned off whenever the ringer is silent or vibrate-only, while
     * vibration is always turned on.
     */
    @Override
    protected void onResume() {
        super.onResume();

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();

        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        // Nothing in this class gives these any other value, so the handler built in initCamera
        // always receives null for both.
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }

    /**
     * Nulling the handler lets initCamera build a fresh one on the next resume; closeLight runs
     * before closeDriver because it still calls setParameters on the held camera.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }

        closeLight();
        CameraManager.get().closeDriver();
    }

    /**
     * Shuts down the inactivity timer and releases the beep player before the base class teardown.
     */
    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Resets the inactivity timer, gives sound and vibration feedback, then passes only the text
     * to the subclass; the Bitmap is not used. Subclasses call continuePreview when they reject
     * the text so scanning resumes.
     */
    public void handleDecode(Result result, Bitmap barcode) {
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        handlerDecodeCallback(result.getText());
    }

    /**
     * Does nothing while paused, because the handler is null then.
     */
    public void continuePreview() {
        if (handler != null) {
            handler.restartPreviewAndDecode();
        }
    }

    /**
     * Hook for decoded text; the default ignores it.
     */
    protected void handlerDecodeCallback(String resultString) {

    }

    /**
     * Hook for text submitted from the manual input panel; it is only called with non-empty text.
     */
    protected void verifyCode(String content) {

    }

    /**
     * Hook for setting the scan labels; it runs at the end of onCreate only when an intent is
     * present.
     */
    protected void initType() {

    }

    /**
     * If openDriver throws an IOException or RuntimeException the method returns without building
     * a handler, so no decoding starts and continuePreview stays a no-op. An existing handler is
     * kept rather than replaced.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Opens the camera only when permission is held and, below Android 6.0, CameraUtil also
     * reports the camera usable; otherwise hasSurface stays false. Without permission it requests
     * CAMERA with request code 102, and the answer arrives through onRequestPermissionsResult.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
                // 6.0以下版本需直接检测摄像头是否可用
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || CameraUtil.cameraIsCanUse()) {
                    hasSurface = true;
                    initCamera(holder);
                    return;
                } else {
                    hasSurface = false;
                    ToastUtil.show(R.string.camera_permission_must);
                    return;
                }
            }

            hasSurface = false;
            EasyPermissions.requestPermissions(this, getString(R.string.camera_permission_must),
                    102, Manifest.permission.CAMERA);
        }
    }

    /**
     * Clearing the flag makes the next onResume wait for surfaceCreated again.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * Hands the platform result to EasyPermissions, which then calls onPermissionsGranted or
     * onPermissionsDenied on this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Only marks the surface as usable; the camera itself is opened by initCamera on the next
     * onResume, not here.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        hasSurface = true;
    }

    /**
     * The dialog's OK button opens this app's details page in system settings so the camera
     * permission can be granted there; cancel only dismisses it.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        PermissionDialog.create(this, getString(R.string.camera_permission_must))
                .setOnDialogCallback(new PermissionDialog.OnDialogCallback() {
                    @Override
                    public void onCancel(PermissionDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onOk(PermissionDialog dialog) {
                        dialog.dismiss();
                        Intent settingsIntent = new Intent();
                        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        settingsIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        settingsIntent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(settingsIntent);
                    }
                }).show();
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    /**
     * Creates the beep player once and reuses it across resumes; it does nothing when beeping is
     * off or a player already exists. The volume keys are pointed at the music stream, the same
     * stream the beep plays on. If loading the raw resource fails, the player is released and
     * nulled so playBeepSoundAndVibrate skips the sound.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                // MediaPlayer lets the caller close the descriptor as soon as setDataSource
                // returns.
                file.close();
                // Both channels play at 0.10f, a tenth of full volume.
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * Beeps only when the ringer was normal at the last resume and the player loaded; it vibrates
     * for 200 ms.
     */
    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * Rewinds after each beep so the next start plays from the beginning.
     */
    private final OnCompletionListener beepListener = new OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };
}
