package com.torsatia;

public final class R {
    public static final class drawable {
        public static final int file = 2130837505;

        public static final int folder = 2130837506;

        public static final int icon = 2130837507;
    }
    public static final class color {
        public static final int gray = 2131165184;
    }
    
    public static final class string {
        public static final int app_name_file_dialog = 2131099648;

        public static final int location = 2131099649;

        public static final int cant_read_folder = 2131099650;

        public static final int cant_create_folder = 2131099651;

        public static final int nnew = 2131099652;

        public static final int select = 2131099653;

        public static final int file_name = 2131099654;

        public static final int cancel = 2131099655;
        
        public static final int create = 2131099656;

        public static final int no_data = 2131099657;

        public static final int err = 2131099658;     
    }

    public static final class layout {
        public static final int file_dialog_main = 2130903041;

        public static final int file_dialog_row = 2130903042;
    }
    
    public static final class id {
        public static final int textViewFilename = 2131427343;

        public static final int fdLinearLayoutList = 2131427338;

        public static final int fdLinearLayoutSelect = 2131427339;

        public static final int fdButtonNew = 2131427340;

        public static final int fdButtonSelect = 2131427341;

        public static final int fdLinearLayoutCreate = 2131427342;

        public static final int fdButtonCreate = 2131427346;

        public static final int fdEditTextFile = 2131427344;

        public static final int fdButtonCancel = 2131427345;

        public static final int relativeLayout01 = 2131427337;

        public static final int path = 2131427347;

        public static final int fdrowimage = 2131427348;

        public static final int fdrowtext = 2131427349;
    }

}
