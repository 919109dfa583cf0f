package com.torsatia.ftpserverlib;

public final class R {
    public static final class array {
        public static final int home_dir = 2131230721;
        public static final int home_dir_api19 = 2131230725;
        public static final int home_dir_api8 = 2131230723;
        public static final int home_dir_values = 2131230720;
        public static final int home_dir_values_api19 = 2131230724;
        public static final int home_dir_values_api8 = 2131230722;
        public static final int interfaces = 2131230727;
        public static final int interfaces_values = 2131230726;
    }

    public static final class attr {
        public static final int activeColor = 2130771969;
        public static final int activeType = 2130771975;
        public static final int centered = 2130771972;
        public static final int clipPadding = 2130771977;
        public static final int customTypeface = 2130771986;
        public static final int fadeOut = 2130771973;
        public static final int footerColor = 2130771984;
        public static final int footerLineHeight = 2130771983;
        public static final int footerTriangleHeight = 2130771985;
        public static final int inactiveColor = 2130771970;
        public static final int inactiveType = 2130771974;
        public static final int radius = 2130771971;
        public static final int selectedBold = 2130771979;
        public static final int selectedColor = 2130771978;
        public static final int selectedSize = 2130771980;
        public static final int sidebuffer = 2130771968;
        public static final int textColor = 2130771981;
        public static final int textSize = 2130771982;
        public static final int titlePadding = 2130771976;
    }

    public static final class color {
        public static final int gray = 2131165184;
    }

    public static final class drawable {
        public static final int bg_gradient = 2130837504;
        public static final int file = 2130837505;
        public static final int folder = 2130837506;
        public static final int icon = 2130837507;
        public static final int off = 2130837508;
        public static final int on = 2130837509;
    }

    public static final class id {
        public static final int aboutApacheLicense = 2131427336;
        public static final int aboutParent = 2131427330;
        public static final int aboutTextView1 = 2131427331;
        public static final int aboutTextView2 = 2131427332;
        public static final int aboutTextView3 = 2131427335;
        public static final int aboutTextView4 = 2131427333;
        public static final int aboutThanksTranslate = 2131427334;
        public static final int fdButtonCancel = 2131427345;
        public static final int fdButtonCreate = 2131427346;
        public static final int fdButtonNew = 2131427340;
        public static final int fdButtonSelect = 2131427341;
        public static final int fdEditTextFile = 2131427344;
        public static final int fdLinearLayoutCreate = 2131427342;
        public static final int fdLinearLayoutList = 2131427338;
        public static final int fdLinearLayoutSelect = 2131427339;
        public static final int fdrowimage = 2131427348;
        public static final int fdrowtext = 2131427349;
        public static final int fill = 2131427328;
        public static final int imageView1 = 2131427352;
        public static final int mainParent = 2131427350;
        public static final int menu_preference = 2131427359;
        public static final int path = 2131427347;
        public static final int relativeLayout01 = 2131427337;
        public static final int stroke = 2131427329;
        public static final int textView2 = 2131427353;
        public static final int textView3 = 2131427351;
        public static final int textViewFilename = 2131427343;
    }

    public static final class layout {
        public static final int about = 2130903040;
        public static final int file_dialog_main = 2130903041;
        public static final int file_dialog_row = 2130903042;
        public static final int main_common = 2130903043;
    }

    public static final class menu {
        public static final int options_menu = 2131361792;
    }

    public static final class string {
        public static final int about = 2131099664;
        public static final int app_name = 2131099659;
        public static final int app_name_file_dialog = 2131099648;
        public static final int cancel = 2131099655;
        public static final int cant_create_folder = 2131099651;
        public static final int cant_read_folder = 2131099650;
        public static final int category_advanced_title = 2131099722;
        public static final int category_connection_title = 2131099720;
        public static final int category_users_title = 2131099721;
        public static final int conf_anonymous_disenabled = 2131099679;
        public static final int conf_anonymous_enabled = 2131099678;
        public static final int conf_home_directory = 2131099680;
        public static final int conf_read_only = 2131099681;
        public static final int conf_username = 2131099676;
        public static final int conf_userpass = 2131099677;
        public static final int create = 2131099656;
        public static final int err = 2131099658;
        public static final int errorRunServer = 2131099672;
        public static final int file_name = 2131099654;
        public static final int location = 2131099649;
        public static final int menu_preference = 2131099682;
        public static final int nnew = 2131099652;
        public static final int no_data = 2131099657;
        public static final int notConnect = 2131099670;
        public static final int notification_started_text = 2131099675;
        public static final int notification_started_title = 2131099674;
        public static final int ok = 2131099669;
        public static final int openPro = 2131099671;
        public static final int pref_anonymous_summary = 2131099690;
        public static final int pref_anonymous_title = 2131099689;
        public static final int pref_customfolder_title = 2131099715;
        public static final int pref_displaypass_summary = 2131099719;
        public static final int pref_displaypass_title = 2131099718;
        public static final int pref_energy_save_message = 2131099710;
        public static final int pref_energy_save_summary = 2131099711;
        public static final int pref_energy_save_title = 2131099709;
        public static final int pref_foreground_message = 2131099713;
        public static final int pref_foreground_summary = 2131099714;
        public static final int pref_foreground_title = 2131099712;
        public static final int pref_homedir_message = 2131099698;
        public static final int pref_homedir_summary = 2131099699;
        public static final int pref_homedir_title = 2131099697;
        public static final int pref_interfaces_message = 2131099701;
        public static final int pref_interfaces_summary = 2131099702;
        public static final int pref_interfaces_title = 2131099700;
        public static final int pref_pasive_port_message = 2131099687;
        public static final int pref_pasive_port_summary = 2131099688;
        public static final int pref_pasive_port_title = 2131099686;
        public static final int pref_port_message = 2131099684;
        public static final int pref_port_summary = 2131099685;
        public static final int pref_port_title = 2131099683;
        public static final int pref_readonly_summary = 2131099704;
        public static final int pref_readonly_title = 2131099703;
        public static final int pref_resetprefs_summary = 2131099708;
        public static final int pref_resetprefs_title = 2131099707;
        public static final int pref_showcredentials_summary = 2131099717;
        public static final int pref_showcredentials_title = 2131099716;
        public static final int pref_showhidden_summary = 2131099706;
        public static final int pref_showhidden_title = 2131099705;
        public static final int pref_username_message = 2131099692;
        public static final int pref_username_summary = 2131099693;
        public static final int pref_username_title = 2131099691;
        public static final int pref_userpass_message = 2131099695;
        public static final int pref_userpass_summary = 2131099696;
        public static final int pref_userpass_title = 2131099694;
        public static final int select = 2131099653;
        public static final int server = 2131099663;
        public static final int service_started = 2131099673;
        public static final int str_server_conf = 2131099662;
        public static final int str_start = 2131099660;
        public static final int str_stop = 2131099661;
        public static final int thanksTo = 2131099668;
        public static final int userMessage = 2131099667;
        public static final int version = 2131099665;
        public static final int warning = 2131099666;
    }

    public static final class style {
        public static final int AlertDialogTheme = 2131296258;
        public static final int MainTheme = 2131296256;
        public static final int PrefsTheme = 2131296257;
    }

    public static final class styleable {
        public static final int[] CircleFlowIndicator = new int[]{R.attr.activeColor, R.attr.inactiveColor, R.attr.radius, R.attr.centered, R.attr.fadeOut, R.attr.inactiveType, R.attr.activeType};
        public static final int CircleFlowIndicator_activeColor = 0;
        public static final int CircleFlowIndicator_activeType = 6;
        public static final int CircleFlowIndicator_centered = 3;
        public static final int CircleFlowIndicator_fadeOut = 4;
        public static final int CircleFlowIndicator_inactiveColor = 1;
        public static final int CircleFlowIndicator_inactiveType = 5;
        public static final int CircleFlowIndicator_radius = 2;
        public static final int[] TitleFlowIndicator = new int[]{R.attr.titlePadding, R.attr.clipPadding, R.attr.selectedColor, R.attr.selectedBold, R.attr.selectedSize, R.attr.textColor, R.attr.textSize, R.attr.footerLineHeight, R.attr.footerColor, R.attr.footerTriangleHeight, R.attr.customTypeface};
        public static final int TitleFlowIndicator_clipPadding = 1;
        public static final int TitleFlowIndicator_customTypeface = 10;
        public static final int TitleFlowIndicator_footerColor = 8;
        public static final int TitleFlowIndicator_footerLineHeight = 7;
        public static final int TitleFlowIndicator_footerTriangleHeight = 9;
        public static final int TitleFlowIndicator_selectedBold = 3;
        public static final int TitleFlowIndicator_selectedColor = 2;
        public static final int TitleFlowIndicator_selectedSize = 4;
        public static final int TitleFlowIndicator_textColor = 5;
        public static final int TitleFlowIndicator_textSize = 6;
        public static final int TitleFlowIndicator_titlePadding = 0;
        public static final int[] ViewFlow = new int[]{R.attr.sidebuffer};
        public static final int ViewFlow_sidebuffer = 0;
    }

    public static final class xml {
        public static final int preference = 2130968576;
    }
}
