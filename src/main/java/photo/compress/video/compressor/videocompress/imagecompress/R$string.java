/*
 * Maps each string name to a fixed int identifier, in the form the Android build tools emit for an
 * app's R class, so other code can pass these ints to resource lookups such as getString. The
 * class has no state and no behaviour beyond its constants, and nothing in it depends on an order
 * of calls. Field names run in ASCII order, with '_' sorting before letters. Every value is larger
 * than the one above it, so the whole table reads as one sorted index from name to number.
 */
package photo.compress.video.compressor.videocompress.imagecompress;

/**
 * The class is final and its constructor is private, so it can be neither subclassed nor
 * instantiated; every member is reached statically as R$string.name.
 */
public final class R$string {
  /**
   * Each field is a static final int set from a literal, which makes it a compile-time constant:
   * javac copies the number into any class that reads it, so a changed value here does not reach
   * callers until they are recompiled as well.
   */
  public static final int abc_action_bar_home_description = 2131820546;

  /**
   * Values are not derived from one another; 2131820547 is one more than 2131820546 above, but
   * that step of one does not hold across the table (see the jump before app_name), so no caller
   * should reach an ID by adding an offset to another.
   */
  public static final int abc_action_bar_up_description = 2131820547;

  public static final int abc_action_menu_overflow_description = 2131820548;

  /**
   * Because every value is distinct and a compile-time constant, any of these fields can serve as
   * a case label in one switch without two labels clashing.
   */
  public static final int abc_action_mode_done = 2131820549;

  public static final int abc_activity_chooser_view_see_all = 2131820550;

  public static final int abc_activitychooserview_choose_application = 2131820551;

  /**
   * abc_capital_off and abc_capital_on hold neighbouring values, 2131820552 and 2131820553, only
   * because their names sort next to each other; the code attaches no further meaning to the
   * pairing.
   */
  public static final int abc_capital_off = 2131820552;

  public static final int abc_capital_on = 2131820553;

  /**
   * The nine abc_menu_*_shortcut_label fields take the nine consecutive values 2131820554 to
   * 2131820562, one per name in sorted order.
   */
  public static final int abc_menu_alt_shortcut_label = 2131820554;

  public static final int abc_menu_ctrl_shortcut_label = 2131820555;

  public static final int abc_menu_delete_shortcut_label = 2131820556;

  public static final int abc_menu_enter_shortcut_label = 2131820557;

  public static final int abc_menu_function_shortcut_label = 2131820558;

  public static final int abc_menu_meta_shortcut_label = 2131820559;

  public static final int abc_menu_shift_shortcut_label = 2131820560;

  public static final int abc_menu_space_shortcut_label = 2131820561;

  public static final int abc_menu_sym_shortcut_label = 2131820562;

  public static final int abc_prepend_shortcut_label = 2131820563;

  public static final int abc_search_hint = 2131820564;

  public static final int abc_searchview_description_clear = 2131820565;

  public static final int abc_searchview_description_query = 2131820566;

  public static final int abc_searchview_description_search = 2131820567;

  public static final int abc_searchview_description_submit = 2131820568;

  public static final int abc_searchview_description_voice = 2131820569;

  public static final int abc_shareactionprovider_share_with = 2131820570;

  public static final int abc_shareactionprovider_share_with_application = 2131820571;

  public static final int abc_toolbar_collapse_description = 2131820572;

  /**
   * Field names do not follow one spelling style; addfile, custorm and crop_sucess are used
   * exactly as written, and renaming one changes the identifier every caller has to reference.
   */
  public static final int addfile = 2131820573;

  public static final int after_compress_size = 2131820574;

  public static final int album_name_all = 2131820575;

  /**
   * The step from album_name_all at 2131820575 to app_name at 2131820588 is 13, not 1, so fields
   * that sit next to each other need not hold consecutive numbers.
   */
  public static final int app_name = 2131820588;

  public static final int appbar_scrolling_view_behavior = 2131820607;

  public static final int audio_crop = 2131820608;

  public static final int audio_select = 2131820609;

  public static final int auto = 2131820610;

  public static final int back_pressed_message = 2131820611;

  public static final int background_convert = 2131820612;

  /**
   * The basepopup_* fields stay together because they share a prefix; all nine occupy 2131820613
   * to 2131820621 with no holes, still in overall name order.
   */
  public static final int basepopup_error_decorview = 2131820613;

  public static final int basepopup_error_destroyed = 2131820614;

  public static final int basepopup_error_non_act_context = 2131820615;

  public static final int basepopup_error_thread = 2131820616;

  public static final int basepopup_has_been_shown = 2131820617;

  public static final int basepopup_host = 2131820618;

  public static final int basepopup_shown_successful = 2131820619;

  public static final int basepopup_window_not_prepare = 2131820620;

  public static final int basepopup_window_prepared = 2131820621;

  public static final int bitrate = 2131820622;

  public static final int bottom_sheet_behavior = 2131820623;

  /**
   * The four brvah_* fields run from 2131820624 to 2131820627; brvah_load_end and
   * brvah_load_failed come before brvah_loading because '_' sorts before 'i'.
   */
  public static final int brvah_app_name = 2131820624;

  public static final int brvah_load_end = 2131820625;

  public static final int brvah_load_failed = 2131820626;

  public static final int brvah_loading = 2131820627;

  /**
   * button_apply follows brvah_loading after a step of 10, from 2131820627 to 2131820637.
   */
  public static final int button_apply = 2131820637;

  public static final int button_apply_default = 2131820638;

  public static final int button_back = 2131820639;

  public static final int button_ok = 2131820640;

  public static final int button_original = 2131820641;

  public static final int button_preview = 2131820642;

  public static final int button_sure = 2131820643;

  public static final int button_sure_default = 2131820644;

  /**
   * cancel sits 12 above button_sure_default (2131820644 to 2131820656), another gap between
   * neighbouring names.
   */
  public static final int cancel = 2131820656;

  public static final int character_counter_content_description = 2131820660;

  public static final int character_counter_pattern = 2131820661;

  public static final int choose_file = 2131820662;

  public static final int circle = 2131820663;

  public static final int compress_resolution_digest = 2131820664;

  /**
   * compress_result_after, _before, _detail, _exp and _path take 2131820665 to 2131820669 strictly
   * by the alphabetical order of their suffixes.
   */
  public static final int compress_result_after = 2131820665;

  public static final int compress_result_before = 2131820666;

  public static final int compress_result_detail = 2131820667;

  public static final int compress_result_exp = 2131820668;

  public static final int compress_result_path = 2131820669;

  public static final int compress_select_size = 2131820670;

  public static final int compress_success = 2131820671;

  public static final int compress_type = 2131820672;

  public static final int convert = 2131820673;

  public static final int crop_sucess = 2131820675;

  public static final int custorm = 2131820679;

  public static final int define_bottomdialogs = 2131820680;

  public static final int delete = 2131820681;

  public static final int delete_origin_video = 2131820682;

  public static final int dialog_cancel = 2131820683;

  public static final int dialog_ok = 2131820684;

  public static final int empty_directory = 2131820695;

  public static final int empty_text = 2131820696;

  /**
   * The ten error_* fields fill the ten consecutive values 2131820697 to 2131820706, from
   * error_file_type to error_under_quality.
   */
  public static final int error_file_type = 2131820697;

  public static final int error_no_video_activity = 2131820698;

  public static final int error_over_count = 2131820699;

  public static final int error_over_count_default = 2131820700;

  public static final int error_over_original_count = 2131820701;

  public static final int error_over_original_size = 2131820702;

  public static final int error_over_quality = 2131820703;

  public static final int error_selecting_file = 2131820704;

  public static final int error_type_conflict = 2131820705;

  public static final int error_under_quality = 2131820706;

  public static final int exit = 2131820707;

  public static final int fab_transformation_scrim_behavior = 2131820709;

  public static final int fab_transformation_sheet_behavior = 2131820710;

  public static final int fail = 2131820711;

  public static final int file_name = 2131820712;

  public static final int filemanager = 2131820713;

  public static final int five_star = 2131820714;

  public static final int format = 2131820720;

  public static final int gif = 2131820726;

  public static final int height = 2131820727;

  public static final int hide_bottom_view_on_scroll_behavior = 2131820728;

  /**
   * Within the image_* fields the steps vary widely: 2131820733 to 2131820743 is 10 and 2131820746
   * to 2131820776 is 30, so a shared prefix does not mean a contiguous range.
   */
  public static final int image_all_photo = 2131820731;

  public static final int image_cancel = 2131820732;

  public static final int image_clip = 2131820733;

  public static final int image_done = 2131820743;

  public static final int image_doodle = 2131820744;

  public static final int image_enable_storage_permission = 2131820745;

  public static final int image_enable_storage_tips = 2131820746;

  public static final int image_mosaic = 2131820776;

  public static final int image_mosaic_tip = 2131820777;

  public static final int image_original = 2131820783;

  public static final int image_preview = 2131820803;

  public static final int image_reset = 2131820804;

  public static final int image_rotate = 2131820812;

  public static final int image_text = 2131820813;

  public static final int image_undo = 2131820820;

  public static final int internal_storage = 2131820836;

  /**
   * The eight library_bottomdialogs_* fields run from 2131820844 to 2131820851; author precedes
   * authorWebsite because a shorter prefix sorts first.
   */
  public static final int library_bottomdialogs_author = 2131820844;

  public static final int library_bottomdialogs_authorWebsite = 2131820845;

  public static final int library_bottomdialogs_isOpenSource = 2131820846;

  public static final int library_bottomdialogs_libraryDescription = 2131820847;

  public static final int library_bottomdialogs_libraryName = 2131820848;

  public static final int library_bottomdialogs_libraryWebsite = 2131820849;

  public static final int library_bottomdialogs_licenseId = 2131820850;

  public static final int library_bottomdialogs_repositoryLink = 2131820851;

  public static final int list_empty = 2131820852;

  /**
   * mtrl_chip_close_icon_content_description is 102 above list_empty (2131820852 to 2131820954).
   */
  public static final int mtrl_chip_close_icon_content_description = 2131820954;

  public static final int new_folder_cancel = 2131820974;

  public static final int new_folder_ok = 2131820975;

  public static final int next_step_sure = 2131820976;

  public static final int nolimit = 2131820977;

  public static final int open = 2131820979;

  /**
   * option_start_resize (2131820989) still sorts before options_delete (2131820990), because '_'
   * has a lower ASCII code than 's'.
   */
  public static final int option_compress = 2131820980;

  public static final int option_create_folder = 2131820981;

  public static final int option_exif = 2131820982;

  public static final int option_file = 2131820983;

  public static final int option_format = 2131820984;

  public static final int option_image_select = 2131820985;

  public static final int option_quality = 2131820986;

  public static final int option_resize = 2131820987;

  public static final int option_start = 2131820988;

  public static final int option_start_resize = 2131820989;

  public static final int options_delete = 2131820990;

  public static final int origin = 2131820991;

  public static final int password_toggle_content_description = 2131820992;

  /**
   * The four path_password_* fields take the consecutive values 2131820993 to 2131820996.
   */
  public static final int path_password_eye = 2131820993;

  public static final int path_password_eye_mask_strike_through = 2131820994;

  public static final int path_password_eye_mask_visible = 2131820995;

  public static final int path_password_strike_through = 2131820996;

  public static final int permission_request_denied = 2131821001;

  public static final int photo = 2131821002;

  public static final int photo_edit = 2131821003;

  public static final int photo_grid_capture = 2131821004;

  /**
   * The twelve pic_* fields span 2131821005 to 2131821016; pic_resize_result precedes
   * pic_result_folder because "resi" sorts before "resu".
   */
  public static final int pic_compress = 2131821005;

  public static final int pic_compress_all = 2131821006;

  public static final int pic_compress_option = 2131821007;

  public static final int pic_compress_result = 2131821008;

  public static final int pic_compress_stop = 2131821009;

  public static final int pic_crop = 2131821010;

  public static final int pic_crop_result = 2131821011;

  public static final int pic_progress = 2131821012;

  public static final int pic_resize = 2131821013;

  public static final int pic_resize_option = 2131821014;

  public static final int pic_resize_result = 2131821015;

  public static final int pic_result_folder = 2131821016;

  public static final int ppi = 2131821030;

  public static final int quality = 2131821031;

  public static final int refresh_data = 2131821034;

  public static final int rename = 2131821035;

  public static final int request_camera_permission = 2131821036;

  public static final int request_sound_permission = 2131821037;

  public static final int request_storage_permission = 2131821038;

  public static final int resize_compression = 2131821039;

  public static final int resize_select_percent = 2131821040;

  public static final int resize_storage_path = 2131821041;

  public static final int resize_type = 2131821042;

  public static final int resize_wh_alert = 2131821043;

  public static final int resolution = 2131821044;

  public static final int save = 2131821045;

  public static final int search_menu_title = 2131821047;

  /**
   * select_resolution is 103 above search_menu_title, jumping from 2131821047 to 2131821150.
   */
  public static final int select_resolution = 2131821150;

  public static final int setting = 2131821152;

  /**
   * The six setting_* fields with a suffix run from 2131821153 to 2131821158, just after the bare
   * setting at 2131821152.
   */
  public static final int setting_delete_origin = 2131821153;

  public static final int setting_maintain_res = 2131821154;

  public static final int setting_maintain_resolution = 2131821155;

  public static final int setting_maintain_wh = 2131821156;

  public static final int setting_replace = 2131821157;

  public static final int setting_size_limit = 2131821158;

  public static final int share = 2131821159;

  public static final int size = 2131821169;

  /**
   * star_message follows size after the table's widest step, 228, from 2131821169 to 2131821397.
   */
  public static final int star_message = 2131821397;

  public static final int star_tip = 2131821398;

  public static final int star_title = 2131821399;

  /**
   * start (2131821400) comes after star_title (2131821399) because '_' sorts before 't'.
   */
  public static final int start = 2131821400;

  public static final int status_bar_notification_info_overflow = 2131821401;

  public static final int storage_removed = 2131821402;

  public static final int story_dic = 2131821403;

  public static final int success = 2131821408;

  public static final int sure = 2131821409;

  public static final int task_list = 2131821414;

  public static final int thank_star = 2131821447;

  public static final int time_str = 2131821449;

  public static final int title_choose = 2131821450;

  public static final int title_choose_dict_file = 2131821451;

  public static final int toast_message = 2131821453;

  /**
   * The tt_appdownloader_* block is the longest run: 49 fields on the 49 consecutive values
   * 2131821455 to 2131821503.
   */
  public static final int tt_appdownloader_button_cancel_download = 2131821455;

  public static final int tt_appdownloader_button_queue_for_wifi = 2131821456;

  public static final int tt_appdownloader_button_start_now = 2131821457;

  public static final int tt_appdownloader_download_percent = 2131821458;

  public static final int tt_appdownloader_download_remaining = 2131821459;

  public static final int tt_appdownloader_download_unknown_title = 2131821460;

  public static final int tt_appdownloader_duration_hours = 2131821461;

  public static final int tt_appdownloader_duration_minutes = 2131821462;

  public static final int tt_appdownloader_duration_seconds = 2131821463;

  public static final int tt_appdownloader_jump_unknown_source = 2131821464;

  public static final int tt_appdownloader_label_cancel = 2131821465;

  public static final int tt_appdownloader_label_cancel_directly = 2131821466;

  public static final int tt_appdownloader_label_ok = 2131821467;

  public static final int tt_appdownloader_label_reserve_wifi = 2131821468;

  public static final int tt_appdownloader_notification_download = 2131821469;

  public static final int tt_appdownloader_notification_download_complete_open = 2131821470;

  public static final int tt_appdownloader_notification_download_complete_with_install = 2131821471;

  /**
   * The _with_install field sorts ahead of _without_install because '_' comes before 'o'.
   */
  public static final int tt_appdownloader_notification_download_complete_without_install = 2131821472;

  public static final int tt_appdownloader_notification_download_continue = 2131821473;

  public static final int tt_appdownloader_notification_download_delete = 2131821474;

  public static final int tt_appdownloader_notification_download_failed = 2131821475;

  public static final int tt_appdownloader_notification_download_install = 2131821476;

  public static final int tt_appdownloader_notification_download_open = 2131821477;

  public static final int tt_appdownloader_notification_download_pause = 2131821478;

  public static final int tt_appdownloader_notification_download_restart = 2131821479;

  public static final int tt_appdownloader_notification_download_resume = 2131821480;

  public static final int tt_appdownloader_notification_download_space_failed = 2131821481;

  public static final int tt_appdownloader_notification_download_waiting_net = 2131821482;

  public static final int tt_appdownloader_notification_download_waiting_wifi = 2131821483;

  public static final int tt_appdownloader_notification_downloading = 2131821484;

  public static final int tt_appdownloader_notification_install_finished_open = 2131821485;

  public static final int tt_appdownloader_notification_insufficient_space_error = 2131821486;

  public static final int tt_appdownloader_notification_need_wifi_for_size = 2131821487;

  public static final int tt_appdownloader_notification_no_internet_error = 2131821488;

  public static final int tt_appdownloader_notification_no_wifi_and_in_net = 2131821489;

  public static final int tt_appdownloader_notification_paused_in_background = 2131821490;

  public static final int tt_appdownloader_notification_pausing = 2131821491;

  public static final int tt_appdownloader_notification_prepare = 2131821492;

  public static final int tt_appdownloader_notification_request_btn_no = 2131821493;

  public static final int tt_appdownloader_notification_request_btn_yes = 2131821494;

  public static final int tt_appdownloader_notification_request_message = 2131821495;

  public static final int tt_appdownloader_notification_request_title = 2131821496;

  public static final int tt_appdownloader_notification_waiting_download_complete_handler = 2131821497;

  public static final int tt_appdownloader_resume_in_wifi = 2131821498;

  public static final int tt_appdownloader_tip = 2131821499;

  public static final int tt_appdownloader_wifi_recommended_body = 2131821500;

  public static final int tt_appdownloader_wifi_recommended_title = 2131821501;

  public static final int tt_appdownloader_wifi_required_body = 2131821502;

  public static final int tt_appdownloader_wifi_required_title = 2131821503;

  /**
   * video is 48 above the last tt_appdownloader_* field (2131821503 to 2131821551).
   */
  public static final int video = 2131821551;

  public static final int video_compress = 2131821552;

  public static final int video_crop = 2131821553;

  public static final int video_crop_selected_time = 2131821554;

  public static final int video_crop_time = 2131821555;

  public static final int video_edit = 2131821556;

  public static final int video_to_audio = 2131821557;

  public static final int waiting = 2131821584;

  /**
   * width holds the largest value, 2131821585, still below Integer.MAX_VALUE (2147483647), so
   * every ID here fits in a positive int.
   */
  public static final int width = 2131821585;

  /**
   * Without this private constructor Java would add a public no-argument one and allow useless
   * instances of a constants-only class.
   */
  private R$string() {}
}
