/*
 * Drives the status overlay of one DVR/NVR player tile. Each show method sets the visibility of
 * the loading ring, status text, error button, play/stop icon and message text for one connection
 * or playback state. Apart from showDevice_empty_stateView, the state methods return without
 * effect while no channel is set, and setChannel(null) switches to the empty-device message.
 * Loading progress is a volume on the LoadingView: connecting aims at 50, opening video runs from
 * 50 toward 95, and goneVedioStateView runs it to 100. It also arms listenerAnimatorEnd, so the
 * next animation end reported by the view hides the overlay, while volume changes appear as a
 * percentage in the status text.
 */
package com.velravik.ipc.player.util;

import android.animation.Animator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.ipc.player.view.LoadingView;
import com.velravik.video.player.R;

public class DvrNvrStateViewHelper {
    private View vedioStateChannelNum;//DVR/NVR对应的viewgroup
    private TextView videoStateChannelTv;//DVR/NVR对应的textView
    private View vedioScreenSelectedView;//DVR/NVR对应的播放器状态highlight状态

    private Integer channel;//当前频道

    private View vedioStateView;
    private TextView vedioStateTv;
    private View vedioStateErrorBtn;
    private ImageView vedioStateOnOffIv;
    private TextView vedioOnOffLineEmpttTv;

    private LoadingView vedioStateLoadingView;
    /**
     * Set by goneVedioStateView so that the next end of the loading animation hides the whole
     * overlay. Starting a connect or opening video clears it again.
     */
    protected boolean listenerAnimatorEnd = false;

    /**
     * All views are looked up under parentRl by fixed ids. The error button and the play/stop icon
     * share the caller's click listener, so that listener gets clicks from both and must tell them
     * apart by the view it is passed.
     */
    public DvrNvrStateViewHelper(View parentRl, View.OnClickListener listener) {
        vedioStateChannelNum = parentRl.findViewById(R.id.velravik_video_play_video_nvr_dvr_channel_num_rl);
        videoStateChannelTv = (TextView) parentRl.findViewById(R.id.velravik_video_play_video_nvr_dvr_channel_num_tv);
        vedioStateView = parentRl.findViewById(R.id.velravik_video_play_vedio_state_ll);
        vedioStateTv = (TextView) parentRl.findViewById(R.id.velravik_video_play_vedio_state_tv);
        vedioStateErrorBtn = parentRl.findViewById(R.id.velravik_video_play_vedio_state_iv);
        vedioStateLoadingView = (LoadingView) parentRl.findViewById(R.id.velravik_video_play_vedio_state_loading);
        vedioStateOnOffIv = (ImageView) parentRl.findViewById(R.id.velravik_video_play_vedio_start_stop_iv);
        vedioOnOffLineEmpttTv = (TextView) parentRl.findViewById(R.id.velravik_video_play_vedio_on_off_other_tv);
        vedioScreenSelectedView = parentRl.findViewById(R.id.velravik_ipc_player_frame_view);

        vedioStateErrorBtn.setOnClickListener(listener);
        vedioStateOnOffIv.setOnClickListener(listener);
        vedioStateLoadingView.setAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The flag is armed only by goneVedioStateView and cleared by
                // showConn_Pre_stateView and showVedio_Ing_stateView, so animation ends after
                // those calls leave the overlay visible.
                if (listenerAnimatorEnd) {
                    vedioStateView.setVisibility(View.GONE);
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        vedioStateLoadingView.setLoadingViewListener(new LoadingView.LoadingViewListener() {

            @Override
            public void onVolumeChange(int volume) {
                // Zero is skipped, so the text never reads "0%"; a volume of 42 shows "42%".
                if (volume != 0) {
                    vedioStateTv.setText(volume + "%");
                }
            }
        });
    }

    /**
     * A non-null channel shows its number in the badge, so 3 becomes "3". Null hides the badge and
     * shows the empty-device message; the guarded state methods then do nothing until a channel is
     * set again.
     */
    public void setChannel(Integer channel) {
        LogUtil.d("ChannelRegionView", "setChannel_channel = " + channel);
        this.channel = channel;
        if (channel != null) {
            vedioStateChannelNum.setVisibility(View.VISIBLE);
            videoStateChannelTv.setText(channel + "");
        } else {
            vedioStateChannelNum.setVisibility(View.GONE);
            videoStateChannelTv.setText("");
            showDevice_empty_stateView();
        }
    }

    /**
     * Guard used by every state method except showDevice_empty_stateView, setChannel and
     * showChannel_View_Selected.
     */
    private boolean checkChannelEmpty() {
        LogUtil.d("ChannelRegionView", "checkChannelEmpty_channel = " + channel);
        return channel == null;
    }

    /**
     * Not guarded by the channel check, so it is the one state that can be shown with no channel.
     * It replaces everything with the empty-device message and resets the loading volume to 0.
     */
    public void showDevice_empty_stateView() {
        vedioStateView.setVisibility(View.VISIBLE);
        vedioStateLoadingView.setVisibility(View.GONE);
        vedioStateErrorBtn.setVisibility(View.GONE);
        vedioStateTv.setVisibility(View.GONE);
        vedioStateOnOffIv.setVisibility(View.GONE);
        vedioOnOffLineEmpttTv.setVisibility(View.VISIBLE);
        vedioOnOffLineEmpttTv.setText(R.string.velravik_video_play_device_empty);
        vedioStateLoadingView.setCurrenVolume(0);
    }

    /**
     * 设备不在线
     */
    public void showDevice_offline_stateView() {
        // Like the other guarded states, this does nothing when no channel is set. Otherwise it
        // shows the offline message in place of the ring and status text.
        if (!checkChannelEmpty()) {
            vedioStateView.setVisibility(View.VISIBLE);
            vedioStateLoadingView.setVisibility(View.GONE);
            vedioStateErrorBtn.setVisibility(View.GONE);
            vedioStateTv.setVisibility(View.GONE);
            vedioStateOnOffIv.setVisibility(View.GONE);

            vedioOnOffLineEmpttTv.setVisibility(View.VISIBLE);
            vedioOnOffLineEmpttTv.setText(R.string.velravik_video_play_device_offline);
            vedioStateLoadingView.setCurrenVolume(0);
        }
    }

    /**
     * 刚开始开始连接
     */
    public void showConn_Pre_stateView() {
        if (!checkChannelEmpty()) {
            vedioStateView.setVisibility(View.VISIBLE);
            vedioStateLoadingView.setVisibility(View.VISIBLE);
            vedioStateErrorBtn.setVisibility(View.GONE);
            vedioStateTv.setVisibility(View.VISIBLE);
            vedioStateOnOffIv.setVisibility(View.GONE);

            vedioOnOffLineEmpttTv.setVisibility(View.GONE);
            // Clearing the flag keeps an earlier goneVedioStateView request from hiding the
            // overlay when this new animation ends.
            listenerAnimatorEnd = false;
            vedioStateLoadingView.setCurrenVolume(0);
            // Starts the connect half of the ring from 0 toward 50 with a duration argument of
            // 5000. showVedio_Ing_stateView later continues from 50.
            vedioStateLoadingView.setTargetVolume(50, 5000);
        }

    }

    /**
     * 连接设备中
     */
    public void showConn_Ing_stateView() {
        // Changes visibility only; the status text and loading volume keep whatever the previous
        // state left.
        if (!checkChannelEmpty()) {
            vedioStateView.setVisibility(View.VISIBLE);
            vedioStateLoadingView.setVisibility(View.VISIBLE);
            vedioStateErrorBtn.setVisibility(View.GONE);
            vedioStateTv.setVisibility(View.VISIBLE);
            vedioStateOnOffIv.setVisibility(View.GONE);

            vedioOnOffLineEmpttTv.setVisibility(View.GONE);
        }
    }

    /**
     * 连接设备成功
     */
    public void showConn_Success_stateView() {
        if (!checkChannelEmpty()) {
            vedioStateView.setVisibility(View.VISIBLE);
            vedioStateLoadingView.setVisibility(View.VISIBLE);
            vedioStateErrorBtn.setVisibility(View.GONE);
            vedioStateTv.setVisibility(View.VISIBLE);
            vedioStateOnOffIv.setVisibility(View.GONE);

            vedioOnOffLineEmpttTv.setVisibility(View.GONE);
            // Aims at the same target of 50 as the pre-connect step, but with a duration argument
            // of 500 instead of 5000, so an early success closes the gap faster.
            vedioStateLoadingView.setTargetVolume(50, 500);
        }
    }

    /**
     * 连接设备失败
     */
    public void showConn_Fail_stateView() {

        if (!checkChannelEmpty()) {
            vedioStateView.setVisibility(View.VISIBLE);
            // The ring is swapped for the error button, and the volume is reset to 0 so a retry
            // starts from an empty ring.
            vedioStateLoadingView.setVisibility(View.GONE);
            vedioStateErrorBtn.setVisibility(View.VISIBLE);
            vedioStateTv.setVisibility(View.VISIBLE);
            vedioStateOnOffIv.setVisibility(View.GONE);

            vedioOnOffLineEmpttTv.setVisibility(View.GONE);
            vedioStateTv.setText(R.string.velravik_video_play_connect_device_fail);
            vedioStateLoadingView.setCurrenVolume(0);
        }
    }

    /**
     * 连接设备错误
     */
    public void showConn_Error_stateView() {
        // Shows the same visibility and the same text as a connect failure.
        if (!checkChannelEmpty()) {
            vedioStateView.setVisibility(View.VISIBLE);
            vedioStateLoadingView.setVisibility(View.GONE);
            vedioStateErrorBtn.setVisibility(View.VISIBLE);
            vedioStateTv.setVisibility(View.VISIBLE);
            vedioStateOnOffIv.setVisibility(View.GONE);

            vedioOnOffLineEmpttTv.setVisibility(View.GONE);
            vedioStateTv.setText(R.string.velravik_video_play_connect_device_fail);
            vedioStateLoadingView.setCurrenVolume(0);
        }

    }


    /*
     * 切换频道
     * */

    /**
     * 切换频道中
     */
    public void showChannel_Ing_stateView() {
        // Switching channels changes the text and visibility but leaves the loading volume where
        // it was.
        if (!checkChannelEmpty()) {
            vedioStateView.setVisibility(View.VISIBLE);
            vedioStateLoadingView.setVisibility(View.VISIBLE);
            vedioStateErrorBtn.setVisibility(View.GONE);
            vedioStateTv.setVisibility(View.VISIBLE);
            vedioStateOnOffIv.setVisibility(View.GONE);

            vedioOnOffLineEmpttTv.setVisibility(View.GONE);
            vedioStateTv.setText(R.string.velravik_video_play_set_channel_ing);
        }
    }


    /**
     * 设置频道成功
     */
    public void showChannel_Success_stateView() {


        if (!checkChannelEmpty()) {
            vedioStateView.setVisibility(View.VISIBLE);
            vedioStateLoadingView.setVisibility(View.VISIBLE);
            vedioStateErrorBtn.setVisibility(View.GONE);
            vedioStateTv.setVisibility(View.VISIBLE);
            vedioStateOnOffIv.setVisibility(View.GONE);

            vedioOnOffLineEmpttTv.setVisibility(View.GONE);
            vedioStateTv.setText(R.string.velravik_video_play_set_channel_success);
        }
    }


    /**
     * 设置频道失败
     */
    public void showChannel_Fial_stateView() {
        // Unlike the connect failures, this leaves the loading volume untouched.
        if (!checkChannelEmpty()) {
            vedioStateView.setVisibility(View.VISIBLE);
            vedioStateLoadingView.setVisibility(View.GONE);
            vedioStateErrorBtn.setVisibility(View.VISIBLE);
            vedioStateTv.setVisibility(View.VISIBLE);
            vedioStateOnOffIv.setVisibility(View.GONE);

            vedioOnOffLineEmpttTv.setVisibility(View.GONE);
            vedioStateTv.setText(R.string.velravik_video_play_set_channel_fail);
        }


    }


    /*
     * 打开视频
     * */
    public void showVedio_Ing_stateView() {
        if (!checkChannelEmpty()) {
            vedioStateView.setVisibility(View.VISIBLE);
            vedioStateLoadingView.setVisibility(View.VISIBLE);
            vedioStateErrorBtn.setVisibility(View.GONE);
            vedioStateTv.setVisibility(View.VISIBLE);
            vedioStateOnOffIv.setVisibility(View.GONE);

            vedioOnOffLineEmpttTv.setVisibility(View.GONE);
            // Cleared here as well, so a pending hide from an earlier goneVedioStateView cannot
            // fire when the open animation ends.
            listenerAnimatorEnd = false;
            // Jumps straight to 50, the end of the connect half, then aims at 95. The last 5 are
            // left for goneVedioStateView to finish.
            vedioStateLoadingView.setCurrenVolume(50);
            vedioStateLoadingView.setTargetVolume(95, 5000);
        }
    }

    /**
     * 打开视频成功
     */
    public void showVedio_Success_stateView() {
        // Changes visibility only. The overlay goes away once the caller invokes
        // goneVedioStateView.
        if (!checkChannelEmpty()) {
            vedioStateView.setVisibility(View.VISIBLE);
            vedioStateLoadingView.setVisibility(View.VISIBLE);
            vedioStateErrorBtn.setVisibility(View.GONE);
            vedioStateTv.setVisibility(View.VISIBLE);
            vedioStateOnOffIv.setVisibility(View.GONE);

            vedioOnOffLineEmpttTv.setVisibility(View.GONE);
        }
    }

    /*
     * 关闭视频中
     * */
    public void showVedio_Stopping_stateView() {
        if (!checkChannelEmpty()) {
            vedioStateView.setVisibility(View.VISIBLE);
            vedioStateLoadingView.setVisibility(View.VISIBLE);
            vedioStateErrorBtn.setVisibility(View.GONE);
            vedioStateTv.setVisibility(View.VISIBLE);
            vedioStateOnOffIv.setVisibility(View.GONE);

            vedioOnOffLineEmpttTv.setVisibility(View.GONE);
            // The ring stays visible, but its volume is reset to 0 while the stopping text is
            // shown.
            vedioStateTv.setText(R.string.velravik_video_play_closing_device_video);
            vedioStateLoadingView.setCurrenVolume(0);
        }
    }

    /**
     * Shows the open-failure text beside the error button and resets the volume to 0.
     */
    public void showVedio_Fail_stateView() {
        if (!checkChannelEmpty()) {
            vedioStateView.setVisibility(View.VISIBLE);
            vedioStateLoadingView.setVisibility(View.GONE);
            vedioStateErrorBtn.setVisibility(View.VISIBLE);
            vedioStateTv.setVisibility(View.VISIBLE);
            vedioStateOnOffIv.setVisibility(View.GONE);

            vedioOnOffLineEmpttTv.setVisibility(View.GONE);
            vedioStateTv.setText(R.string.velravik_video_play_open_device_video_fail);
            vedioStateLoadingView.setCurrenVolume(0);
        }
    }


    /**
     * Shows only the play icon; a tap on it goes to the listener passed to the constructor.
     */
    public void showStart_Video_IconView() {
        if (!checkChannelEmpty()) {
            vedioStateView.setVisibility(View.VISIBLE);
            vedioStateLoadingView.setVisibility(View.GONE);
            vedioStateErrorBtn.setVisibility(View.GONE);
            vedioStateTv.setVisibility(View.GONE);
            vedioStateTv.setVisibility(View.GONE);
            vedioStateOnOffIv.setVisibility(View.VISIBLE);

            vedioOnOffLineEmpttTv.setVisibility(View.GONE);
            vedioStateOnOffIv.setImageResource(R.drawable.velravik_video_play_ic_play);
        }
    }

    /**
     * Shows only the stop icon, which shares the same click listener as the play icon.
     */
    public void showStop_Video_IconView() {
        if (!checkChannelEmpty()) {
            vedioStateView.setVisibility(View.VISIBLE);
            vedioStateLoadingView.setVisibility(View.GONE);
            vedioStateErrorBtn.setVisibility(View.GONE);
            vedioStateTv.setVisibility(View.GONE);
            vedioStateTv.setVisibility(View.GONE);
            vedioStateOnOffIv.setVisibility(View.VISIBLE);
            vedioStateOnOffIv.setImageResource(R.drawable.velravik_video_play_ic_stop);

            vedioOnOffLineEmpttTv.setVisibility(View.GONE);
        }
    }


    public void goneVedioStateView() {
        if (!checkChannelEmpty()) {
            // Finishes the ring to 100 before hiding it. Below 80, for example at 50, it uses a
            // duration argument of 200; at 80 or above, for example at 95, it uses 50. The flag is
            // then armed so the end of that animation hides the overlay.
            if (vedioStateLoadingView.getCurrentVolume() < 80) {
                vedioStateLoadingView.setTargetVolume(100, 200);
            } else {
                vedioStateLoadingView.setTargetVolume(100, 50);
            }

            listenerAnimatorEnd = true;
        }
    }


    /**
     * Shows the timeout text with the error button; the loading volume is not reset here.
     */
    public void showVideo_Timeout_stateView() {
        if (!checkChannelEmpty()) {
            vedioStateView.setVisibility(View.VISIBLE);
            vedioStateLoadingView.setVisibility(View.GONE);
            vedioStateErrorBtn.setVisibility(View.VISIBLE);
            vedioStateTv.setVisibility(View.VISIBLE);
            vedioStateOnOffIv.setVisibility(View.GONE);

            vedioOnOffLineEmpttTv.setVisibility(View.GONE);
            vedioStateTv.setText(R.string.velravik_video_play_time_out);
        }
    }

    /**
     * Toggles the selected state of the player frame for highlighting. It is not guarded by the
     * channel check.
     */
    public void showChannel_View_Selected(boolean isSelected) {
        vedioScreenSelectedView.setSelected(isSelected);
    }

    /**
     * Returns null when no channel is set, which is the state in which the guarded show methods do
     * nothing.
     */
    public Integer getChannel() {
        return channel;
    }
}
