package np.com.softwel.rmsr;

public final class R {
    private R() {}
    public static final class array {
        private array() {}

        public static int array_responsible = 2130903040;
    }
    public static final class color {
        private color() {}

        public static int black = 2131099681;
        public static int black_transparent = 2131099682;
        public static int blue = 2131099683;
        public static int blue_200 = 2131099684;
        public static int blue_500 = 2131099685;
        public static int blue_700 = 2131099686;
        public static int brown = 2131099693;
        public static int dark_blue = 2131099714;
        public static int dark_blue3 = 2131099715;
        public static int dark_blue_transparent = 2131099716;
        public static int dark_gray = 2131099717;
        public static int dark_pink = 2131099718;
        public static int edittext_disabled_color = 2131099761;
        public static int edittext_normal_color = 2131099762;
        public static int green = 2131099767;
        public static int green_transparent = 2131099768;
        public static int leaf_green = 2131099771;
        public static int light_green = 2131099772;
        public static int light_green2 = 2131099773;
        public static int light_green3 = 2131099774;
        public static int light_green4 = 2131099775;
        public static int navy = 2131099861;
        public static int orange = 2131099864;
        public static int orange2 = 2131099865;
        public static int purple_200 = 2131099874;
        public static int purple_500 = 2131099875;
        public static int purple_700 = 2131099876;
        public static int red = 2131099878;
        public static int sea_green = 2131099881;
        public static int sky_blue = 2131099886;
        public static int sky_blue2 = 2131099887;
        public static int sky_blue3 = 2131099888;
        public static int teal_200 = 2131099895;
        public static int teal_700 = 2131099896;
        public static int warning_red = 2131099901;
        public static int white = 2131099902;
    }
    public static final class drawable {
        private drawable() {}

        public static int background = 2131230810;
        public static int baseline_add_circle_outline_24 = 2131230811;
        public static int bg = 2131230812;
        public static int button_text_color = 2131230821;
        public static int disabled_enabled_color = 2131230846;
        public static int edittext_rounded = 2131230847;
        public static int error_editext_drawable = 2131230848;
        public static int gps1 = 2131230851;
        public static int gps2 = 2131230852;
        public static int ic_available_update = 2131230853;
        public static int ic_home = 2131230862;
        public static int ic_launcher_background = 2131230864;
        public static int ic_launcher_foreground = 2131230865;
        public static int ic_location_red = 2131230866;
        public static int ic_update = 2131230873;
        public static int ic_user = 2131230874;
        public static int ic_vid = 2131230875;
        public static int legend_bg = 2131230876;
        public static int marker = 2131230877;
        public static int my_location = 2131230898;
        public static int not_registered = 2131230920;
        public static int pin = 2131230913;
        public static int round_edge = 2131230914;
        public static int round_edge2 = 2131230915;
        public static int user = 2131230921;
        public static int video2 = 2131230919;
    }
    public static final class id {
        private id() {}

        public static int accuracy = 2131296304;
        public static int action_home = 2131296318;
        public static int action_search = 2131296325;
        public static int action_set = 2131296326;
        public static int action_set_dyear = 2131296327;
        public static int action_settings = 2131296328;
        public static int action_update = 2131296330;
        public static int add_obs = 2131296334;
        public static int backup_report_name = 2131296354;
        public static int btn_cancel = 2131296366;
        public static int btn_play = 2131296367;
        public static int btn_stop = 2131296368;
        public static int cameraImageButton2 = 2131296371;
        public static int cbDeep = 2131296374;
        public static int cbShallow = 2131296375;
        public static int chronometer = 2131296388;
        public static int construction_type = 2131296398;
        public static int container = 2131296399;
        public static int cv_edit_monitoring = 2131296411;
        public static int cv_findPothole = 2131296412;
        public static int cv_new_monitoring = 2131296413;
        public static int cv_repair_pothole = 2131296414;
        public static int cv_sync = 2131296415;
        public static int cv_upload = 2131296416;
        public static int cv_utility = 2131296417;
        public static int cv_view_map = 2131296418;
        public static int editText = 2131296453;
        public static int editText1 = 2131296454;
        public static int editText2 = 2131296455;
        public static int editText3 = 2131296456;
        public static int editText4 = 2131296457;
        public static int elevation = 2131296461;
        public static int etArea = 2131296466;
        public static int etLength = 2131296467;
        public static int etWidth = 2131296468;
        public static int et_gps_date = 2131296469;
        public static int et_img_caption = 2131296470;
        public static int get_location = 2131296486;
        public static int get_locationE = 2131296487;
        public static int gps_date = 2131296492;
        public static int gps_progress_bar = 2131296493;
        public static int gv_image = 2131296500;
        public static int gv_video = 2131296501;
        public static int initdetails = 2131296520;
        public static int iv_image = 2131296525;
        public static int iv_potholePhoto = 2131296526;
        public static int iv_video = 2131296527;
        public static int iv_view_image = 2131296528;
        public static int lat = 2131296532;
        public static int latitude = 2131296533;
        public static int latlong = 2131296534;
        public static int linearLengthWidth = 2131296543;
        public static int listview = 2131296546;
        public static int llVideoButton = 2131296547;
        public static int ll_forms = 2131296548;
        public static int ll_list_row = 2131296549;
        public static int ll_utility = 2131296550;
        public static int location = 2131296551;
        public static int lon = 2131296552;
        public static int longitude = 2131296553;
        public static int mPlayVideo = 2131296554;
        public static int mRecordVideo = 2131296555;
        public static int mTextureView = 2131296556;
        public static int mVideoView = 2131296557;
        public static int map = 2131296558;
        public static int map_legend = 2131296559;
        public static int menu_item_checkbox = 2131296582;
        public static int mybutton = 2131296617;
        public static int nav_show_pothole = 2131296618;
        public static int note_for_wait = 2131296632;
        public static int obs_category = 2131296636;
        public static int observation_notes = 2131296637;
        public static int other = 2131296640;
        public static int password = 2131296650;
        public static int photo = 2131296656;
        public static int progress_bar = 2131296660;
        public static int projectDetailsLV = 2131296663;
        public static int record = 2131296666;
        public static int report_name = 2131296669;
        public static int report_tabhost = 2131296670;
        public static int responsible = 2131296671;
        public static int save = 2131296680;
        public static int saveE = 2131296681;
        public static int show_pothole_checkbox = 2131296711;
        public static int stop = 2131296739;
        public static int tab_report_listview = 2131296745;
        public static int textureView = 2131296780;
        public static int tl_audio_list = 2131296785;
        public static int toolbar = 2131296787;
        public static int tvAreaLabel = 2131296799;
        public static int tvLengthLabel = 2131296800;
        public static int tvWidthLabel = 2131296801;
        public static int tv_audio_name = 2131296802;
        public static int tv_caption = 2131296803;
        public static int tv_edit_monitoring = 2131296804;
        public static int tv_findPothole = 2131296805;
        public static int tv_image = 2131296806;
        public static int tv_image_desc = 2131296807;
        public static int tv_loading = 2131296808;
        public static int tv_new_monitoring = 2131296809;
        public static int tv_potholeInfo = 2131296810;
        public static int tv_projectListGPS = 2131296811;
        public static int tv_recording_text = 2131296812;
        public static int tv_repair_pothole = 2131296813;
        public static int tv_sync = 2131296814;
        public static int tv_title = 2131296815;
        public static int tv_upload = 2131296816;
        public static int tv_utility = 2131296817;
        public static int tv_version = 2131296818;
        public static int tv_video = 2131296819;
        public static int tv_view_map = 2131296820;
        public static int tv_warning = 2131296821;
        public static int txtdisplaypname = 2131296822;
        public static int u_tab_report_listview = 2131296823;
        public static int update_status = 2131296828;
        public static int update_time = 2131296829;
        public static int username = 2131296831;
        public static int videoCancel = 2131296833;
        public static int videoOnlineImageButton = 2131296834;
        public static int video_desc = 2131296835;
        public static int videoview = 2131296836;
        public static int visit_date = 2131296846;
    }
    public static final class layout {
        private layout() {}

        public static int activity_camera2_video_image = 2131492892;
        public static int activity_google_map = 2131492893;
        public static int activity_home = 2131492894;
        public static int activity_initial_details = 2131492895;
        public static int activity_initial_details_edit = 2131492896;
        public static int activity_location_service = 2131492897;
        public static int activity_new_construction_observation = 2131492898;
        public static int activity_observation__list = 2131492899;
        public static int activity_repair_pothole2 = 2131492900;
        public static int activity_splash_screen = 2131492901;
        public static int activity_video_record = 2131492902;
        public static int activity_video_record_test = 2131492903;
        public static int dropdown_spinner_bg = 2131492923;
        public static int fragment_camera = 2131492924;
        public static int gridview_single_layout = 2131492925;
        public static int header = 2131492926;
        public static int layout_report_listview_row = 2131492929;
        public static int listview_row_obslist = 2131492930;
        public static int menu_item_checkbox = 2131492945;
        public static int pothole_details_dialog = 2131492981;
        public static int project_details_gps = 2131492982;
        public static int spinner_bg = 2131492986;
        public static int tab_layout_for_sync = 2131492988;
        public static int user_detail = 2131493004;
        public static int vid_gridview_single_layout = 2131493005;
        public static int view_full_image = 2131493006;
    }
    public static final class menu {
        private menu() {}

        public static int menu_bar = 2131558400;
        public static int menu_google__map = 2131558401;
        public static int menu_home = 2131558402;
        public static int menu_main = 2131558403;
        public static int obs_home = 2131558404;
    }
    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131623936;
        public static int ic_launcher_foreground = 2131623937;
        public static int ic_launcher_round = 2131623938;
        public static int ic_map_icon = 2131623939;
    }
    public static final class raw {
        private raw() {}

        public static int feeder_ktm_division = 2131755008;
        public static int nh_ktm_division = 2131755009;
        public static int sur_ktm_division = 2131755010;
    }
    public static final class string {
        private string() {}

        public static int app_name = 2131820572;
        public static int close = 2131820600;
        public static int google_maps_key = 2131820624;
        public static int navigation_drawer_close = 2131820691;
        public static int navigation_drawer_open = 2131820692;
        public static int open = 2131820693;
        public static int project = 2131820699;
        public static int project_list = 2131820700;
        public static int title_activity_google_map = 2131820703;
    }
    public static final class style {
        private style() {}

        public static int AppTheme_NoActionBar = 2131886088;
        public static int Theme_CoSMoS_CSM = 2131886492;
        public static int Theme_CoSMoS_CSM_NoActionBar = 2131886493;
    }
    public static final class xml {
        private xml() {}

        public static int provider_paths = 2132017152;
    }
}
