package es.ixvibex.mus;

/**
 * Utility class that contains references to any file stored on res folder
 */
public final class R {
    private R() {}

    /**
     * All arrays ids are auto generated from xml specifications 
     */
    public static final class array {

        private array() {}

        public static int pref_example_list_titles = 0x7f030000;
        public static int pref_example_list_values = 0x7f030001;
        public static int pref_sync_frequency_titles = 0x7f030002;
        public static int pref_sync_frequency_values = 0x7f030003;
        public static int ranking_array = 0x7f030004;
        public static int report_array = 0x7f030005;
    }

    /**
     * All bool ids are auto generated from xml specifications 
     */
    public static final class bool {

        private bool() {}

        public static int ga_autoActivityTracking = 0x7f050006;
        public static int ga_reportUncaughtExceptions = 0x7f050007;
    }

    /**
     * All color ids are auto generated from xml specifications 
     */
    public static final class color {

        private color() {}

        public static int blue = 0x7f060020;
        public static int clear_blue = 0x7f06002f;
        public static int colorAccent = 0x7f060030;
        public static int colorPrimary = 0x7f060031;
        public static int colorPrimaryDark = 0x7f060032;
        public static int colorSecondary = 0x7f060033;
        public static int dark_blue = 0x7f06003f;
        public static int grey = 0x7f060048;
        public static int white = 0x7f060070;
    }

    /**
     * All dimen ids are auto generated from xml specifications 
     */
    public static final class dimen {

        private dimen() {}

        public static int activity_horizontal_margin = 0x7f07004b;
        public static int activity_vertical_margin = 0x7f07004c;
    }

    /**
     * All drawable ids are auto generated from xml specifications 
     */
    public static final class drawable {

        private drawable() {}

        public static int ab_background_textured_elgolico = 0x7f080000;
        public static int ab_bottom_solid_elgolico = 0x7f080001;
        public static int ab_solid_elgolico = 0x7f080002;
        public static int ab_stacked_solid_elgolico = 0x7f080003;
        public static int ab_texture_tile_elgolico = 0x7f080004;
        public static int ab_transparent_elgolico = 0x7f080005;
        public static int accept = 0x7f08005a;
        public static int action_about = 0x7f08005b;
        public static int action_search = 0x7f08005c;
        public static int arrow = 0x7f080060;
        public static int avatar = 0x7f080061;
        public static int banner = 0x7f080062;
        public static int bastos = 0x7f080063;
        public static int blank = 0x7f080064;
        public static int btn_cab_done_default_elgolico = 0x7f080065;
        public static int btn_cab_done_elgolico = 0x7f080066;
        public static int btn_cab_done_focused_elgolico = 0x7f080067;
        public static int btn_cab_done_pressed_elgolico = 0x7f080068;
        public static int btn_rating_star_disabled = 0x7f080069;
        public static int btn_rating_star_enabled = 0x7f08006a;
        public static int button = 0x7f08006b;
        public static int button_comment = 0x7f08006c;
        public static int button_orange = 0x7f08006d;
        public static int button_orange_shape = 0x7f08006e;
        public static int button_pressed_shape = 0x7f08006f;
        public static int button_result = 0x7f080070;
        public static int button_shape = 0x7f080071;
        public static int button_share = 0x7f080072;
        public static int cab_background_bottom_elgolico = 0x7f080073;
        public static int cab_background_top_elgolico = 0x7f080074;
        public static int circle_hand = 0x7f080075;
        public static int circle_turn = 0x7f080076;
        public static int close_button = 0x7f080077;
        public static int copas = 0x7f08008b;
        public static int couple_button = 0x7f08008c;
        public static int custom_cell = 0x7f08008d;
        public static int custom_header = 0x7f08008e;
        public static int custom_page_title = 0x7f08008f;
        public static int d10b = 0x7f080090;
        public static int d10c = 0x7f080091;
        public static int d10e = 0x7f080092;
        public static int d10o = 0x7f080093;
        public static int d11b = 0x7f080094;
        public static int d11c = 0x7f080095;
        public static int d11e = 0x7f080096;
        public static int d11o = 0x7f080097;
        public static int d12b = 0x7f080098;
        public static int d12c = 0x7f080099;
        public static int d12e = 0x7f08009a;
        public static int d12o = 0x7f08009b;
        public static int d1b = 0x7f08009c;
        public static int d1c = 0x7f08009d;
        public static int d1e = 0x7f08009e;
        public static int d1o = 0x7f08009f;
        public static int d2b = 0x7f0800a0;
        public static int d2c = 0x7f0800a1;
        public static int d2e = 0x7f0800a2;
        public static int d2o = 0x7f0800a3;
        public static int d2p = 0x7f0800a4;
        public static int d2r = 0x7f0800a5;
        public static int d31 = 0x7f0800a6;
        public static int d3b = 0x7f0800a7;
        public static int d3c = 0x7f0800a8;
        public static int d3e = 0x7f0800a9;
        public static int d3o = 0x7f0800aa;
        public static int d3p = 0x7f0800ab;
        public static int d3r = 0x7f0800ac;
        public static int d4b = 0x7f0800ad;
        public static int d4c = 0x7f0800ae;
        public static int d4e = 0x7f0800af;
        public static int d4o = 0x7f0800b0;
        public static int d5b = 0x7f0800b1;
        public static int d5c = 0x7f0800b2;
        public static int d5e = 0x7f0800b3;
        public static int d5o = 0x7f0800b4;
        public static int d6b = 0x7f0800b5;
        public static int d6c = 0x7f0800b6;
        public static int d6e = 0x7f0800b7;
        public static int d6o = 0x7f0800b8;
        public static int d7b = 0x7f0800b9;
        public static int d7c = 0x7f0800ba;
        public static int d7e = 0x7f0800bb;
        public static int d7o = 0x7f0800bc;
        public static int duples = 0x7f0800bd;
        public static int email = 0x7f0800be;
        public static int empty = 0x7f0800bf;
        public static int espadas = 0x7f0800c0;
        public static int facebook = 0x7f0800c1;
        public static int finished = 0x7f0800c2;
        public static int googleplus = 0x7f0800c5;
        public static int ic_delete = 0x7f0800ce;
        public static int ic_info_black_24dp = 0x7f0800f1;
        public static int ic_launcher = 0x7f0800f2;
        public static int ic_menu_account_list = 0x7f0800f9;
        public static int ic_menu_close_clear_cancel = 0x7f0800fa;
        public static int ic_menu_friendslist = 0x7f0800fb;
        public static int ic_menu_login = 0x7f0800fc;
        public static int ic_menu_start_conversation = 0x7f0800fd;
        public static int ic_menu_stop = 0x7f0800fe;
        public static int ic_menu_zoom = 0x7f0800ff;
        public static int ic_notifications_black_24dp = 0x7f080181;
        public static int ic_sync_black_24dp = 0x7f080182;
        public static int icon_calendar = 0x7f080189;
        public static int icon_camera = 0x7f08018a;
        public static int icon_close = 0x7f08018b;
        public static int icon_comment = 0x7f08018c;
        public static int icon_football = 0x7f08018d;
        public static int icon_list = 0x7f08018e;
        public static int icon_map = 0x7f08018f;
        public static int icon_marker = 0x7f080190;
        public static int icon_mic = 0x7f080191;
        public static int icon_play = 0x7f080192;
        public static int icon_zoom = 0x7f080193;
        public static int indicator_input_error = 0x7f080194;
        public static int individual_button = 0x7f080195;
        public static int list_focused_elgolico = 0x7f080196;
        public static int list_pressed_elgolico = 0x7f080197;
        public static int lock = 0x7f080198;
        public static int medias = 0x7f080199;
        public static int menu_dropdown_panel_elgolico = 0x7f08019a;
        public static int normal = 0x7f0801af;
        public static int notifications_button = 0x7f0801bb;
        public static int opened = 0x7f0801bf;
        public static int oros = 0x7f0801c0;
        public static int progress_bg_elgolico = 0x7f0801c1;
        public static int progress_horizontal_elgolico = 0x7f0801c2;
        public static int progress_primary_elgolico = 0x7f0801c3;
        public static int progress_secondary_elgolico = 0x7f0801c4;
        public static int reject = 0x7f0801c5;
        public static int request = 0x7f0801c6;
        public static int running = 0x7f0801c7;
        public static int score_shape = 0x7f0801c8;
        public static int selectable_background_elgolico = 0x7f0801c9;
        public static int solomillo = 0x7f0801ca;
        public static int spinner_ab_default_elgolico = 0x7f0801cb;
        public static int spinner_ab_disabled_elgolico = 0x7f0801cc;
        public static int spinner_ab_focused_elgolico = 0x7f0801cd;
        public static int spinner_ab_pressed_elgolico = 0x7f0801ce;
        public static int spinner_background_ab_elgolico = 0x7f0801cf;
        public static int splash = 0x7f0801d0;
        public static int splash_screen = 0x7f0801d1;
        public static int tab_indicator_ab_elgolico = 0x7f0801d2;
        public static int tab_selected_elgolico = 0x7f0801d3;
        public static int tab_selected_focused_elgolico = 0x7f0801d4;
        public static int tab_selected_pressed_elgolico = 0x7f0801d5;
        public static int tab_unselected_elgolico = 0x7f0801d6;
        public static int tab_unselected_focused_elgolico = 0x7f0801d7;
        public static int tab_unselected_pressed_elgolico = 0x7f0801d8;
        public static int toast_border = 0x7f0801d9;
        public static int twitter = 0x7f0801dc;
        public static int unlock = 0x7f0801dd;
        public static int welcome = 0x7f0801de;
    }

    /**
     * All id ids are auto generated from xml specifications 
     */
    public static final class id {

        private id() {}

        public static int acceptButton = 0x7f090006;
        public static int acceptText = 0x7f090007;
        public static int action_settings = 0x7f09003a;
        public static int actions = 0x7f09003c;
        public static int adView = 0x7f09003e;
        public static int alert = 0x7f090042;
        public static int alert_container = 0x7f090044;
        public static int all = 0x7f090045;
        public static int attachments_title = 0x7f090048;
        public static int avatar = 0x7f09004a;
        public static int backButton = 0x7f09004b;
        public static int balloon_close = 0x7f09004c;
        public static int balloon_inner_layout = 0x7f09004d;
        public static int big = 0x7f09004f;
        public static int big_info = 0x7f090050;
        public static int blank_space = 0x7f090051;
        public static int break_couple = 0x7f090054;
        public static int btn_camera = 0x7f09005a;
        public static int btn_choose_existing = 0x7f09005b;
        public static int btn_close_thumbnail = 0x7f09005c;
        public static int btn_enter = 0x7f09005d;
        public static int btn_login = 0x7f09005e;
        public static int btn_play = 0x7f09005f;
        public static int btn_register = 0x7f090060;
        public static int btn_save = 0x7f090061;
        public static int btn_take_photo = 0x7f090062;
        public static int btn_youtube = 0x7f090063;
        public static int btn_zoom = 0x7f090064;
        public static int button1 = 0x7f090065;
        public static int button1_couple = 0x7f090066;
        public static int button2 = 0x7f090067;
        public static int button2_couple = 0x7f090068;
        public static int button3 = 0x7f090069;
        public static int button3_couple = 0x7f09006a;
        public static int button4 = 0x7f09006b;
        public static int button4_couple = 0x7f09006c;
        public static int buttons1 = 0x7f09006e;
        public static int buttons2 = 0x7f09006f;
        public static int cancel = 0x7f090070;
        public static int cell = 0x7f090072;
        public static int chatText = 0x7f090076;
        public static int check = 0x7f090077;
        public static int circledown = 0x7f09007a;
        public static int circledownhand = 0x7f09007b;
        public static int circleleft = 0x7f09007c;
        public static int circlelefthand = 0x7f09007d;
        public static int circleright = 0x7f09007e;
        public static int circlerighthand = 0x7f09007f;
        public static int circleup = 0x7f090080;
        public static int circleuphand = 0x7f090081;
        public static int content = 0x7f090085;
        public static int continue_label = 0x7f090087;
        public static int coupleButton = 0x7f090088;
        public static int couple_1 = 0x7f090089;
        public static int couple_2 = 0x7f09008a;
        public static int couple_points = 0x7f09008b;
        public static int custom_toast_container = 0x7f09008e;
        public static int date = 0x7f090090;
        public static int daySpinnerLabel = 0x7f090091;
        public static int discard = 0x7f090096;
        public static int drawButton = 0x7f090097;
        public static int empatados = 0x7f090099;
        public static int emptyListLabel = 0x7f09009a;
        public static int equipo = 0x7f09009d;
        public static int face_down = 0x7f0900a0;
        public static int face_left = 0x7f0900a1;
        public static int face_right = 0x7f0900a2;
        public static int face_up = 0x7f0900a3;
        public static int fastMatchButton = 0x7f0900a4;
        public static int favourite = 0x7f0900a5;
        public static int favourite_label = 0x7f0900a6;
        public static int forgot_pass = 0x7f0900ab;
        public static int game = 0x7f0900ad;
        public static int gameList = 0x7f0900ae;
        public static int game_info = 0x7f0900af;
        public static int games = 0x7f0900b0;
        public static int ganados = 0x7f0900b1;
        public static int gc = 0x7f0900b2;
        public static int gf = 0x7f0900b3;
        public static int helpButton = 0x7f0900b5;
        public static int homeButton = 0x7f0900b8;
        public static int hour = 0x7f0900b9;
        public static int hours = 0x7f0900ba;
        public static int ibig = 0x7f0900bb;
        public static int icon = 0x7f0900bc;
        public static int igame = 0x7f0900c0;
        public static int imageThumbnail = 0x7f0900c2;
        public static int imageView = 0x7f0900c3;
        public static int imageView2 = 0x7f0900c4;
        public static int imageView3 = 0x7f0900c5;
        public static int info = 0x7f0900c6;
        public static int info_haul = 0x7f0900c7;
        public static int info_label = 0x7f0900c8;
        public static int ipairs = 0x7f0900c9;
        public static int ismall = 0x7f0900ca;
        public static int joinTournamentButton = 0x7f0900cd;
        public static int jugados = 0x7f0900ce;
        public static int left_card_1 = 0x7f0900d1;
        public static int left_card_2 = 0x7f0900d2;
        public static int left_card_3 = 0x7f0900d3;
        public static int left_card_4 = 0x7f0900d4;
        public static int linearLayout = 0x7f0900d8;
        public static int listAdRooms = 0x7f0900d9;
        public static int listAdUsers = 0x7f0900da;
        public static int listHeader = 0x7f0900db;
        public static int login = 0x7f0900de;
        public static int loginButton = 0x7f0900df;
        public static int login_form = 0x7f0900e0;
        public static int logout = 0x7f0900e1;
        public static int lost = 0x7f0900e2;
        public static int make = 0x7f0900e3;
        public static int margin = 0x7f0900e4;
        public static int matches = 0x7f0900e5;
        public static int micButton = 0x7f0900e8;
        public static int minus = 0x7f0900ea;
        public static int mus = 0x7f09011a;
        public static int my_account = 0x7f09011b;
        public static int my_card_1 = 0x7f09011c;
        public static int my_card_2 = 0x7f09011d;
        public static int my_card_3 = 0x7f09011e;
        public static int my_card_4 = 0x7f09011f;
        public static int name = 0x7f090120;
        public static int next = 0x7f090122;
        public static int nickname = 0x7f090123;
        public static int no = 0x7f090124;
        public static int no_mus = 0x7f090125;
        public static int notificationList = 0x7f090128;
        public static int notificationsButton = 0x7f09012c;
        public static int pairs = 0x7f090130;
        public static int pairs_info = 0x7f090131;
        public static int password = 0x7f090133;
        public static int password_label = 0x7f090134;
        public static int perdidos = 0x7f090135;
        public static int playButton = 0x7f090136;
        public static int played = 0x7f090137;
        public static int plus = 0x7f090138;
        public static int pos = 0x7f090139;
        public static int prev = 0x7f09013a;
        public static int privateButton = 0x7f09013b;
        public static int profileButton = 0x7f09013c;
        public static int progressBar = 0x7f09013d;
        public static int propositionList = 0x7f090140;
        public static int propositionText = 0x7f090141;
        public static int ps = 0x7f090142;
        public static int ptos = 0x7f090143;
        public static int ptoss = 0x7f090144;
        public static int rankingsButton = 0x7f090146;
        public static int registerButton = 0x7f090147;
        public static int registeredButton = 0x7f090148;
        public static int rejectButton = 0x7f090149;
        public static int rejectText = 0x7f09014a;
        public static int report = 0x7f09014b;
        public static int reportButton = 0x7f09014c;
        public static int requestButton = 0x7f09014d;
        public static int requestList = 0x7f09014e;
        public static int requestText = 0x7f09014f;
        public static int request_status = 0x7f090150;
        public static int result = 0x7f090151;
        public static int right_card_1 = 0x7f090153;
        public static int right_card_2 = 0x7f090154;
        public static int right_card_3 = 0x7f090155;
        public static int right_card_4 = 0x7f090156;
        public static int room = 0x7f090159;
        public static int roomList = 0x7f09015a;
        public static int room_name = 0x7f09015b;
        public static int room_status = 0x7f09015c;
        public static int roomsButton = 0x7f09015d;
        public static int round = 0x7f09015e;
        public static int rulesButton = 0x7f09015f;
        public static int score = 0x7f090160;
        public static int scroller = 0x7f090165;
        public static int searchView = 0x7f090166;
        public static int sendButton = 0x7f090172;
        public static int sendText = 0x7f090173;
        public static int show_actions = 0x7f090178;
        public static int show_cards = 0x7f090179;
        public static int show_up_cards = 0x7f09017a;
        public static int signal_1 = 0x7f09017b;
        public static int signal_2 = 0x7f09017c;
        public static int signal_3 = 0x7f09017d;
        public static int small = 0x7f09017e;
        public static int small_info = 0x7f09017f;
        public static int spinner1 = 0x7f090182;
        public static int terms = 0x7f09019a;
        public static int text = 0x7f09019b;
        public static int textView = 0x7f09019f;
        public static int textView10 = 0x7f0901a0;
        public static int textView11 = 0x7f0901a1;
        public static int textView12 = 0x7f0901a2;
        public static int textView13 = 0x7f0901a3;
        public static int textView14 = 0x7f0901a4;
        public static int textView15 = 0x7f0901a5;
        public static int textView16 = 0x7f0901a6;
        public static int textView17 = 0x7f0901a7;
        public static int textView2 = 0x7f0901a8;
        public static int textView23 = 0x7f0901a9;
        public static int textView3 = 0x7f0901aa;
        public static int textView4 = 0x7f0901ab;
        public static int textView5 = 0x7f0901ac;
        public static int textView8 = 0x7f0901ad;
        public static int textView9 = 0x7f0901ae;
        public static int thumbnail = 0x7f0901af;
        public static int thumbnail_image = 0x7f0901b0;
        public static int tied = 0x7f0901b1;
        public static int timediff_text = 0x7f0901b3;
        public static int timer = 0x7f0901b4;
        public static int title = 0x7f0901b5;
        public static int titlefuck = 0x7f0901b8;
        public static int tournamentList = 0x7f0901bb;
        public static int tournament_champions = 0x7f0901bc;
        public static int tournament_duration = 0x7f0901bd;
        public static int tournament_inscription = 0x7f0901be;
        public static int tournament_name = 0x7f0901bf;
        public static int tournament_participants = 0x7f0901c0;
        public static int tournament_registered = 0x7f0901c1;
        public static int tournament_start = 0x7f0901c2;
        public static int tournamentsButton = 0x7f0901c3;
        public static int txt = 0x7f0901c4;
        public static int up_card_1 = 0x7f0901c7;
        public static int up_card_2 = 0x7f0901c8;
        public static int up_card_3 = 0x7f0901c9;
        public static int up_card_4 = 0x7f0901ca;
        public static int user = 0x7f0901cc;
        public static int userList = 0x7f0901cd;
        public static int user_1 = 0x7f0901ce;
        public static int user_2 = 0x7f0901cf;
        public static int user_3 = 0x7f0901d0;
        public static int user_4 = 0x7f0901d1;
        public static int user_active = 0x7f0901d2;
        public static int user_and_date = 0x7f0901d3;
        public static int user_down = 0x7f0901d4;
        public static int user_left = 0x7f0901d5;
        public static int user_name = 0x7f0901d6;
        public static int user_percentage = 0x7f0901d7;
        public static int user_played = 0x7f0901d8;
        public static int user_points = 0x7f0901d9;
        public static int user_pos = 0x7f0901da;
        public static int user_right = 0x7f0901db;
        public static int user_up = 0x7f0901dc;
        public static int user_won = 0x7f0901dd;
        public static int username = 0x7f0901de;
        public static int username_label = 0x7f0901df;
        public static int videoThumbnail = 0x7f0901e0;
        public static int videoTumbnail = 0x7f0901e1;
        public static int want = 0x7f0901e7;
        public static int webButton = 0x7f0901e8;
        public static int welcome_logo = 0x7f0901e9;
        public static int welcome_message = 0x7f0901ea;
        public static int won = 0x7f0901ed;
        public static int zoomButton = 0x7f0901ef;
    }

    /**
     * All layout ids are auto generated from xml specifications 
     */
    public static final class layout {

        private layout() {}

        public static int activity_el_golico = 0x7f0c001c;
        public static int ad_cell_games = 0x7f0c001d;
        public static int ad_cell_table = 0x7f0c001e;
        public static int chat_item = 0x7f0c0022;
        public static int comment = 0x7f0c0023;
        public static int comment_cell = 0x7f0c0024;
        public static int couple = 0x7f0c0025;
        public static int couple_cell = 0x7f0c0026;
        public static int custom_actionbar = 0x7f0c0027;
        public static int custom_toast = 0x7f0c0029;
        public static int down_slide = 0x7f0c002a;
        public static int draw = 0x7f0c002b;
        public static int enrolled = 0x7f0c002c;
        public static int game_cell = 0x7f0c002d;
        public static int home = 0x7f0c002e;
        public static int login = 0x7f0c002f;
        public static int new_comment = 0x7f0c003e;
        public static int notification_cell = 0x7f0c0041;
        public static int notifications = 0x7f0c004f;
        public static int play = 0x7f0c0051;
        public static int ranking = 0x7f0c0052;
        public static int recover_form = 0x7f0c0053;
        public static int register = 0x7f0c0054;
        public static int report = 0x7f0c0055;
        public static int request_cell = 0x7f0c0056;
        public static int right_slide = 0x7f0c0057;
        public static int room_cell = 0x7f0c0058;
        public static int rooms = 0x7f0c0059;
        public static int rules = 0x7f0c005a;
        public static int spinner_dropdown_item = 0x7f0c005e;
        public static int spinner_item = 0x7f0c005f;
        public static int splash_screen = 0x7f0c0060;
        public static int team_cell = 0x7f0c0062;
        public static int thumbnail = 0x7f0c0063;
        public static int tournament = 0x7f0c0064;
        public static int tournament_cell = 0x7f0c0065;
        public static int tournaments = 0x7f0c0066;
        public static int user_cell = 0x7f0c0067;
        public static int user_search_cell = 0x7f0c0068;
        public static int waiting_fast_game = 0x7f0c0069;
        public static int waiting_game = 0x7f0c006a;
        public static int waiting_user_cell = 0x7f0c006b;
    }

    /**
     * All menu ids are auto generated from xml specifications 
     */
    public static final class menu {

        private menu() {}

        public static int menu_el_golico = 0x7f0d0000;
        public static int root_menu = 0x7f0d0001;
    }

    /**
     * All mipmap ids are auto generated from xml specifications 
     */
    public static final class mipmap {

        private mipmap() {}

        public static int ic_launcher = 0x7f0e0000;
        public static int ic_launcher_small = 0x7f0e0001;
    }

    /**
     * All string ids are auto generated from xml specifications 
     */
    public static final class string {

        private string() {}

        public static int _01_01_1900 = 0x7f100000;
        public static int action_settings = 0x7f100028;
        public static int anadir_resultado = 0x7f100029;
        public static int app_counter = 0x7f10002b;
        public static int app_id = 0x7f10002c;
        public static int app_name = 0x7f10002d;
        public static int archivos_adjuntos = 0x7f10002e;
        public static int back = 0x7f10002f;
        public static int boton_borrar_thumbnail = 0x7f100030;
        public static int boton_busqueda = 0x7f100031;
        public static int boton_camara = 0x7f100032;
        public static int boton_fecha_final = 0x7f100033;
        public static int boton_fecha_inicio = 0x7f100034;
        public static int boton_limpiar_fecha_final = 0x7f100035;
        public static int boton_limpiar_fecha_inicio = 0x7f100036;
        public static int boton_play = 0x7f100037;
        public static int boton_zoom = 0x7f100038;
        public static int buscar_un_video_de_youtube = 0x7f100039;
        public static int categoria = 0x7f100041;
        public static int comentarios = 0x7f100042;
        public static int contenido_del_comentario = 0x7f100055;
        public static int contrasena = 0x7f100056;
        public static int correo_electronico = 0x7f100058;
        public static int default_web_client_id = 0x7f100059;
        public static int dialog_app_rate = 0x7f10005a;
        public static int dialog_ask_later = 0x7f10005b;
        public static int dialog_cancel = 0x7f10005c;
        public static int dialog_ok = 0x7f10005d;
        public static int dialog_share = 0x7f10005e;
        public static int dialog_your_feedback = 0x7f10005f;
        public static int elegir_de_la_biblioteca = 0x7f100060;
        public static int empatados = 0x7f100061;
        public static int entrar = 0x7f100062;
        public static int equipo = 0x7f100063;
        public static int favourite_help = 0x7f100067;
        public static int fecha_final = 0x7f100069;
        public static int fecha_inicial = 0x7f10006a;
        public static int firebase_database_url = 0x7f10006b;
        public static int ga_logLevel = 0x7f10006c;
        public static int ga_trackingId = 0x7f10006d;
        public static int game_help = 0x7f10006e;
        public static int game_res = 0x7f10006f;
        public static int ganados = 0x7f100070;
        public static int gcm_defaultSenderId = 0x7f100071;
        public static int google_api_key = 0x7f100072;
        public static int google_app_id = 0x7f100073;
        public static int google_crash_reporting_api_key = 0x7f100074;
        public static int google_storage_bucket = 0x7f100075;
        public static int grupo = 0x7f100076;
        public static int guardar = 0x7f100077;
        public static int hello_world = 0x7f100078;
        public static int home_help = 0x7f100079;
        public static int home_team_away_team = 0x7f10007a;
        public static int jornada = 0x7f10007b;
        public static int jugados = 0x7f10007c;
        public static int mas_informacion_sobre_el_pabellon = 0x7f10007d;
        public static int mus_app_classification = 0x7f100096;
        public static int mus_app_init = 0x7f100097;
        public static int mus_app_play = 0x7f100098;
        public static int mus_app_rooms = 0x7f100099;
        public static int my_account = 0x7f10009a;
        public static int nombre_de_usuario_o_email = 0x7f10009e;
        public static int nombre_usuario = 0x7f10009f;
        public static int notification_help = 0x7f1000a0;
        public static int nuevo_comentario = 0x7f1000a4;
        public static int nuevo_usuario = 0x7f1000a5;
        public static int obligatorio = 0x7f1000a6;
        public static int obtener_foto = 0x7f1000a7;
        public static int pabellon = 0x7f1000b0;
        public static int pc = 0x7f1000b1;
        public static int perdidos = 0x7f1000b2;
        public static int pf = 0x7f1000b3;
        public static int pref_default_display_name = 0x7f1000b4;
        public static int pref_description_social_recommendations = 0x7f1000b5;
        public static int pref_header_data_sync = 0x7f1000b6;
        public static int pref_header_general = 0x7f1000b7;
        public static int pref_header_notifications = 0x7f1000b8;
        public static int pref_ringtone_silent = 0x7f1000b9;
        public static int pref_title_add_friends_to_messages = 0x7f1000ba;
        public static int pref_title_display_name = 0x7f1000bb;
        public static int pref_title_new_message_notifications = 0x7f1000bc;
        public static int pref_title_ringtone = 0x7f1000bd;
        public static int pref_title_social_recommendations = 0x7f1000be;
        public static int pref_title_sync_frequency = 0x7f1000bf;
        public static int pref_title_system_sync_settings = 0x7f1000c0;
        public static int pref_title_vibrate = 0x7f1000c1;
        public static int project_id = 0x7f1000c2;
        public static int ps = 0x7f1000c3;
        public static int ptos = 0x7f1000c4;
        public static int publicar = 0x7f1000c5;
        public static int ranking_prompt = 0x7f1000c6;
        public static int rate_app_message = 0x7f1000c7;
        public static int rate_app_title = 0x7f1000c8;
        public static int repetir_contrasena = 0x7f1000c9;
        public static int salir = 0x7f1000d1;
        public static int share = 0x7f1000d3;
        public static int share_app_message = 0x7f1000d4;
        public static int share_app_title = 0x7f1000d5;
        public static int table_help = 0x7f1000d7;
        public static int texto_a_buscar = 0x7f1000d8;
        public static int title_activity_favourite_teams = 0x7f1000d9;
        public static int title_activity_play = 0x7f1000da;
        public static int user_avatar = 0x7f1000db;
        public static int usuario_01_01_1900 = 0x7f1000dc;
    }

    /**
     * All style ids are auto generated from xml specifications 
     */
    public static final class style {

        public static int AppBaseTheme = 0x7f110005;

        public static int AppTheme = 0x7f110006;

        public static int AppTheme2 = 0x7f110008;

        public static int AppThemeNo = 0x7f110009;

        public static int AppTheme_NoActionBar = 0x7f110007;

        private style() {}
    }

}
