package androidx.cardview;

public final class R {
    public static final class attr {
        public static final int cardBackgroundColor = 2130771973;
        public static final int cardCornerRadius = 2130771974;
        public static final int cardElevation = 2130771975;
        public static final int cardMaxElevation = 2130771976;
        public static final int cardPreventCornerOverlap = 2130771977;
        public static final int cardUseCompatPadding = 2130771978;
        public static final int cardViewStyle = 2130771979;
        public static final int contentPadding = 2130771982;
        public static final int contentPaddingBottom = 2130771983;
        public static final int contentPaddingLeft = 2130771984;
        public static final int contentPaddingRight = 2130771985;
        public static final int contentPaddingTop = 2130771986;

        private attr() {
        }
    }

    public static final class color {
        public static final int cardview_dark_background = 2130903046;
        public static final int cardview_light_background = 2130903047;
        public static final int cardview_shadow_end_color = 2130903048;
        public static final int cardview_shadow_start_color = 2130903049;

        private color() {
        }
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 2130968578;
        public static final int cardview_default_elevation = 2130968579;
        public static final int cardview_default_radius = 2130968580;

        private dimen() {
        }
    }

    public static final class style {
        public static final int Base_CardView = 2131492864;
        public static final int CardView = 2131492866;
        public static final int CardView_Dark = 2131492867;
        public static final int CardView_Light = 2131492868;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] CardView = {16843071, 16843072, R.attr.cardBackgroundColor, R.attr.cardCornerRadius, R.attr.cardElevation, R.attr.cardMaxElevation, R.attr.cardPreventCornerOverlap, R.attr.cardUseCompatPadding, R.attr.contentPadding, R.attr.contentPaddingBottom, R.attr.contentPaddingLeft, R.attr.contentPaddingRight, R.attr.contentPaddingTop};
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 6;
        public static final int CardView_cardUseCompatPadding = 7;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 9;
        public static final int CardView_contentPaddingLeft = 10;
        public static final int CardView_contentPaddingRight = 11;
        public static final int CardView_contentPaddingTop = 12;

        private styleable() {
        }
    }

    private R() {
    }
}
