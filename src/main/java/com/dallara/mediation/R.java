package com.dallara.mediation;

public final class R {

    public static final class attr {
        public static final int background_empty = com.d.a.a_2.c_2.ac;
        public static final int background_filled = com.d.a.a_2.c_2.ad;
        public static final int background_half_filled = com.d.a.a_2.c_2.ae;
        public static final int circleBgColor = com.d.a.a_2.c_2.aD;
        public static final int circleBlank = com.d.a.a_2.c_2.aE;
        public static final int circleContSize = com.d.a.a_2.c_2.aF;
        public static final int circleRoundColor = com.d.a.a_2.c_2.aG;
        public static final int circleRoundProgressColor = com.d.a.a_2.c_2.aH;
        public static final int circleRoundWidth = com.d.a.a_2.c_2.aI;
        public static final int circleTextColor = com.d.a.a_2.c_2.aJ;
        public static final int circleTextSize = com.d.a.a_2.c_2.aK;
        public static final int circleTypeface = com.d.a.a_2.c_2.aL;
        public static final int cornerRadius = com.d.a.a_2.c_2.bo;
        public static final int num_rating = com.d.a.a_2.c_2.ds;
        public static final int num_stars = com.d.a.a_2.c_2.dt;
        public static final int roundCornerRadius = com.d.a.a_2.c_2.dX;
        public static final int starts_width = com.d.a.a_2.c_2.es;
        public static final int step_space = com.d.a.a_2.c_2.ey;
    }

    public static final class color {
        public static final int reward_dialog_ad_title_text_color_dark = com.d.a.a_2.e_2.aY;
        public static final int xm_black = com.d.a.a_2.e_2.cl;
        public static final int xm_feed_main_background = com.d.a.a_2.e_2.cm;
        public static final int xm_feed_setting_item_line = com.d.a.a_2.e_2.cn;
        public static final int xm_feed_statusbar_color = com.d.a.a_2.e_2.co;
        public static final int xm_feed_title_bar = com.d.a.a_2.e_2.cp;
        public static final int xm_feed_title_bar_right_text = com.d.a.a_2.e_2.cq;
        public static final int xm_reward_dialog_download_color = com.d.a.a_2.e_2.cr;
        public static final int xm_transparent = com.d.a.a_2.e_2.cs;
        public static final int xm_white = com.d.a.a_2.e_2.ct;
    }

    public static final class dimen {
        public static final int xm_title_bar_height = com.d.a.a_2.f.co;
    }

    public static final class drawable {
        public static final int ad_douyin_video_start = com.d.a.a_2.g.aF;
        public static final int ad_reward_bg_btn_style10 = com.d.a.a_2.g.aG;
        public static final int ad_reward_bg_btn_style11 = com.d.a.a_2.g.aH;
        public static final int ad_reward_bg_btn_style11_dialog = com.d.a.a_2.g.aI;
        public static final int ad_reward_bg_btn_style2 = com.d.a.a_2.g.aJ;
        public static final int ad_reward_bg_btn_style5 = com.d.a.a_2.g.aK;
        public static final int ad_reward_bg_btn_style6 = com.d.a.a_2.g.aL;
        public static final int ad_reward_bg_btn_style9 = com.d.a.a_2.g.aM;
        public static final int ad_reward_bg_circle_gray_style3 = com.d.a.a_2.g.aN;
        public static final int ad_reward_bg_dialog_btn_style5 = com.d.a.a_2.g.aO;
        public static final int ad_reward_bg_dialog_style4 = com.d.a.a_2.g.aP;
        public static final int ad_reward_bg_label_style1 = com.d.a.a_2.g.aQ;
        public static final int ad_reward_bg_label_style5 = com.d.a.a_2.g.aR;
        public static final int ad_reward_bg_plane_style11 = com.d.a.a_2.g.aS;
        public static final int ad_reward_bg_plane_style5 = com.d.a.a_2.g.aT;
        public static final int ad_reward_bg_shader_style1 = com.d.a.a_2.g.aU;
        public static final int ad_reward_bg_switch_style1 = com.d.a.a_2.g.aV;
        public static final int ad_reward_btn_close_fake_style1 = com.d.a.a_2.g.aW;
        public static final int ad_reward_btn_close_fake_style2 = com.d.a.a_2.g.aX;
        public static final int ad_reward_ic_close_white_style4 = com.d.a.a_2.g.aY;
        public static final int ad_reward_ic_close_white_style9 = com.d.a.a_2.g.aZ;
        public static final int ad_reward_ic_download_style5 = com.d.a.a_2.g.ba;
        public static final int ad_reward_ic_gold_style4 = com.d.a.a_2.g.bb;
        public static final int ad_reward_ic_people_style3 = com.d.a.a_2.g.bc;
        public static final int ad_reward_ic_star_full = com.d.a.a_2.g.bd;
        public static final int ad_reward_ic_star_half = com.d.a.a_2.g.be;
        public static final int ad_reward_ic_star_none = com.d.a.a_2.g.bf;
        public static final int ad_reward_ic_voice_off_h_style1 = com.d.a.a_2.g.bg;
        public static final int ad_reward_ic_voice_off_style3 = com.d.a.a_2.g.bh;
        public static final int ad_reward_ic_voice_off_style9 = com.d.a.a_2.g.bi;
        public static final int ad_reward_ic_voice_on_h_style1 = com.d.a.a_2.g.bj;
        public static final int ad_reward_ic_voice_on_style3 = com.d.a.a_2.g.bk;
        public static final int ad_reward_ic_voice_on_style9 = com.d.a.a_2.g.bl;
        public static final int ad_reward_interrupt_progressbar_bg1 = com.d.a.a_2.g.bm;
        public static final int ad_reward_interrupt_progressbar_bg2 = com.d.a.a_2.g.bn;
        public static final int adv_banner_bg = com.d.a.a_2.g.bo;
        public static final int adv_default_bg = com.d.a.a_2.g.bp;
        public static final int adv_label = com.d.a.a_2.g.bq;
        public static final int adv_material_view_go_detail = com.d.a.a_2.g.br;
        public static final int ic_progress = com.d.a.a_2.g.ce;
        public static final int icon_interstitial_close = com.d.a.a_2.g.cf;
        public static final int progress_rotate = com.d.a.a_2.g.dO;
        public static final int ratingbar_full_empty = com.d.a.a_2.g.dP;
        public static final int ratingbar_full_filled = com.d.a.a_2.g.dQ;
        public static final int ratingbar_half_full_filled = com.d.a.a_2.g.dR;
        public static final int shape_skip = com.d.a.a_2.g.dS;
        public static final int xm_adv_label_round = com.d.a.a_2.g.fN;
        public static final int xm_back = com.d.a.a_2.g.fO;
        public static final int xm_download_progressbar_drawable = com.d.a.a_2.g.fP;
        public static final int xm_feed_close_icon = com.d.a.a_2.g.fQ;
        public static final int xm_icon_enable_voice = com.d.a.a_2.g.fR;
        public static final int xm_icon_mute_voice = com.d.a.a_2.g.fS;
        public static final int xm_icon_people = com.d.a.a_2.g.fT;
        public static final int xm_label_csj_plus = com.d.a.a_2.g.fU;
        public static final int xm_label_csj_plus_round = com.d.a.a_2.g.fV;
        public static final int xm_label_gdt_plus = com.d.a.a_2.g.fW;
        public static final int xm_label_gdt_plus_round = com.d.a.a_2.g.fX;
        public static final int xm_label_ks_plus = com.d.a.a_2.g.fY;
        public static final int xm_ll_down_btn = com.d.a.a_2.g.fZ;
        public static final int xm_ll_down_red_btn = com.d.a.a_2.g.ga;
        public static final int xm_net_error = com.d.a.a_2.g.gb;
        public static final int xm_red_btn = com.d.a.a_2.g.gc;
        public static final int xm_reward_arrow_right = com.d.a.a_2.g.gd;
        public static final int xm_reward_close1 = com.d.a.a_2.g.ge;
        public static final int xm_reward_close2 = com.d.a.a_2.g.gf;
        public static final int xm_reward_gradient_bg7 = com.d.a.a_2.g.gg;
        public static final int xm_reward_progressbar_drawable = com.d.a.a_2.g.gh;
        public static final int xm_reward_sharp_bg1 = com.d.a.a_2.g.gi;
        public static final int xm_reward_sharp_bg2 = com.d.a.a_2.g.gj;
        public static final int xm_reward_sharp_dialog_bg2 = com.d.a.a_2.g.gk;
        public static final int xm_shape_ad_text_bg = com.d.a.a_2.g.gl;
        public static final int xm_shape_black_trans_big_radius = com.d.a.a_2.g.gm;
        public static final int xm_shape_toast = com.d.a.a_2.g.gn;
        public static final int xm_shape_white_bg = com.d.a.a_2.g.go;
        public static final int xm_tv_reward_ad = com.d.a.a_2.g.gp;
        public static final int xm_tv_reward_ad3 = com.d.a.a_2.g.gq;
        public static final int xm_web_progressbar = com.d.a.a_2.g.gr;
    }

    public static final class id {
        public static final int adv_action_view = com.d.a.a_2.h.v;
        public static final int adv_custom_render_container = com.d.a.a_2.h.w;
        public static final int adv_desc_view = com.d.a.a_2.h.x;
        public static final int adv_desc_view2 = com.d.a.a_2.h.y;
        public static final int adv_icon_view = com.d.a.a_2.h.z;
        public static final int adv_image_media_cell_group = com.d.a.a_2.h.A;
        public static final int adv_image_media_cell_group_stub = com.d.a.a_2.h.B;
        public static final int adv_image_media_cell_large = com.d.a.a_2.h.C;
        public static final int adv_image_media_cell_large_stub = com.d.a.a_2.h.D;
        public static final int adv_image_media_cell_small = com.d.a.a_2.h.E;
        public static final int adv_image_media_cell_small_stub = com.d.a.a_2.h.F;
        public static final int adv_info_bar = com.d.a.a_2.h.G;
        public static final int adv_iv_image_media_cell_large = com.d.a.a_2.h.H;
        public static final int adv_iv_image_media_cell_small = com.d.a.a_2.h.I;
        public static final int adv_ks_splash_container = com.d.a.a_2.h.J;
        public static final int adv_label_view = com.d.a.a_2.h.K;
        public static final int adv_media_view = com.d.a.a_2.h.L;
        public static final int adv_template_render_container = com.d.a.a_2.h.N;
        public static final int adv_title_bar = com.d.a.a_2.h.O;
        public static final int adv_title_view = com.d.a.a_2.h.P;
        public static final int download_notification_progress = com.d.a.a_2.h.ay;
        public static final int download_notification_progressbar = com.d.a.a_2.h.az;
        public static final int download_notification_title = com.d.a.a_2.h.aA;
        public static final int imgBtn_titleBarWidget_leftImgBtn = com.d.a.a_2.h.aO;
        public static final int imgBtn_titleBarWidget_rightImgBtn = com.d.a.a_2.h.aP;
        public static final int iv_logo = com.d.a.a_2.h.aT;
        public static final int iv_splash = com.d.a.a_2.h.aU;
        public static final int iv_start = com.d.a.a_2.h.aV;
        public static final int iv_titleBarWidget_dot_img = com.d.a.a_2.h.aW;
        public static final int iv_titleBarWidget_leftSecondBtn = com.d.a.a_2.h.aX;
        public static final int layout_desc = com.d.a.a_2.h.dR;
        public static final int layout_desc2 = com.d.a.a_2.h.dS;
        public static final int layout_video_container = com.d.a.a_2.h.dT;
        public static final int ll_progress = com.d.a.a_2.h.dZ;
        public static final int ll_widgetTitleBar_right = com.d.a.a_2.h.ea;
        public static final int msg = com.d.a.a_2.h.ef;
        public static final int progressbar = com.d.a.a_2.h.et;
        public static final int rating_view = com.d.a.a_2.h.ev;
        public static final int rl_titleBarWidget_message = com.d.a.a_2.h.ez;
        public static final int rl_titleBarWidget_titleBar = com.d.a.a_2.h.eA;
        public static final int sBottom = com.d.a.a_2.h.eB;
        public static final int tv_downloadStatus = com.d.a.a_2.h.io;
        public static final int tv_remain_des = com.d.a.a_2.h.ip;
        public static final int tv_remain_time = com.d.a.a_2.h.iq;
        public static final int tv_skip = com.d.a.a_2.h.ir;
        public static final int tv_title = com.d.a.a_2.h.is;
        public static final int tv_titleBarWidget_dot_number = com.d.a.a_2.h.it;
        public static final int tv_titleBarWidget_rightBtn = com.d.a.a_2.h.iu;
        public static final int tv_titleBarWidget_titelText = com.d.a.a_2.h.iv;
        public static final int v_titleBarWidget_bottomDivider = com.d.a.a_2.h.iy;
        public static final int v_titleBarWidget_titleBarBg = com.d.a.a_2.h.iz;
        public static final int view_placeholder = com.d.a.a_2.h.iB;
        public static final int xm_bottom_view = com.d.a.a_2.h.iE;
        public static final int xm_container = com.d.a.a_2.h.iF;
        public static final int xm_content = com.d.a.a_2.h.iG;
        public static final int xm_divider = com.d.a.a_2.h.iH;
        public static final int xm_end_image_container = com.d.a.a_2.h.iI;
        public static final int xm_fl_icon = com.d.a.a_2.h.iJ;
        public static final int xm_iv = com.d.a.a_2.h.iK;
        public static final int xm_iv_close = com.d.a.a_2.h.iL;
        public static final int xm_iv_close_fake = com.d.a.a_2.h.iM;
        public static final int xm_iv_end_image = com.d.a.a_2.h.iN;
        public static final int xm_iv_icon = com.d.a.a_2.h.iO;
        public static final int xm_iv_icon_help = com.d.a.a_2.h.iP;
        public static final int xm_iv_label = com.d.a.a_2.h.iQ;
        public static final int xm_iv_voice_status = com.d.a.a_2.h.iR;
        public static final int xm_ll_bg = com.d.a.a_2.h.iS;
        public static final int xm_ll_download = com.d.a.a_2.h.iT;
        public static final int xm_ll_people_num = com.d.a.a_2.h.iU;
        public static final int xm_ll_root = com.d.a.a_2.h.iV;
        public static final int xm_loading_progressbar = com.d.a.a_2.h.iW;
        public static final int xm_progress_bar = com.d.a.a_2.h.iX;
        public static final int xm_reward_over_progressbar = com.d.a.a_2.h.iY;
        public static final int xm_reward_progressbar = com.d.a.a_2.h.iZ;
        public static final int xm_rl_bottom = com.d.a.a_2.h.ja;
        public static final int xm_rl_bottom_help = com.d.a.a_2.h.jb;
        public static final int xm_rl_container = com.d.a.a_2.h.jc;
        public static final int xm_rl_iv_help = com.d.a.a_2.h.jd;
        public static final int xm_rs_starts = com.d.a.a_2.h.je;
        public static final int xm_shadow_cover = com.d.a.a_2.h.jf;
        public static final int xm_title_bar = com.d.a.a_2.h.jg;
        public static final int xm_title_bar_back_icon = com.d.a.a_2.h.jh;
        public static final int xm_tv_close = com.d.a.a_2.h.ji;
        public static final int xm_tv_continue = com.d.a.a_2.h.jj;
        public static final int xm_tv_desc = com.d.a.a_2.h.jk;
        public static final int xm_tv_give_up = com.d.a.a_2.h.jl;
        public static final int xm_tv_name = com.d.a.a_2.h.jm;
        public static final int xm_tv_operation = com.d.a.a_2.h.jn;
        public static final int xm_tv_people_num = com.d.a.a_2.h.jo;
        public static final int xm_tv_title = com.d.a.a_2.h.jp;
        public static final int xm_tv_wifi_tip = com.d.a.a_2.h.jq;
        public static final int xm_video_container = com.d.a.a_2.h.jr;
        public static final int xm_view_bg = com.d.a.a_2.h.js;
        public static final int xm_view_gradient = com.d.a.a_2.h.jt;
        public static final int xm_web_container = com.d.a.a_2.h.ju;
    }

    public static final class layout {
        public static final int adv_image_media_cell = com.d.a.a_2.j.B;
        public static final int adv_image_media_cell_group = com.d.a.a_2.j.C;
        public static final int adv_image_media_cell_large = com.d.a.a_2.j.D;
        public static final int adv_image_media_cell_small = com.d.a.a_2.j.E;
        public static final int download_tip_view = com.d.a.a_2.j.V;
        public static final int xm_activity_incentive = com.d.a.a_2.j.cl;
        public static final int xm_activity_landing = com.d.a.a_2.j.cm;
        public static final int xm_douyin_videoplayview = com.d.a.a_2.j.cn;
        public static final int xm_download_notification_layout = com.d.a.a_2.j.co;
        public static final int xm_download_notification_layout_dark = com.d.a.a_2.j.cp;
        public static final int xm_feed_bar = com.d.a.a_2.j.cq;
        public static final int xm_interstitial_dialog = com.d.a.a_2.j.cr;
        public static final int xm_layout_toast = com.d.a.a_2.j.cs;
        public static final int xm_reward_dialog_close = com.d.a.a_2.j.ct;
        public static final int xm_reward_dialog_cover_style_h_1 = com.d.a.a_2.j.cu;
        public static final int xm_reward_dialog_cover_style_h_2 = com.d.a.a_2.j.cv;
        public static final int xm_reward_dialog_cover_style_h_3 = com.d.a.a_2.j.cw;
        public static final int xm_reward_dialog_cover_style_h_4 = com.d.a.a_2.j.cx;
        public static final int xm_reward_float_cover_style1 = com.d.a.a_2.j.cy;
        public static final int xm_reward_float_cover_style10 = com.d.a.a_2.j.cz;
        public static final int xm_reward_float_cover_style11 = com.d.a.a_2.j.cA;
        public static final int xm_reward_float_cover_style2 = com.d.a.a_2.j.cB;
        public static final int xm_reward_float_cover_style3 = com.d.a.a_2.j.cC;
        public static final int xm_reward_float_cover_style4 = com.d.a.a_2.j.cD;
        public static final int xm_reward_float_cover_style5 = com.d.a.a_2.j.cE;
        public static final int xm_reward_float_cover_style6 = com.d.a.a_2.j.cF;
        public static final int xm_reward_float_cover_style7 = com.d.a.a_2.j.cG;
        public static final int xm_reward_float_cover_style9 = com.d.a.a_2.j.cH;
        public static final int xm_reward_interrupt_progressbar = com.d.a.a_2.j.cI;
        public static final int xm_reward_interrupt_progressbar1 = com.d.a.a_2.j.cJ;
        public static final int xm_splash = com.d.a.a_2.j.cK;
        public static final int xm_tail_dialog_style1 = com.d.a.a_2.j.cL;
        public static final int xm_tail_dialog_style10 = com.d.a.a_2.j.cM;
        public static final int xm_tail_dialog_style11 = com.d.a.a_2.j.cN;
        public static final int xm_tail_dialog_style2 = com.d.a.a_2.j.cO;
        public static final int xm_tail_dialog_style3 = com.d.a.a_2.j.cP;
        public static final int xm_tail_dialog_style5 = com.d.a.a_2.j.cQ;
        public static final int xm_tail_dialog_style6 = com.d.a.a_2.j.cR;
        public static final int xm_tail_dialog_style7 = com.d.a.a_2.j.cS;
        public static final int xm_tail_dialog_style8 = com.d.a.a_2.j.cT;
        public static final int xm_tail_dialog_style9 = com.d.a.a_2.j.cU;
        public static final int xm_tail_dialog_style_h_1 = com.d.a.a_2.j.cV;
        public static final int xm_tail_dialog_style_h_2 = com.d.a.a_2.j.cW;
        public static final int xm_tail_dialog_style_h_3 = com.d.a.a_2.j.cX;
        public static final int xm_tail_dialog_style_h_4 = com.d.a.a_2.j.cY;
        public static final int xm_video_error_dialog = com.d.a.a_2.j.cZ;
    }

    public static final class string {
        public static final int app_name = com.d.a.a_2.k.D;
        public static final int xm_ad_download_im = com.d.a.a_2.k.bC;
        public static final int xm_ad_view_text = com.d.a.a_2.k.bD;
        public static final int xm_app_downloading_please_wait = com.d.a.a_2.k.bE;
        public static final int xm_close = com.d.a.a_2.k.bF;
        public static final int xm_continue_play = com.d.a.a_2.k.bG;
        public static final int xm_feed_load_network_error_not_available = com.d.a.a_2.k.bH;
        public static final int xm_net_error = com.d.a.a_2.k.bI;
        public static final int xm_rating_score = com.d.a.a_2.k.bJ;
        public static final int xm_start_download = com.d.a.a_2.k.bK;
    }

    public static final class style {
        public static final int InterstitialStyle = com.d.a.a_2.l.ci;
        public static final int XMDialogStyle = com.d.a.a_2.l.gp;
        public static final int XMDialogStyleLight = com.d.a.a_2.l.gq;
    }

    public static final class styleable {
        public static final int[] CircleProgressBar = com.d.a.a_2.m.ds;
        public static final int CircleProgressBar_circleBgColor = com.d.a.a_2.m.dt;
        public static final int CircleProgressBar_circleBlank = com.d.a.a_2.m.du;
        public static final int CircleProgressBar_circleContSize = com.d.a.a_2.m.dv;
        public static final int CircleProgressBar_circleRoundColor = com.d.a.a_2.m.dw;
        public static final int CircleProgressBar_circleRoundProgressColor = com.d.a.a_2.m.dx;
        public static final int CircleProgressBar_circleRoundWidth = com.d.a.a_2.m.dy;
        public static final int CircleProgressBar_circleTextColor = com.d.a.a_2.m.dz;
        public static final int CircleProgressBar_circleTextSize = com.d.a.a_2.m.dA;
        public static final int CircleProgressBar_circleTypeface = com.d.a.a_2.m.dB;

        public static final int[] RatingView = com.d.a.a_2.m.gE;
        public static final int RatingView_background_empty = com.d.a.a_2.m.gF;
        public static final int RatingView_background_filled = com.d.a.a_2.m.gG;
        public static final int RatingView_background_half_filled = com.d.a.a_2.m.gH;
        public static final int RatingView_num_rating = com.d.a.a_2.m.gI;
        public static final int RatingView_num_stars = com.d.a.a_2.m.gJ;
        public static final int RatingView_starts_width = com.d.a.a_2.m.gK;
        public static final int RatingView_step_space = com.d.a.a_2.m.gL;

        public static final int[] RoundCornerImageView = com.d.a.a_2.m.hb;
        public static final int RoundCornerImageView_roundCornerRadius = com.d.a.a_2.m.hc;

        public static final int[] RoundImageView = com.d.a.a_2.m.hd;
        public static final int RoundImageView_cornerRadius = com.d.a.a_2.m.he;
    }

    public static final class xml {
        public static final int xm_file_path = com.d.a.a_2.n.c;
    }
}
