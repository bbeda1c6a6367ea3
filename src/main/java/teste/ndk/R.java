package teste.ndk;

public final class R {
    public static final class array {
        public static final int effects = 2131623938;
        public static final int formats = 2131623939;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131296280;
        public static final int activity_vertical_margin = 2131296352;
    }
    public static final class drawable {
        public static final int images = 2130837864;
        public static final int logo = 2130837909;
    }
    public static final class id {
        public static final int butExport = 2131689709;
        public static final int editFolder = 2131689707;
        public static final int editName = 2131689708;
        public static final int imageView = 2131689608;
        public static final int load = 2131689951;
        public static final int save = 2131689952;
        public static final int spinEffect = 2131689606;
        public static final int spinFormat = 2131689706;
        public static final int textEffect = 2131689607;
        public static final int textExport = 2131689710;
        public static final int textPath = 2131689705;
    }
    public static final class layout {
        public static final int activity_magick = 2130968604;
        public static final int dialog_export = 2130968636;
    }
    public static final class menu {
        public static final int teste_ndk = 2131755011;
    }
    public static final class string {
        public static final int action_settings = 2131230742;
        public static final int app_name = 2131230744;
        public static final int effects_prompt = 2131230959;
        public static final int hello = 2131230968;
        public static final int hello_world = 2131230969;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131361804;
        public static final int AppTheme = 2131361971;
    }
}
