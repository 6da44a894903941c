package com.elvedex.richman;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static final int cpvBlockAngle = 2130903339;

    public static final int cpvCapRound = 2130903340;

    public static final int cpvCirclePadding = 2130903341;

    public static final int cpvDuration = 2130903342;

    public static final int cpvLabelPaddingBottom = 2130903343;

    public static final int cpvLabelPaddingLeft = 2130903344;

    public static final int cpvLabelPaddingRight = 2130903345;

    public static final int cpvLabelPaddingTop = 2130903346;

    public static final int cpvLabelText = 2130903347;

    public static final int cpvLabelTextColor = 2130903348;

    public static final int cpvLabelTextSize = 2130903349;

    public static final int cpvMax = 2130903350;

    public static final int cpvNormalColor = 2130903351;

    public static final int cpvProgress = 2130903352;

    public static final int cpvProgressColor = 2130903353;

    public static final int cpvShowLabel = 2130903354;

    public static final int cpvShowTick = 2130903355;

    public static final int cpvStartAngle = 2130903356;

    public static final int cpvStrokeWidth = 2130903357;

    public static final int cpvSweepAngle = 2130903358;

    public static final int cpvTickOffsetAngle = 2130903359;

    public static final int cpvTickSplitAngle = 2130903360;

    public static final int cpvTurn = 2130903361;
  }

  public static final class color {
    private color() {}

    public static final int color_000000 = 2131034158;

    public static final int color_1E293D = 2131034159;

    public static final int color_2A89FE = 2131034160;

    public static final int color_333333 = 2131034161;

    public static final int color_3A3A3A = 2131034162;

    public static final int color_46A2FF = 2131034163;

    public static final int color_49E8C9 = 2131034164;

    public static final int color_999999 = 2131034165;

    public static final int color_9A9A9A = 2131034166;

    public static final int color_BEBEBE = 2131034167;

    public static final int color_C9C9C9 = 2131034168;

    public static final int color_DBFF5E00 = 2131034169;

    public static final int color_DE0F0F0F = 2131034170;

    public static final int color_E6000000 = 2131034171;

    public static final int color_E69A9A9A = 2131034172;

    public static final int color_F9F9F9 = 2131034173;

    public static final int color_FF8000 = 2131034174;

    public static final int color_FFD300 = 2131034175;

    public static final int color_cf4a2f = 2131034176;

    public static final int white = 2131034719;
  }

  public static final class drawable {
    private drawable() {}

    public static final int bg_2a89fe_r23 = 2131165275;

    public static final int bg_f5f6f7_r10 = 2131165276;

    public static final int bg_sdbdbdb_r2 = 2131165277;

    public static final int bg_splash_progress = 2131165278;

    public static final int bg_splash_progress_bar = 2131165279;

    public static final int bg_step_progress = 2131165280;

    public static final int bg_step_progress_bar = 2131165281;

    public static final int ic_launcher_background = 2131165297;

    public static final int ic_launcher_foreground = 2131165298;

    public static final int ic_launcher_step_background = 2131165299;

    public static final int ic_launcher_step_foreground = 2131165300;

    public static final int mine_tab_selector = 2131165326;

    public static final int start_agreement_agree_bg = 2131165350;

    public static final int start_agreement_bg = 2131165351;

    public static final int step_bg_white_r12 = 2131165352;

    public static final int step_signed_bg = 2131165353;

    public static final int step_tab_selector = 2131165354;

    public static final int tab_layout_text = 2131165355;
  }

  public static final class id {
    public static final int btn_back;

    public static final int btn_delete_pic_1;

    public static final int btn_delete_pic_2;

    public static final int btn_delete_pic_3;

    public static final int btn_select_advice;

    public static final int btn_select_func;

    public static final int btn_select_other;

    public static final int btn_select_pic;

    public static final int btn_submit;

    public static final int container;

    public static final int csl_bottom = 2131230864;

    public static final int csl_deed = 2131230865;

    public static final int csl_middle = 2131230866;

    public static final int cpv_progress;

    public static final int edit_feedback;

    public static final int img_big;

    public static final int img_content_1;

    public static final int img_content_2;

    public static final int img_content_3;

    public static final int iv_about_logo = 2131230962;

    public static final int iv_bottom = 2131230963;

    public static final int iv_me_header = 2131230964;

    public static final int iv_me_title = 2131230965;

    public static final int iv_step_account = 2131230966;

    public static final int iv_walk_1;

    public static final int iv_walk_2;

    public static final int iv_walk_3;

    public static final int iv_walk_4;

    public static final int iv_walk_5;

    public static final int iv_walk_6;

    public static final int iv_walk_7 = 2131230973;

    public static final int iv_web_back;

    public static final int layout_img_1;

    public static final int layout_img_2;

    public static final int layout_img_3;

    public static final int ll_about;

    public static final int ll_agree;

    public static final int ll_content;

    public static final int ll_feedback;

    public static final int ll_priviate;

    public static final int ll_refuse;

    public static final int ll_step_count = 2131230996;

    public static final int ll_user;

    public static final int pb_step_progress = 2131231088;

    public static final int pb_start_progress;

    public static final int tab_layout = 2131231168;

    public static final int title_bar = 2131231205;

    public static final int tv_agree;

    public static final int tv_agree_still;

    public static final int tv_calendar;

    public static final int tv_ckyhxy;

    public static final int tv_data = 2131231223;

    public static final int tv_day = 2131231224;

    public static final int tv_day_account;

    public static final int tv_disagree;

    public static final int tv_disagree_again;

    public static final int tv_edit_length;

    public static final int tv_head = 2131231229;

    public static final int tv_privacy;

    public static final int tv_sign;

    public static final int tv_sport = 2131231232;

    public static final int tv_step_bs = 2131231233;

    public static final int tv_step_bs_account;

    public static final int tv_step_count;

    public static final int tv_tab_icon = 2131231236;

    public static final int tv_tab_name = 2131231237;

    public static final int tv_tips = 2131231238;

    public static final int tv_user_term;

    public static final int tv_version_name;

    public static final int tv_walk_1 = 2131231241;

    public static final int tv_walk_2 = 2131231242;

    public static final int tv_walk_3 = 2131231243;

    public static final int tv_walk_4 = 2131231244;

    public static final int tv_walk_5 = 2131231245;

    public static final int tv_walk_6 = 2131231246;

    public static final int tv_walk_7 = 2131231247;

    public static final int tv_web_title;

    public static final int tv_wmfczs;

    public static final int view_big_img;

    public static final int view_top = 2131231258;

    public static final int vp = 2131231265;

    static {
      btn_back = 2131230818;
      btn_delete_pic_1 = 2131230819;
      btn_delete_pic_2 = 2131230820;
      btn_delete_pic_3 = 2131230821;
      btn_select_advice = 2131230822;
      btn_select_func = 2131230823;
      btn_select_other = 2131230824;
      btn_select_pic = 2131230825;
      btn_submit = 2131230826;
      container = 2131230855;
      cpv_progress = 2131230863;
      edit_feedback = 2131230904;
      img_big = 2131230947;
      img_content_1 = 2131230948;
      img_content_2 = 2131230949;
      img_content_3 = 2131230950;
      iv_walk_1 = 2131230967;
      iv_walk_2 = 2131230968;
      iv_walk_3 = 2131230969;
      iv_walk_4 = 2131230970;
      iv_walk_5 = 2131230971;
      iv_walk_6 = 2131230972;
      iv_web_back = 2131230974;
      layout_img_1 = 2131230979;
      layout_img_2 = 2131230980;
      layout_img_3 = 2131230981;
      ll_about = 2131230990;
      ll_agree = 2131230991;
      ll_content = 2131230992;
      ll_feedback = 2131230993;
      ll_priviate = 2131230994;
      ll_refuse = 2131230995;
      ll_user = 2131230997;
      pb_start_progress = 2131231087;
      tv_agree = 2131231219;
      tv_agree_still = 2131231220;
      tv_calendar = 2131231221;
      tv_ckyhxy = 2131231222;
      tv_day_account = 2131231225;
      tv_disagree = 2131231226;
      tv_disagree_again = 2131231227;
      tv_edit_length = 2131231228;
      tv_privacy = 2131231230;
      tv_sign = 2131231231;
      tv_step_bs_account = 2131231234;
      tv_step_count = 2131231235;
      tv_user_term = 2131231239;
      tv_version_name = 2131231240;
      tv_web_title = 2131231248;
      tv_wmfczs = 2131231249;
      view_big_img = 2131231256;
    }

    private id() {}
  }

  public static final class layout {
    private layout() {}

    public static final int activity_about_us = 2131427356;

    public static final int activity_feed_back = 2131427357;

    public static final int activity_start = 2131427358;

    public static final int activity_step = 2131427359;

    public static final int activity_web = 2131427360;

    public static final int dialog_start_agreement = 2131427377;

    public static final int fragment_mine = 2131427378;

    public static final int fragment_step = 2131427379;

    public static final int tab_layout = 2131427436;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int about_back = 2131558400;

    public static final int ic_launcher_step = 2131558401;

    public static final int ic_launcher_step_round = 2131558402;

    public static final int icon_add = 2131558403;

    public static final int icon_close_circle = 2131558404;

    public static final int icon_selected = 2131558405;

    public static final int icon_unselect = 2131558406;

    public static final int mine_about = 2131558407;

    public static final int mine_feedback = 2131558408;

    public static final int mine_header = 2131558409;

    public static final int mine_next = 2131558410;

    public static final int mine_priviate = 2131558411;

    public static final int mine_tab = 2131558412;

    public static final int mine_tab_gray = 2131558413;

    public static final int mine_term = 2131558414;

    public static final int mine_top = 2131558415;

    public static final int setp_tips = 2131558416;

    public static final int start_agreement_check = 2131558417;

    public static final int start_agreement_dis_check = 2131558418;

    public static final int start_bg = 2131558419;

    public static final int start_bg_bottom = 2131558420;

    public static final int step_account = 2131558421;

    public static final int step_bg = 2131558422;

    public static final int step_cup = 2131558423;

    public static final int step_daka = 2131558424;

    public static final int step_data = 2131558425;

    public static final int step_sport = 2131558426;

    public static final int step_tab = 2131558427;

    public static final int step_tab_gary = 2131558428;

    public static final int step_walk = 2131558429;

    public static final int step_walk_gray = 2131558430;
  }

  public static final class string {
    private string() {}

    public static final int about_us = 2131689499;

    public static final int add_image = 2131689500;

    public static final int advice_feedback = 2131689501;

    public static final int app_name = 2131689503;

    public static final int contact_info = 2131689512;

    public static final int empty_feedback_hint = 2131689513;

    public static final int feedback_edit_hint = 2131689518;

    public static final int feedback_success_hint = 2131689519;

    public static final int feedback_type = 2131689520;

    public static final int function_feedback = 2131689521;

    public static final int input_contact_details_hint = 2131689525;

    public static final int input_content_too_long = 2131689526;

    public static final int input_content_too_short = 2131689527;

    public static final int mine = 2131689574;

    public static final int mine_about = 2131689575;

    public static final int mine_advise = 2131689576;

    public static final int mine_privaty = 2131689577;

    public static final int mine_term = 2131689578;

    public static final int mine_user = 2131689579;

    public static final int opinion_feedback = 2131689616;

    public static final int other = 2131689618;

    public static final int privacy_policy_url = 2131689624;

    public static final int start_agree = 2131689626;

    public static final int start_ckyhxy = 2131689627;

    public static final int start_disagree = 2131689628;

    public static final int start_jbzbz = 2131689629;

    public static final int start_rnbty = 2131689630;

    public static final int start_wmfczs = 2131689631;

    public static final int start_wxts = 2131689632;

    public static final int start_wysyttzb = 2131689633;

    public static final int start_yhxy = 2131689634;

    public static final int start_ywmrh = 2131689635;

    public static final int start_yydbty = 2131689636;

    public static final int step = 2131689638;

    public static final int step_1000 = 2131689639;

    public static final int step_10000 = 2131689640;

    public static final int step_2000 = 2131689641;

    public static final int step_3000 = 2131689642;

    public static final int step_5000 = 2131689643;

    public static final int step_600 = 2131689644;

    public static final int step_7000 = 2131689645;

    public static final int step_bs = 2131689646;

    public static final int step_bszddhhb = 2131689647;

    public static final int step_bu = 2131689648;

    public static final int step_daka = 2131689649;

    public static final int step_dakaed = 2131689650;

    public static final int step_jrbs = 2131689651;

    public static final int step_mrxz = 2131689652;

    public static final int step_rq = 2131689653;

    public static final int step_tian = 2131689654;

    public static final int step_xts = 2131689655;

    public static final int step_ydsj = 2131689656;

    public static final int step_ydw = 2131689657;

    public static final int step_yjcda = 2131689658;

    public static final int step_zero = 2131689659;

    public static final int submit = 2131689660;

    public static final int term_of_use_url = 2131689661;

    public static final int umeng_id = 2131689662;
  }

  public static final class style {
    private style() {}

    public static final int Theme_Stepper = 2131755581;

    public static final int TranslucentTheme = 2131755680;

    public static final int theme_transparent = 2131756028;
  }

  public static final class styleable {
    public static final int CircleProgressView_cpvBlockAngle = 0;

    public static final int CircleProgressView_cpvCapRound = 1;

    public static final int CircleProgressView_cpvCirclePadding = 2;

    public static final int CircleProgressView_cpvDuration = 3;

    public static final int CircleProgressView_cpvLabelPaddingBottom = 4;

    public static final int CircleProgressView_cpvLabelPaddingLeft = 5;

    public static final int CircleProgressView_cpvLabelPaddingRight = 6;

    public static final int CircleProgressView_cpvLabelPaddingTop = 7;

    public static final int CircleProgressView_cpvLabelText = 8;

    public static final int CircleProgressView_cpvLabelTextColor = 9;

    public static final int CircleProgressView_cpvLabelTextSize = 10;

    public static final int CircleProgressView_cpvMax = 11;

    public static final int CircleProgressView_cpvNormalColor = 12;

    public static final int CircleProgressView_cpvProgress = 13;

    public static final int CircleProgressView_cpvProgressColor = 14;

    public static final int CircleProgressView_cpvShowLabel = 15;

    public static final int CircleProgressView_cpvShowTick = 16;

    public static final int CircleProgressView_cpvStartAngle = 17;

    public static final int CircleProgressView_cpvStrokeWidth = 18;

    public static final int CircleProgressView_cpvSweepAngle = 19;

    public static final int CircleProgressView_cpvTickOffsetAngle = 20;

    public static final int CircleProgressView_cpvTickSplitAngle = 21;

    public static final int CircleProgressView_cpvTurn = 22;

    public static final int[] CircleProgressView = new int[] {
      R.attr.cpvBlockAngle, R.attr.cpvCapRound, R.attr.cpvCirclePadding, R.attr.cpvDuration, R.attr.cpvLabelPaddingBottom, R.attr.cpvLabelPaddingLeft, R.attr.cpvLabelPaddingRight, R.attr.cpvLabelPaddingTop, R.attr.cpvLabelText, R.attr.cpvLabelTextColor, R.attr.cpvLabelTextSize, R.attr.cpvMax, R.attr.cpvNormalColor, R.attr.cpvProgress, R.attr.cpvProgressColor, 
      R.attr.cpvShowLabel, R.attr.cpvShowTick, R.attr.cpvStartAngle, R.attr.cpvStrokeWidth, R.attr.cpvSweepAngle, R.attr.cpvTickOffsetAngle, R.attr.cpvTickSplitAngle, R.attr.cpvTurn
    };

    private styleable() {}
  }
}
