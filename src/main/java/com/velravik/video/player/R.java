package com.velravik.video.player;

public final class R {

    public static final class attr {
        public static final int exampleColor = 2130772230;
        public static final int exampleDimension = 2130772229;
        public static final int exampleDrawable = 2130772231;
        public static final int exampleString = 2130772228;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131492942;
        public static final int activity_vertical_margin = 2131492943;
        public static final int velravik_video_play_txt_size = 2131493040;
        public static final int velravik_video_play_zoom_txt_size = 2131493041;
    }

    public static final class drawable {
        public static final int velravik_vedio_play_player_frame_shape_nor = 2130837843;
        public static final int velravik_vedio_play_player_frame_shape_selected = 2130837844;
        public static final int velravik_vedio_play_player_restart_btn_shape_nor = 2130837845;
        public static final int velravik_vedio_player_frame_selector = 2130837846;
        public static final int velravik_video_play_ic_loading = 2130837848;
        public static final int velravik_video_play_ic_play = 2130837849;
        public static final int velravik_video_play_ic_retry_loading = 2130837850;
        public static final int velravik_video_play_ic_stop = 2130837851;
        public static final int velravik_video_play_player_progrss_bar_ = 2130837852;
        public static final int default_video = 2130837856;
        public static final int ic_launcher = 2130837916;
        public static final int loading = 2130838020;
    }

    public static final class id {
        public static final int action_settings = 2131297515;
        public static final int btn_start_download = 2131296626;
        public static final int btn_stop_download = 2131296627;
        public static final int btn_stop_upload = 2131296629;
        public static final int btn_upload = 2131296628;
        public static final int dana_player_gl_surface_view = 2131296298;
        public static final int dana_player_surface_view = 2131296297;
        public static final int velravik_ipc_player_bot_line_rl = 2131297195;
        public static final int velravik_ipc_player_bottom_ll = 2131296308;
        public static final int velravik_ipc_player_first = 2131296299;
        public static final int velravik_ipc_player_first_frame_view = 2131296309;
        public static final int velravik_ipc_player_first_rl = 2131296303;
        public static final int velravik_ipc_player_fourth = 2131296302;
        public static final int velravik_ipc_player_fourth_frame_view = 2131296312;
        public static final int velravik_ipc_player_fourth_rl = 2131296306;
        public static final int velravik_ipc_player_frame_view = 2131297196;
        public static final int velravik_ipc_player_main_dvr_nvr = 2131297192;
        public static final int velravik_ipc_player_main_dvr_nvr_asl = 2131297198;
        public static final int velravik_ipc_player_main_dvr_nvr_rl = 2131297191;
        public static final int velravik_ipc_player_mid_line_rl = 2131297194;
        public static final int velravik_ipc_player_second = 2131296300;
        public static final int velravik_ipc_player_second_frame_view = 2131296310;
        public static final int velravik_ipc_player_second_rl = 2131296304;
        public static final int velravik_ipc_player_thrid = 2131296301;
        public static final int velravik_ipc_player_thrid_frame_view = 2131296311;
        public static final int velravik_ipc_player_thrid_rl = 2131296305;
        public static final int velravik_ipc_player_top_line_rl = 2131297193;
        public static final int velravik_ipc_player_top_ll = 2131296307;
        public static final int velravik_video_play_vedio_on_off_other_tv = 2131297204;
        public static final int velravik_video_play_vedio_start_stop_iv = 2131297203;
        public static final int velravik_video_play_vedio_state_iv = 2131297202;
        public static final int velravik_video_play_vedio_state_ll = 2131297200;
        public static final int velravik_video_play_vedio_state_loading = 2131297201;
        public static final int velravik_video_play_vedio_state_tv = 2131297205;
        public static final int velravik_video_play_video_device_alias_tv = 2131297209;
        public static final int velravik_video_play_video_nvr_dvr_channel_num_rl = 2131297206;
        public static final int velravik_video_play_video_nvr_dvr_channel_num_tv = 2131297207;
        public static final int velravik_video_play_video_state_p_rl = 2131297199;
        public static final int velravik_video_play_video_zoom_scale_tv = 2131297197;
        public static final int loading_conver_iv = 2131297208;
    }

    public static final class layout {
        public static final int activity_main = 2130903096;
        public static final int activity_oss = 2130903099;
        public static final int velravik_video_play_dvr_nvr_ = 2130903247;
        public static final int velravik_video_play_dvr_nvr_item_screen = 2130903248;
        public static final int velravik_video_play_dvr_nvr_mul = 2130903249;
        public static final int velravik_video_play_dvr_nvr_vedio_state_show_view = 2130903250;
        public static final int velravik_video_play_ipc_ = 2130903251;
        public static final int velravik_video_play_ipc_vedio_state_show_view = 2130903252;
    }

    public static final class menu {
        public static final int main = 2131689477;
    }

    public static final class string {
        public static final int action_settings = 2131165342;
        public static final int app_name = 2131165184;
        public static final int velravik_video_play_bei = 2131165767;
        public static final int velravik_video_play_caching_device_video = 2131165757;
        public static final int velravik_video_play_closing_device_video = 2131165758;
        public static final int velravik_video_play_connect_device_fail = 2131165755;
        public static final int velravik_video_play_connect_device_success = 2131165754;
        public static final int velravik_video_play_connecting_device = 2131165753;
        public static final int velravik_video_play_device_empty = 2131165760;
        public static final int velravik_video_play_device_offline = 2131165761;
        public static final int velravik_video_play_empty_ = 2131165766;
        public static final int velravik_video_play_open_device_video_fail = 2131165759;
        public static final int velravik_video_play_opening_device_video = 2131165756;
        public static final int velravik_video_play_retry = 2131165751;
        public static final int velravik_video_play_set_channel_fail = 2131165765;
        public static final int velravik_video_play_set_channel_ing = 2131165763;
        public static final int velravik_video_play_set_channel_success = 2131165764;
        public static final int velravik_video_play_time_out = 2131165762;
        public static final int velravik_video_play_waiting = 2131165752;
        public static final int hello_world = 2131165343;
        public static final int input_password = 2131165346;
        public static final int input_user_name = 2131165345;
        public static final int login = 2131165347;
        public static final int pause_downloading = 2131165349;
        public static final int pause_uploading = 2131165351;
        public static final int request_fail = 2131165352;
        public static final int start_downloading = 2131165348;
        public static final int start_uploading = 2131165350;
        public static final int there_is_no_this_file = 2131165344;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
    }

    public static final class styleable {
        public static final int[] LoadingView = new int[]{2130772228, 2130772229, 2130772230, 2130772231};
        public static final int LoadingView_exampleColor = 2;
        public static final int LoadingView_exampleDimension = 1;
        public static final int LoadingView_exampleDrawable = 3;
        public static final int LoadingView_exampleString = 0;
    }
}
