package com.huawei.hms.base.availableupdate;

public final class R {
  private R() {}

  public static final class color {
    public static final int emui_color_gray_1 = 2131034263;
    public static final int emui_color_gray_10 = 2131034264;
    public static final int emui_color_gray_7 = 2131034265;
    public static final int upsdk_color_gray_1 = 2131034354;
    public static final int upsdk_color_gray_10 = 2131034355;
    public static final int upsdk_color_gray_7 = 2131034356;

    private color() {}
  }

  public static final class dimen {
    public static final int upsdk_margin_l = 2131099876;
    public static final int upsdk_margin_m = 2131099877;
    public static final int upsdk_margin_xs = 2131099878;
    public static final int upsdk_master_body_2 = 2131099879;
    public static final int upsdk_master_subtitle = 2131099880;

    private dimen() {}
  }

  public static final class drawable {
    public static final int upsdk_cancel_bg = 2131165374;
    public static final int upsdk_cancel_normal = 2131165375;
    public static final int upsdk_cancel_pressed_bg = 2131165376;
    public static final int upsdk_third_download_bg = 2131165377;

    private drawable() {}
  }

  public static final class id {
    public static final int action = 2131230728;
    public static final int allsize_textview = 2131230752;
    public static final int appsize_textview = 2131230754;
    public static final int cancel_bg = 2131230771;
    public static final int cancel_imageview = 2131230772;
    public static final int content_layout = 2131230787;
    public static final int content_textview = 2131230788;
    public static final int divider = 2131230796;
    public static final int download_info_progress = 2131230797;
    public static final int enable_service_text = 2131230799;
    public static final int hms_message_text = 2131230817;
    public static final int hms_progress_bar = 2131230818;
    public static final int hms_progress_text = 2131230819;
    public static final int name_layout = 2131230904;
    public static final int name_textview = 2131230905;
    public static final int scroll_layout = 2131230955;
    public static final int size_layout = 2131230973;
    public static final int third_app_dl_progress_text = 2131231000;
    public static final int third_app_dl_progressbar = 2131231001;
    public static final int third_app_warn_text = 2131231002;
    public static final int version_layout = 2131231037;
    public static final int version_textview = 2131231038;

    private id() {}
  }

  public static final class layout {
    public static final int activity_endisable_service = 2131361822;
    public static final int hms_download_progress = 2131361830;
    public static final int upsdk_app_dl_progress_dialog = 2131361876;
    public static final int upsdk_ota_update_view = 2131361877;

    private layout() {}
  }

  public static final class string {
    public static final int ag_sdk_cbg_root = 2131623989;
    public static final int hms_abort = 2131624399;
    public static final int hms_abort_message = 2131624400;
    public static final int hms_bindfaildlg_message = 2131624401;
    public static final int hms_bindfaildlg_title = 2131624402;
    public static final int hms_cancel = 2131624403;
    public static final int hms_cancel_after_cancel = 2131624404;
    public static final int hms_cancel_install_message = 2131624405;
    public static final int hms_check_failure = 2131624406;
    public static final int hms_checking = 2131624407;
    public static final int hms_confirm = 2131624408;
    public static final int hms_download_failure = 2131624409;
    public static final int hms_download_no_space = 2131624410;
    public static final int hms_download_retry = 2131624411;
    public static final int hms_downloading_loading = 2131624412;
    public static final int hms_install = 2131624413;
    public static final int hms_install_after_cancel = 2131624414;
    public static final int hms_install_message = 2131624415;
    public static final int hms_is_spoof = 2131624416;
    public static final int hms_retry = 2131624420;
    public static final int hms_spoof_hints = 2131624421;
    public static final int hms_update = 2131624422;
    public static final int hms_update_continue = 2131624423;
    public static final int hms_update_message = 2131624424;
    public static final int hms_update_message_new = 2131624425;
    public static final int hms_update_nettype = 2131624426;
    public static final int hms_update_title = 2131624427;
    public static final int upsdk_app_download_info_new = 2131625127;
    public static final int upsdk_app_download_installing = 2131625128;
    public static final int upsdk_app_size = 2131625129;
    public static final int upsdk_app_version = 2131625130;
    public static final int upsdk_appstore_install = 2131625131;
    public static final int upsdk_cancel = 2131625132;
    public static final int upsdk_checking_update_prompt = 2131625133;
    public static final int upsdk_choice_update = 2131625134;
    public static final int upsdk_detail = 2131625135;
    public static final int upsdk_getting_message_fail_prompt_toast = 2131625136;
    public static final int upsdk_mobile_dld_warn = 2131625137;
    public static final int upsdk_no_available_network_prompt_toast = 2131625138;
    public static final int upsdk_ota_app_name = 2131625139;
    public static final int upsdk_ota_cancel = 2131625140;
    public static final int upsdk_ota_force_cancel_new = 2131625141;
    public static final int upsdk_ota_notify_updatebtn = 2131625142;
    public static final int upsdk_ota_title = 2131625143;
    public static final int upsdk_storage_utils = 2131625144;
    public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 2131625145;
    public static final int upsdk_third_app_dl_install_failed = 2131625146;
    public static final int upsdk_third_app_dl_sure_cancel_download = 2131625147;
    public static final int upsdk_update_check_no_new_version = 2131625148;

    private string() {}
  }

  public static final class style {
    public static final int Base_Translucent = 2131689633;

    private style() {}
  }
}
