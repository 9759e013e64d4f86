package alnoria.common.code;

/** App-wide switches that ForOpenAdApplication reads before showing an app open ad. */
public class Const {
    /** Ads are shown. */
    public static boolean SHOW_AD = true;
    /** The user has paid to remove ads; nothing in the app sets it. */
    public static boolean PAID_FOR_AD = false;
    /** Database-only mode, without ads. */
    public static boolean JUST_DB = false;
}
