package com.dallara.mediation;

public final class R {

    public static final class attr {
        public static final int background_empty = com.brivelin.sixfoot.R.attr.background_empty;
        public static final int background_filled = com.brivelin.sixfoot.R.attr.background_filled;
        public static final int background_half_filled = com.brivelin.sixfoot.R.attr.background_half_filled;
        public static final int circleBgColor = com.brivelin.sixfoot.R.attr.circleBgColor;
        public static final int circleBlank = com.brivelin.sixfoot.R.attr.circleBlank;
        public static final int circleContSize = com.brivelin.sixfoot.R.attr.circleContSize;
        public static final int circleRoundColor = com.brivelin.sixfoot.R.attr.circleRoundColor;
        public static final int circleRoundProgressColor = com.brivelin.sixfoot.R.attr.circleRoundProgressColor;
        public static final int circleRoundWidth = com.brivelin.sixfoot.R.attr.circleRoundWidth;
        public static final int circleTextColor = com.brivelin.sixfoot.R.attr.circleTextColor;
        public static final int circleTextSize = com.brivelin.sixfoot.R.attr.circleTextSize;
        public static final int circleTypeface = com.brivelin.sixfoot.R.attr.circleTypeface;
        public static final int cornerRadius = com.brivelin.sixfoot.R.attr.cornerRadius;
        public static final int num_rating = com.brivelin.sixfoot.R.attr.num_rating;
        public static final int num_stars = com.brivelin.sixfoot.R.attr.num_stars;
        public static final int roundCornerRadius = com.brivelin.sixfoot.R.attr.roundCornerRadius;
        public static final int starts_width = com.brivelin.sixfoot.R.attr.starts_width;
        public static final int step_space = com.brivelin.sixfoot.R.attr.step_space;
    }

    public static final class color {
        public static final int reward_dialog_ad_title_text_color_dark = com.brivelin.sixfoot.R.color.reward_dialog_ad_title_text_color_dark;
        public static final int xm_black = com.brivelin.sixfoot.R.color.xm_black;
        public static final int xm_feed_main_background = com.brivelin.sixfoot.R.color.xm_feed_main_background;
        public static final int xm_feed_setting_item_line = com.brivelin.sixfoot.R.color.xm_feed_setting_item_line;
        public static final int xm_feed_statusbar_color = com.brivelin.sixfoot.R.color.xm_feed_statusbar_color;
        public static final int xm_feed_title_bar = com.brivelin.sixfoot.R.color.xm_feed_title_bar;
        public static final int xm_feed_title_bar_right_text = com.brivelin.sixfoot.R.color.xm_feed_title_bar_right_text;
        public static final int xm_reward_dialog_download_color = com.brivelin.sixfoot.R.color.xm_reward_dialog_download_color;
        public static final int xm_transparent = com.brivelin.sixfoot.R.color.xm_transparent;
        public static final int xm_white = com.brivelin.sixfoot.R.color.xm_white;
    }

    public static final class dimen {
        public static final int xm_title_bar_height = com.brivelin.sixfoot.R.dimen.xm_title_bar_height;
    }

    public static final class drawable {
        public static final int ad_douyin_video_start = com.brivelin.sixfoot.R.drawable.ad_douyin_video_start;
        public static final int ad_reward_bg_btn_style10 = com.brivelin.sixfoot.R.drawable.ad_reward_bg_btn_style10;
        public static final int ad_reward_bg_btn_style11 = com.brivelin.sixfoot.R.drawable.ad_reward_bg_btn_style11;
        public static final int ad_reward_bg_btn_style11_dialog = com.brivelin.sixfoot.R.drawable.ad_reward_bg_btn_style11_dialog;
        public static final int ad_reward_bg_btn_style2 = com.brivelin.sixfoot.R.drawable.ad_reward_bg_btn_style2;
        public static final int ad_reward_bg_btn_style5 = com.brivelin.sixfoot.R.drawable.ad_reward_bg_btn_style5;
        public static final int ad_reward_bg_btn_style6 = com.brivelin.sixfoot.R.drawable.ad_reward_bg_btn_style6;
        public static final int ad_reward_bg_btn_style9 = com.brivelin.sixfoot.R.drawable.ad_reward_bg_btn_style9;
        public static final int ad_reward_bg_circle_gray_style3 = com.brivelin.sixfoot.R.drawable.ad_reward_bg_circle_gray_style3;
        public static final int ad_reward_bg_dialog_btn_style5 = com.brivelin.sixfoot.R.drawable.ad_reward_bg_dialog_btn_style5;
        public static final int ad_reward_bg_dialog_style4 = com.brivelin.sixfoot.R.drawable.ad_reward_bg_dialog_style4;
        public static final int ad_reward_bg_label_style1 = com.brivelin.sixfoot.R.drawable.ad_reward_bg_label_style1;
        public static final int ad_reward_bg_label_style5 = com.brivelin.sixfoot.R.drawable.ad_reward_bg_label_style5;
        public static final int ad_reward_bg_plane_style11 = com.brivelin.sixfoot.R.drawable.ad_reward_bg_plane_style11;
        public static final int ad_reward_bg_plane_style5 = com.brivelin.sixfoot.R.drawable.ad_reward_bg_plane_style5;
        public static final int ad_reward_bg_shader_style1 = com.brivelin.sixfoot.R.drawable.ad_reward_bg_shader_style1;
        public static final int ad_reward_bg_switch_style1 = com.brivelin.sixfoot.R.drawable.ad_reward_bg_switch_style1;
        public static final int ad_reward_btn_close_fake_style1 = com.brivelin.sixfoot.R.drawable.ad_reward_btn_close_fake_style1;
        public static final int ad_reward_btn_close_fake_style2 = com.brivelin.sixfoot.R.drawable.ad_reward_btn_close_fake_style2;
        public static final int ad_reward_ic_close_white_style4 = com.brivelin.sixfoot.R.drawable.ad_reward_ic_close_white_style4;
        public static final int ad_reward_ic_close_white_style9 = com.brivelin.sixfoot.R.drawable.ad_reward_ic_close_white_style9;
        public static final int ad_reward_ic_download_style5 = com.brivelin.sixfoot.R.drawable.ad_reward_ic_download_style5;
        public static final int ad_reward_ic_gold_style4 = com.brivelin.sixfoot.R.drawable.ad_reward_ic_gold_style4;
        public static final int ad_reward_ic_people_style3 = com.brivelin.sixfoot.R.drawable.ad_reward_ic_people_style3;
        public static final int ad_reward_ic_star_full = com.brivelin.sixfoot.R.drawable.ad_reward_ic_star_full;
        public static final int ad_reward_ic_star_half = com.brivelin.sixfoot.R.drawable.ad_reward_ic_star_half;
        public static final int ad_reward_ic_star_none = com.brivelin.sixfoot.R.drawable.ad_reward_ic_star_none;
        public static final int ad_reward_ic_voice_off_h_style1 = com.brivelin.sixfoot.R.drawable.ad_reward_ic_voice_off_h_style1;
        public static final int ad_reward_ic_voice_off_style3 = com.brivelin.sixfoot.R.drawable.ad_reward_ic_voice_off_style3;
        public static final int ad_reward_ic_voice_off_style9 = com.brivelin.sixfoot.R.drawable.ad_reward_ic_voice_off_style9;
        public static final int ad_reward_ic_voice_on_h_style1 = com.brivelin.sixfoot.R.drawable.ad_reward_ic_voice_on_h_style1;
        public static final int ad_reward_ic_voice_on_style3 = com.brivelin.sixfoot.R.drawable.ad_reward_ic_voice_on_style3;
        public static final int ad_reward_ic_voice_on_style9 = com.brivelin.sixfoot.R.drawable.ad_reward_ic_voice_on_style9;
        public static final int ad_reward_interrupt_progressbar_bg1 = com.brivelin.sixfoot.R.drawable.ad_reward_interrupt_progressbar_bg1;
        public static final int ad_reward_interrupt_progressbar_bg2 = com.brivelin.sixfoot.R.drawable.ad_reward_interrupt_progressbar_bg2;
        public static final int adv_banner_bg = com.brivelin.sixfoot.R.drawable.adv_banner_bg;
        public static final int adv_default_bg = com.brivelin.sixfoot.R.drawable.adv_default_bg;
        public static final int adv_label = com.brivelin.sixfoot.R.drawable.adv_label;
        public static final int adv_material_view_go_detail = com.brivelin.sixfoot.R.drawable.adv_material_view_go_detail;
        public static final int ic_progress = com.brivelin.sixfoot.R.drawable.ic_progress;
        public static final int icon_interstitial_close = com.brivelin.sixfoot.R.drawable.icon_interstitial_close;
        public static final int progress_rotate = com.brivelin.sixfoot.R.drawable.progress_rotate;
        public static final int ratingbar_full_empty = com.brivelin.sixfoot.R.drawable.ratingbar_full_empty;
        public static final int ratingbar_full_filled = com.brivelin.sixfoot.R.drawable.ratingbar_full_filled;
        public static final int ratingbar_half_full_filled = com.brivelin.sixfoot.R.drawable.ratingbar_half_full_filled;
        public static final int shape_skip = com.brivelin.sixfoot.R.drawable.shape_skip;
        public static final int xm_adv_label_round = com.brivelin.sixfoot.R.drawable.xm_adv_label_round;
        public static final int xm_back = com.brivelin.sixfoot.R.drawable.xm_back;
        public static final int xm_download_progressbar_drawable = com.brivelin.sixfoot.R.drawable.xm_download_progressbar_drawable;
        public static final int xm_feed_close_icon = com.brivelin.sixfoot.R.drawable.xm_feed_close_icon;
        public static final int xm_icon_enable_voice = com.brivelin.sixfoot.R.drawable.xm_icon_enable_voice;
        public static final int xm_icon_mute_voice = com.brivelin.sixfoot.R.drawable.xm_icon_mute_voice;
        public static final int xm_icon_people = com.brivelin.sixfoot.R.drawable.xm_icon_people;
        public static final int xm_label_csj_plus = com.brivelin.sixfoot.R.drawable.xm_label_csj_plus;
        public static final int xm_label_csj_plus_round = com.brivelin.sixfoot.R.drawable.xm_label_csj_plus_round;
        public static final int xm_label_gdt_plus = com.brivelin.sixfoot.R.drawable.xm_label_gdt_plus;
        public static final int xm_label_gdt_plus_round = com.brivelin.sixfoot.R.drawable.xm_label_gdt_plus_round;
        public static final int xm_label_ks_plus = com.brivelin.sixfoot.R.drawable.xm_label_ks_plus;
        public static final int xm_ll_down_btn = com.brivelin.sixfoot.R.drawable.xm_ll_down_btn;
        public static final int xm_ll_down_red_btn = com.brivelin.sixfoot.R.drawable.xm_ll_down_red_btn;
        public static final int xm_net_error = com.brivelin.sixfoot.R.drawable.xm_net_error;
        public static final int xm_red_btn = com.brivelin.sixfoot.R.drawable.xm_red_btn;
        public static final int xm_reward_arrow_right = com.brivelin.sixfoot.R.drawable.xm_reward_arrow_right;
        public static final int xm_reward_close1 = com.brivelin.sixfoot.R.drawable.xm_reward_close1;
        public static final int xm_reward_close2 = com.brivelin.sixfoot.R.drawable.xm_reward_close2;
        public static final int xm_reward_gradient_bg7 = com.brivelin.sixfoot.R.drawable.xm_reward_gradient_bg7;
        public static final int xm_reward_progressbar_drawable = com.brivelin.sixfoot.R.drawable.xm_reward_progressbar_drawable;
        public static final int xm_reward_sharp_bg1 = com.brivelin.sixfoot.R.drawable.xm_reward_sharp_bg1;
        public static final int xm_reward_sharp_bg2 = com.brivelin.sixfoot.R.drawable.xm_reward_sharp_bg2;
        public static final int xm_reward_sharp_dialog_bg2 = com.brivelin.sixfoot.R.drawable.xm_reward_sharp_dialog_bg2;
        public static final int xm_shape_ad_text_bg = com.brivelin.sixfoot.R.drawable.xm_shape_ad_text_bg;
        public static final int xm_shape_black_trans_big_radius = com.brivelin.sixfoot.R.drawable.xm_shape_black_trans_big_radius;
        public static final int xm_shape_toast = com.brivelin.sixfoot.R.drawable.xm_shape_toast;
        public static final int xm_shape_white_bg = com.brivelin.sixfoot.R.drawable.xm_shape_white_bg;
        public static final int xm_tv_reward_ad = com.brivelin.sixfoot.R.drawable.xm_tv_reward_ad;
        public static final int xm_tv_reward_ad3 = com.brivelin.sixfoot.R.drawable.xm_tv_reward_ad3;
        public static final int xm_web_progressbar = com.brivelin.sixfoot.R.drawable.xm_web_progressbar;
    }

    public static final class id {
        public static final int adv_action_view = com.brivelin.sixfoot.R.id.adv_action_view;
        public static final int adv_custom_render_container = com.brivelin.sixfoot.R.id.adv_custom_render_container;
        public static final int adv_desc_view = com.brivelin.sixfoot.R.id.adv_desc_view;
        public static final int adv_desc_view2 = com.brivelin.sixfoot.R.id.adv_desc_view2;
        public static final int adv_icon_view = com.brivelin.sixfoot.R.id.adv_icon_view;
        public static final int adv_image_media_cell_group = com.brivelin.sixfoot.R.id.adv_image_media_cell_group;
        public static final int adv_image_media_cell_group_stub = com.brivelin.sixfoot.R.id.adv_image_media_cell_group_stub;
        public static final int adv_image_media_cell_large = com.brivelin.sixfoot.R.id.adv_image_media_cell_large;
        public static final int adv_image_media_cell_large_stub = com.brivelin.sixfoot.R.id.adv_image_media_cell_large_stub;
        public static final int adv_image_media_cell_small = com.brivelin.sixfoot.R.id.adv_image_media_cell_small;
        public static final int adv_image_media_cell_small_stub = com.brivelin.sixfoot.R.id.adv_image_media_cell_small_stub;
        public static final int adv_info_bar = com.brivelin.sixfoot.R.id.adv_info_bar;
        public static final int adv_iv_image_media_cell_large = com.brivelin.sixfoot.R.id.adv_iv_image_media_cell_large;
        public static final int adv_iv_image_media_cell_small = com.brivelin.sixfoot.R.id.adv_iv_image_media_cell_small;
        public static final int adv_ks_splash_container = com.brivelin.sixfoot.R.id.adv_ks_splash_container;
        public static final int adv_label_view = com.brivelin.sixfoot.R.id.adv_label_view;
        public static final int adv_media_view = com.brivelin.sixfoot.R.id.adv_media_view;
        public static final int adv_template_render_container = com.brivelin.sixfoot.R.id.adv_template_render_container;
        public static final int adv_title_bar = com.brivelin.sixfoot.R.id.adv_title_bar;
        public static final int adv_title_view = com.brivelin.sixfoot.R.id.adv_title_view;
        public static final int download_notification_progress = com.brivelin.sixfoot.R.id.download_notification_progress;
        public static final int download_notification_progressbar = com.brivelin.sixfoot.R.id.download_notification_progressbar;
        public static final int download_notification_title = com.brivelin.sixfoot.R.id.download_notification_title;
        public static final int imgBtn_titleBarWidget_leftImgBtn = com.brivelin.sixfoot.R.id.imgBtn_titleBarWidget_leftImgBtn;
        public static final int imgBtn_titleBarWidget_rightImgBtn = com.brivelin.sixfoot.R.id.imgBtn_titleBarWidget_rightImgBtn;
        public static final int iv_logo = com.brivelin.sixfoot.R.id.iv_logo;
        public static final int iv_splash = com.brivelin.sixfoot.R.id.iv_splash;
        public static final int iv_start = com.brivelin.sixfoot.R.id.iv_start;
        public static final int iv_titleBarWidget_dot_img = com.brivelin.sixfoot.R.id.iv_titleBarWidget_dot_img;
        public static final int iv_titleBarWidget_leftSecondBtn = com.brivelin.sixfoot.R.id.iv_titleBarWidget_leftSecondBtn;
        public static final int layout_desc = com.brivelin.sixfoot.R.id.layout_desc;
        public static final int layout_desc2 = com.brivelin.sixfoot.R.id.layout_desc2;
        public static final int layout_video_container = com.brivelin.sixfoot.R.id.layout_video_container;
        public static final int ll_progress = com.brivelin.sixfoot.R.id.ll_progress;
        public static final int ll_widgetTitleBar_right = com.brivelin.sixfoot.R.id.ll_widgetTitleBar_right;
        public static final int msg = com.brivelin.sixfoot.R.id.msg;
        public static final int progressbar = com.brivelin.sixfoot.R.id.progressbar;
        public static final int rating_view = com.brivelin.sixfoot.R.id.rating_view;
        public static final int rl_titleBarWidget_message = com.brivelin.sixfoot.R.id.rl_titleBarWidget_message;
        public static final int rl_titleBarWidget_titleBar = com.brivelin.sixfoot.R.id.rl_titleBarWidget_titleBar;
        public static final int sBottom = com.brivelin.sixfoot.R.id.sBottom;
        public static final int tv_downloadStatus = com.brivelin.sixfoot.R.id.tv_downloadStatus;
        public static final int tv_remain_des = com.brivelin.sixfoot.R.id.tv_remain_des;
        public static final int tv_remain_time = com.brivelin.sixfoot.R.id.tv_remain_time;
        public static final int tv_skip = com.brivelin.sixfoot.R.id.tv_skip;
        public static final int tv_title = com.brivelin.sixfoot.R.id.tv_title;
        public static final int tv_titleBarWidget_dot_number = com.brivelin.sixfoot.R.id.tv_titleBarWidget_dot_number;
        public static final int tv_titleBarWidget_rightBtn = com.brivelin.sixfoot.R.id.tv_titleBarWidget_rightBtn;
        public static final int tv_titleBarWidget_titelText = com.brivelin.sixfoot.R.id.tv_titleBarWidget_titelText;
        public static final int v_titleBarWidget_bottomDivider = com.brivelin.sixfoot.R.id.v_titleBarWidget_bottomDivider;
        public static final int v_titleBarWidget_titleBarBg = com.brivelin.sixfoot.R.id.v_titleBarWidget_titleBarBg;
        public static final int view_placeholder = com.brivelin.sixfoot.R.id.view_placeholder;
        public static final int xm_bottom_view = com.brivelin.sixfoot.R.id.xm_bottom_view;
        public static final int xm_container = com.brivelin.sixfoot.R.id.xm_container;
        public static final int xm_content = com.brivelin.sixfoot.R.id.xm_content;
        public static final int xm_divider = com.brivelin.sixfoot.R.id.xm_divider;
        public static final int xm_end_image_container = com.brivelin.sixfoot.R.id.xm_end_image_container;
        public static final int xm_fl_icon = com.brivelin.sixfoot.R.id.xm_fl_icon;
        public static final int xm_iv = com.brivelin.sixfoot.R.id.xm_iv;
        public static final int xm_iv_close = com.brivelin.sixfoot.R.id.xm_iv_close;
        public static final int xm_iv_close_fake = com.brivelin.sixfoot.R.id.xm_iv_close_fake;
        public static final int xm_iv_end_image = com.brivelin.sixfoot.R.id.xm_iv_end_image;
        public static final int xm_iv_icon = com.brivelin.sixfoot.R.id.xm_iv_icon;
        public static final int xm_iv_icon_help = com.brivelin.sixfoot.R.id.xm_iv_icon_help;
        public static final int xm_iv_label = com.brivelin.sixfoot.R.id.xm_iv_label;
        public static final int xm_iv_voice_status = com.brivelin.sixfoot.R.id.xm_iv_voice_status;
        public static final int xm_ll_bg = com.brivelin.sixfoot.R.id.xm_ll_bg;
        public static final int xm_ll_download = com.brivelin.sixfoot.R.id.xm_ll_download;
        public static final int xm_ll_people_num = com.brivelin.sixfoot.R.id.xm_ll_people_num;
        public static final int xm_ll_root = com.brivelin.sixfoot.R.id.xm_ll_root;
        public static final int xm_loading_progressbar = com.brivelin.sixfoot.R.id.xm_loading_progressbar;
        public static final int xm_progress_bar = com.brivelin.sixfoot.R.id.xm_progress_bar;
        public static final int xm_reward_over_progressbar = com.brivelin.sixfoot.R.id.xm_reward_over_progressbar;
        public static final int xm_reward_progressbar = com.brivelin.sixfoot.R.id.xm_reward_progressbar;
        public static final int xm_rl_bottom = com.brivelin.sixfoot.R.id.xm_rl_bottom;
        public static final int xm_rl_bottom_help = com.brivelin.sixfoot.R.id.xm_rl_bottom_help;
        public static final int xm_rl_container = com.brivelin.sixfoot.R.id.xm_rl_container;
        public static final int xm_rl_iv_help = com.brivelin.sixfoot.R.id.xm_rl_iv_help;
        public static final int xm_rs_starts = com.brivelin.sixfoot.R.id.xm_rs_starts;
        public static final int xm_shadow_cover = com.brivelin.sixfoot.R.id.xm_shadow_cover;
        public static final int xm_title_bar = com.brivelin.sixfoot.R.id.xm_title_bar;
        public static final int xm_title_bar_back_icon = com.brivelin.sixfoot.R.id.xm_title_bar_back_icon;
        public static final int xm_tv_close = com.brivelin.sixfoot.R.id.xm_tv_close;
        public static final int xm_tv_continue = com.brivelin.sixfoot.R.id.xm_tv_continue;
        public static final int xm_tv_desc = com.brivelin.sixfoot.R.id.xm_tv_desc;
        public static final int xm_tv_give_up = com.brivelin.sixfoot.R.id.xm_tv_give_up;
        public static final int xm_tv_name = com.brivelin.sixfoot.R.id.xm_tv_name;
        public static final int xm_tv_operation = com.brivelin.sixfoot.R.id.xm_tv_operation;
        public static final int xm_tv_people_num = com.brivelin.sixfoot.R.id.xm_tv_people_num;
        public static final int xm_tv_title = com.brivelin.sixfoot.R.id.xm_tv_title;
        public static final int xm_tv_wifi_tip = com.brivelin.sixfoot.R.id.xm_tv_wifi_tip;
        public static final int xm_video_container = com.brivelin.sixfoot.R.id.xm_video_container;
        public static final int xm_view_bg = com.brivelin.sixfoot.R.id.xm_view_bg;
        public static final int xm_view_gradient = com.brivelin.sixfoot.R.id.xm_view_gradient;
        public static final int xm_web_container = com.brivelin.sixfoot.R.id.xm_web_container;
    }

    public static final class layout {
        public static final int adv_image_media_cell = com.brivelin.sixfoot.R.layout.adv_image_media_cell;
        public static final int adv_image_media_cell_group = com.brivelin.sixfoot.R.layout.adv_image_media_cell_group;
        public static final int adv_image_media_cell_large = com.brivelin.sixfoot.R.layout.adv_image_media_cell_large;
        public static final int adv_image_media_cell_small = com.brivelin.sixfoot.R.layout.adv_image_media_cell_small;
        public static final int download_tip_view = com.brivelin.sixfoot.R.layout.download_tip_view;
        public static final int xm_activity_incentive = com.brivelin.sixfoot.R.layout.xm_activity_incentive;
        public static final int xm_activity_landing = com.brivelin.sixfoot.R.layout.xm_activity_landing;
        public static final int xm_douyin_videoplayview = com.brivelin.sixfoot.R.layout.xm_douyin_videoplayview;
        public static final int xm_download_notification_layout = com.brivelin.sixfoot.R.layout.xm_download_notification_layout;
        public static final int xm_download_notification_layout_dark = com.brivelin.sixfoot.R.layout.xm_download_notification_layout_dark;
        public static final int xm_feed_bar = com.brivelin.sixfoot.R.layout.xm_feed_bar;
        public static final int xm_interstitial_dialog = com.brivelin.sixfoot.R.layout.xm_interstitial_dialog;
        public static final int xm_layout_toast = com.brivelin.sixfoot.R.layout.xm_layout_toast;
        public static final int xm_reward_dialog_close = com.brivelin.sixfoot.R.layout.xm_reward_dialog_close;
        public static final int xm_reward_dialog_cover_style_h_1 = com.brivelin.sixfoot.R.layout.xm_reward_dialog_cover_style_h_1;
        public static final int xm_reward_dialog_cover_style_h_2 = com.brivelin.sixfoot.R.layout.xm_reward_dialog_cover_style_h_2;
        public static final int xm_reward_dialog_cover_style_h_3 = com.brivelin.sixfoot.R.layout.xm_reward_dialog_cover_style_h_3;
        public static final int xm_reward_dialog_cover_style_h_4 = com.brivelin.sixfoot.R.layout.xm_reward_dialog_cover_style_h_4;
        public static final int xm_reward_float_cover_style1 = com.brivelin.sixfoot.R.layout.xm_reward_float_cover_style1;
        public static final int xm_reward_float_cover_style10 = com.brivelin.sixfoot.R.layout.xm_reward_float_cover_style10;
        public static final int xm_reward_float_cover_style11 = com.brivelin.sixfoot.R.layout.xm_reward_float_cover_style11;
        public static final int xm_reward_float_cover_style2 = com.brivelin.sixfoot.R.layout.xm_reward_float_cover_style2;
        public static final int xm_reward_float_cover_style3 = com.brivelin.sixfoot.R.layout.xm_reward_float_cover_style3;
        public static final int xm_reward_float_cover_style4 = com.brivelin.sixfoot.R.layout.xm_reward_float_cover_style4;
        public static final int xm_reward_float_cover_style5 = com.brivelin.sixfoot.R.layout.xm_reward_float_cover_style5;
        public static final int xm_reward_float_cover_style6 = com.brivelin.sixfoot.R.layout.xm_reward_float_cover_style6;
        public static final int xm_reward_float_cover_style7 = com.brivelin.sixfoot.R.layout.xm_reward_float_cover_style7;
        public static final int xm_reward_float_cover_style9 = com.brivelin.sixfoot.R.layout.xm_reward_float_cover_style9;
        public static final int xm_reward_interrupt_progressbar = com.brivelin.sixfoot.R.layout.xm_reward_interrupt_progressbar;
        public static final int xm_reward_interrupt_progressbar1 = com.brivelin.sixfoot.R.layout.xm_reward_interrupt_progressbar1;
        public static final int xm_splash = com.brivelin.sixfoot.R.layout.xm_splash;
        public static final int xm_tail_dialog_style1 = com.brivelin.sixfoot.R.layout.xm_tail_dialog_style1;
        public static final int xm_tail_dialog_style10 = com.brivelin.sixfoot.R.layout.xm_tail_dialog_style10;
        public static final int xm_tail_dialog_style11 = com.brivelin.sixfoot.R.layout.xm_tail_dialog_style11;
        public static final int xm_tail_dialog_style2 = com.brivelin.sixfoot.R.layout.xm_tail_dialog_style2;
        public static final int xm_tail_dialog_style3 = com.brivelin.sixfoot.R.layout.xm_tail_dialog_style3;
        public static final int xm_tail_dialog_style5 = com.brivelin.sixfoot.R.layout.xm_tail_dialog_style5;
        public static final int xm_tail_dialog_style6 = com.brivelin.sixfoot.R.layout.xm_tail_dialog_style6;
        public static final int xm_tail_dialog_style7 = com.brivelin.sixfoot.R.layout.xm_tail_dialog_style7;
        public static final int xm_tail_dialog_style8 = com.brivelin.sixfoot.R.layout.xm_tail_dialog_style8;
        public static final int xm_tail_dialog_style9 = com.brivelin.sixfoot.R.layout.xm_tail_dialog_style9;
        public static final int xm_tail_dialog_style_h_1 = com.brivelin.sixfoot.R.layout.xm_tail_dialog_style_h_1;
        public static final int xm_tail_dialog_style_h_2 = com.brivelin.sixfoot.R.layout.xm_tail_dialog_style_h_2;
        public static final int xm_tail_dialog_style_h_3 = com.brivelin.sixfoot.R.layout.xm_tail_dialog_style_h_3;
        public static final int xm_tail_dialog_style_h_4 = com.brivelin.sixfoot.R.layout.xm_tail_dialog_style_h_4;
        public static final int xm_video_error_dialog = com.brivelin.sixfoot.R.layout.xm_video_error_dialog;
    }

    public static final class string {
        public static final int app_name = com.brivelin.sixfoot.R.string.app_name;
        public static final int xm_ad_download_im = com.brivelin.sixfoot.R.string.xm_ad_download_im;
        public static final int xm_ad_view_text = com.brivelin.sixfoot.R.string.xm_ad_view_text;
        public static final int xm_app_downloading_please_wait = com.brivelin.sixfoot.R.string.xm_app_downloading_please_wait;
        public static final int xm_close = com.brivelin.sixfoot.R.string.xm_close;
        public static final int xm_continue_play = com.brivelin.sixfoot.R.string.xm_continue_play;
        public static final int xm_feed_load_network_error_not_available = com.brivelin.sixfoot.R.string.xm_feed_load_network_error_not_available;
        public static final int xm_net_error = com.brivelin.sixfoot.R.string.xm_net_error;
        public static final int xm_rating_score = com.brivelin.sixfoot.R.string.xm_rating_score;
        public static final int xm_start_download = com.brivelin.sixfoot.R.string.xm_start_download;
    }

    public static final class style {
        public static final int InterstitialStyle = com.brivelin.sixfoot.R.style.InterstitialStyle;
        public static final int XMDialogStyle = com.brivelin.sixfoot.R.style.XMDialogStyle;
        public static final int XMDialogStyleLight = com.brivelin.sixfoot.R.style.XMDialogStyleLight;
    }

    public static final class styleable {
        public static final int[] CircleProgressBar = com.brivelin.sixfoot.R.styleable.CircleProgressBar;
        public static final int CircleProgressBar_circleBgColor = com.brivelin.sixfoot.R.styleable.CircleProgressBar_circleBgColor;
        public static final int CircleProgressBar_circleBlank = com.brivelin.sixfoot.R.styleable.CircleProgressBar_circleBlank;
        public static final int CircleProgressBar_circleContSize = com.brivelin.sixfoot.R.styleable.CircleProgressBar_circleContSize;
        public static final int CircleProgressBar_circleRoundColor = com.brivelin.sixfoot.R.styleable.CircleProgressBar_circleRoundColor;
        public static final int CircleProgressBar_circleRoundProgressColor = com.brivelin.sixfoot.R.styleable.CircleProgressBar_circleRoundProgressColor;
        public static final int CircleProgressBar_circleRoundWidth = com.brivelin.sixfoot.R.styleable.CircleProgressBar_circleRoundWidth;
        public static final int CircleProgressBar_circleTextColor = com.brivelin.sixfoot.R.styleable.CircleProgressBar_circleTextColor;
        public static final int CircleProgressBar_circleTextSize = com.brivelin.sixfoot.R.styleable.CircleProgressBar_circleTextSize;
        public static final int CircleProgressBar_circleTypeface = com.brivelin.sixfoot.R.styleable.CircleProgressBar_circleTypeface;

        public static final int[] RatingView = com.brivelin.sixfoot.R.styleable.RatingView;
        public static final int RatingView_background_empty = com.brivelin.sixfoot.R.styleable.RatingView_background_empty;
        public static final int RatingView_background_filled = com.brivelin.sixfoot.R.styleable.RatingView_background_filled;
        public static final int RatingView_background_half_filled = com.brivelin.sixfoot.R.styleable.RatingView_background_half_filled;
        public static final int RatingView_num_rating = com.brivelin.sixfoot.R.styleable.RatingView_num_rating;
        public static final int RatingView_num_stars = com.brivelin.sixfoot.R.styleable.RatingView_num_stars;
        public static final int RatingView_starts_width = com.brivelin.sixfoot.R.styleable.RatingView_starts_width;
        public static final int RatingView_step_space = com.brivelin.sixfoot.R.styleable.RatingView_step_space;

        public static final int[] RoundCornerImageView = com.brivelin.sixfoot.R.styleable.RoundCornerImageView;
        public static final int RoundCornerImageView_roundCornerRadius = com.brivelin.sixfoot.R.styleable.RoundCornerImageView_roundCornerRadius;

        public static final int[] RoundImageView = com.brivelin.sixfoot.R.styleable.RoundImageView;
        public static final int RoundImageView_cornerRadius = com.brivelin.sixfoot.R.styleable.RoundImageView_cornerRadius;
    }

    public static final class xml {
        public static final int xm_file_path = com.brivelin.sixfoot.R.xml.xm_file_path;
    }
}
