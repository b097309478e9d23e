package com.sz.ndspadf;

public final class R {
    private R() {}

    public static final class anim {
        public static final int loading_animation=0x7f010021;
        public static final int slide_in_left=0x7f01002d;
        public static final int slide_out_right=0x7f01002e;
        private anim() {}
    }
    public static final class attr {
        public static final int indicatorColor=0x7f030237;
        public static final int indicatorName=0x7f03023b;
        public static final int knobSrc=0x7f030265;
        public static final int knobSrc1=0x7f030266;
        public static final int maxAngle=0x7f030306;
        public static final int maxAngle1=0x7f030307;
        public static final int maxHeight=0x7f03030a;
        public static final int maxWidth=0x7f03030f;
        public static final int minAngle=0x7f030315;
        public static final int minAngle1=0x7f030316;
        public static final int minHeight=0x7f030317;
        public static final int minWidth=0x7f03031b;
        public static final int progressv_colorOff=0x7f03038f;
        public static final int progressv_colorOn=0x7f030390;
        private attr() {}
    }

    public static final class color {
        public static final int color_all_background=0x7f050031;
        public static final int color_background_dialog=0x7f050033;
        public static final int color_background_dialog_title=0x7f050034;
        public static final int color_delay_view_fan_shaped=0x7f050038;
        public static final int color_delay_view_line=0x7f050039;
        public static final int color_label_background=0x7f05003c;
        public static final int color_part_background=0x7f05003e;
        public static final int color_selector_blue_grey_p=0x7f050046;
        public static final int color_separator_line=0x7f05004b;
        public static final int color_text=0x7f05004e;
        public static final int color_text_1=0x7f05004f;
        public static final int color_text_grey_1=0x7f050052;
        public static final int color_transparent=0x7f050054;
        public static final int hint_color=0x7f050085;
        public static final int text_color=0x7f050335;
        public static final int transparent=0x7f050338;
        private color() {}
    }

    public static final class dimen {
        public static final int dp_10=0x7f060093;
        public static final int dp_20=0x7f060094;
        public static final int dp_4=0x7f060095;
        public static final int dp_40=0x7f060096;
        private dimen() {}
    }

    public static final class drawable {
        public static final int arrow_left_normal=0x7f07007a;
        public static final int arrow_left_press=0x7f07007b;
        public static final int call_answer=0x7f0700ae;
        public static final int call_answer_l=0x7f0700af;
        public static final int call_answer_s=0x7f0700b0;
        public static final int call_hang_up_1=0x7f0700b1;
        public static final int call_hang_up_1_l=0x7f0700b2;
        public static final int call_hang_up_1_s=0x7f0700b3;
        public static final int call_hangup=0x7f0700b4;
        public static final int change=0x7f0700b9;
        public static final int change_l=0x7f0700ba;
        public static final int change_s=0x7f0700bb;
        public static final int company_ui=0x7f0700bc;
        public static final int delete_1=0x7f0700c0;
        public static final int ic_music_file=0x7f0700de;
        public static final int loading_cycle=0x7f0700ed;
        public static final int music_normal=0x7f07012a;
        public static final int music_press=0x7f07012b;
        public static final int mute=0x7f07012d;
        public static final int mute_l=0x7f07012e;
        public static final int mute_s=0x7f07012f;
        public static final int next=0x7f070131;
        public static final int next_l=0x7f070132;
        public static final int next_s=0x7f070133;
        public static final int play_pause=0x7f070141;
        public static final int play_pause_l=0x7f070142;
        public static final int play_pause_s=0x7f070143;
        public static final int previous=0x7f070146;
        public static final int previous_l=0x7f070147;
        public static final int previous_s=0x7f070148;
        public static final int save_1=0x7f07014b;
        public static final int selector_btn_back=0x7f070156;
        public static final int selector_btn_cancel=0x7f070157;
        public static final int shape_layout_setting_background_1=0x7f070183;
        public static final int swc=0x7f07018d;
        public static final int swc_power_on=0x7f07018e;
        public static final int swc_power_on_l=0x7f07018f;
        public static final int swc_power_on_s=0x7f070190;
        public static final int volume_add=0x7f070194;
        public static final int volume_add_l=0x7f070195;
        public static final int volume_add_s=0x7f070196;
        public static final int volume_sub=0x7f070197;
        public static final int volume_sub_l=0x7f070198;
        public static final int volume_sub_s=0x7f070199;
        private drawable() {}
    }

    public static final class id {
        public static final int btn_back=0x7f08006d;
        public static final int btn_call_answer=0x7f08006f;
        public static final int btn_call_hang_up=0x7f080070;
        public static final int btn_change=0x7f080073;
        public static final int btn_delete=0x7f080076;
        public static final int btn_msg_no=0x7f08008a;
        public static final int btn_msg_yes=0x7f08008b;
        public static final int btn_mute=0x7f08008c;
        public static final int btn_next=0x7f08008e;
        public static final int btn_play_pause=0x7f0800aa;
        public static final int btn_power_on=0x7f0800ac;
        public static final int btn_previous=0x7f0800ae;
        public static final int btn_save=0x7f0800b3;
        public static final int btn_volume_add=0x7f0800d2;
        public static final int btn_volume_sub=0x7f0800d3;
        public static final int iv_loading=0x7f080167;
        public static final int layout_self=0x7f0801f8;
        public static final int tv_message_title=0x7f080405;
        public static final int tv_model=0x7f080409;
        public static final int tv_msg=0x7f08040a;
        public static final int tv_progress=0x7f080420;
        public static final int tv_swc_mode=0x7f08042c;
        public static final int tv_tip=0x7f080431;
        public static final int tv_title=0x7f080432;
        private id() {}
    }

    public static final class layout {
        public static final int activity_swc=0x7f0b0026;
        public static final int default_layout=0x7f0b0029;
        public static final int dialog_loading=0x7f0b003d;
        public static final int dialog_message=0x7f0b003e;
        public static final int dialog_swc=0x7f0b0040;
        public static final int dialog_tip=0x7f0b0041;
        public static final int separator_h=0x7f0b00a1;
        public static final int separator_v=0x7f0b00a2;
        private layout() {}
    }

    public static final class string {
        public static final int api_success=0x7f0f002b;
        public static final int api_unknown_err=0x7f0f002c;
        public static final int biquad_filter_type_ap=0x7f0f0036;
        public static final int biquad_filter_type_ap1=0x7f0f0037;
        public static final int biquad_filter_type_ap2=0x7f0f0038;
        public static final int biquad_filter_type_bp2=0x7f0f0039;
        public static final int biquad_filter_type_bp2_0gain=0x7f0f003a;
        public static final int biquad_filter_type_hp1=0x7f0f003b;
        public static final int biquad_filter_type_hp2=0x7f0f003c;
        public static final int biquad_filter_type_hs=0x7f0f003d;
        public static final int biquad_filter_type_hs1=0x7f0f003e;
        public static final int biquad_filter_type_hs2=0x7f0f003f;
        public static final int biquad_filter_type_lp1=0x7f0f0040;
        public static final int biquad_filter_type_lp2=0x7f0f0041;
        public static final int biquad_filter_type_ls=0x7f0f0042;
        public static final int biquad_filter_type_ls1=0x7f0f0043;
        public static final int biquad_filter_type_ls2=0x7f0f0044;
        public static final int biquad_filter_type_notch=0x7f0f0045;
        public static final int biquad_filter_type_peak=0x7f0f0046;
        public static final int bt_open_fail=0x7f0f0055;
        public static final int bt_open_successful=0x7f0f0056;
        public static final int bt_opened=0x7f0f0057;
        public static final int bt_useless=0x7f0f0058;
        public static final int ch_router_center=0x7f0f006f;
        public static final int ch_router_fl_full=0x7f0f0070;
        public static final int ch_router_fl_high=0x7f0f0071;
        public static final int ch_router_fl_low=0x7f0f0072;
        public static final int ch_router_fl_mid=0x7f0f0073;
        public static final int ch_router_fl_mid_high=0x7f0f0074;
        public static final int ch_router_fl_mid_low=0x7f0f0075;
        public static final int ch_router_fm_full=0x7f0f0076;
        public static final int ch_router_fm_high=0x7f0f0077;
        public static final int ch_router_fm_low=0x7f0f0078;
        public static final int ch_router_fm_mid=0x7f0f0079;
        public static final int ch_router_fm_mid_high=0x7f0f007a;
        public static final int ch_router_fm_mid_low=0x7f0f007b;
        public static final int ch_router_fr_full=0x7f0f007c;
        public static final int ch_router_fr_high=0x7f0f007d;
        public static final int ch_router_fr_low=0x7f0f007e;
        public static final int ch_router_fr_mid=0x7f0f007f;
        public static final int ch_router_fr_mid_high=0x7f0f0080;
        public static final int ch_router_fr_mid_low=0x7f0f0081;
        public static final int ch_router_front=0x7f0f0082;
        public static final int ch_router_full=0x7f0f0083;
        public static final int ch_router_high=0x7f0f0084;
        public static final int ch_router_low=0x7f0f0085;
        public static final int ch_router_m_full=0x7f0f0086;
        public static final int ch_router_m_high=0x7f0f0087;
        public static final int ch_router_m_low=0x7f0f0088;
        public static final int ch_router_m_mid=0x7f0f0089;
        public static final int ch_router_m_mid_high=0x7f0f008a;
        public static final int ch_router_m_mid_low=0x7f0f008b;
        public static final int ch_router_mid=0x7f0f008c;
        public static final int ch_router_mid_high=0x7f0f008d;
        public static final int ch_router_mid_low=0x7f0f008e;
        public static final int ch_router_null=0x7f0f008f;
        public static final int ch_router_rear=0x7f0f0090;
        public static final int ch_router_rl_full=0x7f0f0091;
        public static final int ch_router_rl_high=0x7f0f0092;
        public static final int ch_router_rl_low=0x7f0f0093;
        public static final int ch_router_rl_mid=0x7f0f0094;
        public static final int ch_router_rl_mid_low=0x7f0f0095;
        public static final int ch_router_rm_full=0x7f0f0096;
        public static final int ch_router_rm_high=0x7f0f0097;
        public static final int ch_router_rm_low=0x7f0f0098;
        public static final int ch_router_rm_mid=0x7f0f0099;
        public static final int ch_router_rm_mid_high=0x7f0f009a;
        public static final int ch_router_rm_mid_low=0x7f0f009b;
        public static final int ch_router_rr_full=0x7f0f009c;
        public static final int ch_router_rr_high=0x7f0f009d;
        public static final int ch_router_rr_low=0x7f0f009e;
        public static final int ch_router_rr_mid=0x7f0f009f;
        public static final int ch_router_rr_mid_low=0x7f0f00a0;
        public static final int ch_router_sub=0x7f0f00a1;
        public static final int ch_router_sub_l=0x7f0f00a2;
        public static final int ch_router_sub_r=0x7f0f00a3;
        public static final int ch_router_subwoofer=0x7f0f00a4;
        public static final int ch_router_surround=0x7f0f00a5;
        public static final int ch_router_surround_l=0x7f0f00a6;
        public static final int ch_router_surround_r=0x7f0f00a7;
        public static final int ch_router_t_fl=0x7f0f00a8;
        public static final int ch_router_t_fr=0x7f0f00a9;
        public static final int ch_router_t_rl=0x7f0f00aa;
        public static final int ch_router_t_rr=0x7f0f00ab;
        public static final int ch_router_title=0x7f0f00ac;
        public static final int change_swc_mode=0x7f0f00ae;
        public static final int conflict_alert=0x7f0f00b5;
        public static final int dec_com_timeout=0x7f0f00b7;
        public static final int dec_occupy=0x7f0f00b8;
        public static final int delete_learning=0x7f0f00c1;
        public static final int deny_permission=0x7f0f00c2;
        public static final int dev_com_block=0x7f0f00c3;
        public static final int dev_com_verify=0x7f0f00c4;
        public static final int dev_diconnect=0x7f0f00c8;
        public static final int dev_hardware_err=0x7f0f00ca;
        public static final int dev_hardware_io_err=0x7f0f00cb;
        public static final int dev_no_udisk=0x7f0f00cc;
        public static final int dev_not_allowed=0x7f0f00cd;
        public static final int dev_not_match=0x7f0f00ce;
        public static final int dev_not_register=0x7f0f00cf;
        public static final int dev_out_range=0x7f0f00d0;
        public static final int dev_resource_limit=0x7f0f00d1;
        public static final int dev_unsupport=0x7f0f00d2;
        public static final int dev_wrong_format=0x7f0f00d3;
        public static final int filter_rate_12=0x7f0f00f8;
        public static final int filter_rate_18=0x7f0f00f9;
        public static final int filter_rate_24=0x7f0f00fa;
        public static final int filter_rate_30=0x7f0f00fb;
        public static final int filter_rate_36=0x7f0f00fc;
        public static final int filter_rate_42=0x7f0f00fd;
        public static final int filter_rate_48=0x7f0f00fe;
        public static final int filter_rate_6=0x7f0f00ff;
        public static final int filter_rate_off=0x7f0f0100;
        public static final int filter_type_bessel=0x7f0f0101;
        public static final int filter_type_butter=0x7f0f0102;
        public static final int filter_type_link=0x7f0f0103;
        public static final int filter_type_lpd1=0x7f0f0104;
        public static final int filter_type_lpd2=0x7f0f0105;
        public static final int filter_type_pmb1=0x7f0f0106;
        public static final int filter_type_pmb2=0x7f0f0107;
        public static final int go_settings=0x7f0f010f;
        public static final int key_is_learning=0x7f0f0129;
        public static final int learn_failed=0x7f0f012a;
        public static final int learn_succeed=0x7f0f012b;
        public static final int learning_config_not_save=0x7f0f012c;
        public static final int leave=0x7f0f012d;
        public static final int left=0x7f0f012e;
        public static final int location_access_disable=0x7f0f0142;
        public static final int location_service=0x7f0f0144;
        public static final int msg_no=0x7f0f0185;
        public static final int msg_refresh=0x7f0f0186;
        public static final int msg_yes=0x7f0f0187;
        public static final int permission_denied=0x7f0f01e2;
        public static final int permission_get_fail=0x7f0f01e3;
        public static final int replace=0x7f0f01ed;
        public static final int right=0x7f0f01f4;
        public static final int save_learning=0x7f0f01f6;
        public static final int swc=0x7f0f0222;
        private string() {}
    }

    public static final class style {
        public static final int AVLoadingIndicatorView=0x7f100000;
        public static final int AVLoadingIndicatorView_Large=0x7f100001;
        public static final int AVLoadingIndicatorView_Small=0x7f100002;
        public static final int AppTheme=0x7f10000e;
        public static final int TextStyle=0x7f10020f;
        public static final int progressDialog=0x7f100473;
        private style() {}
    }

    public static final class styleable {
        public static final int AVLoadingIndicatorView_indicatorColor=0;
        public static final int AVLoadingIndicatorView_indicatorName=1;
        public static final int AVLoadingIndicatorView_maxHeight=2;
        public static final int AVLoadingIndicatorView_maxWidth=3;
        public static final int AVLoadingIndicatorView_minHeight=4;
        public static final int AVLoadingIndicatorView_minWidth=5;
        public static final int KnobView_knobSrc1=0;
        public static final int KnobView_maxAngle1=1;
        public static final int KnobView_minAngle1=2;
        public static final int ProgressBarView_knobSrc=0;
        public static final int ProgressBarView_maxAngle=1;
        public static final int ProgressBarView_minAngle=2;
        public static final int ProgressBarView_progressv_colorOff=3;
        public static final int ProgressBarView_progressv_colorOn=4;
        public static final int[] AVLoadingIndicatorView={R.attr.indicatorColor, R.attr.indicatorName, R.attr.maxHeight, R.attr.maxWidth, R.attr.minHeight, R.attr.minWidth};
        public static final int[] KnobView={R.attr.knobSrc1, R.attr.maxAngle1, R.attr.minAngle1};
        public static final int[] ProgressBarView={R.attr.knobSrc, R.attr.maxAngle, R.attr.minAngle, R.attr.progressv_colorOff, R.attr.progressv_colorOn};
        private styleable() {}
    }
}
