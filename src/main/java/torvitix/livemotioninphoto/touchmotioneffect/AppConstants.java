/*
 * Holds app-wide static settings: a flag that starts true, ad unit ID strings, and the privacy,
 * contact, share and attribution strings; all are non-final and can be reassigned at runtime.
 */
package torvitix.livemotioninphoto.touchmotioneffect;

public class AppConstants {

    public static boolean isActive_Flag = true;

    public static String NATIVE_AD_PUB_ID = "YOUR_NATIVE_AD_UNIT_ID";
    public static String BANNER_AD_PUB_ID = "YOUR_BANNER_AD_UNIT_ID";
    public static String INTRESTITIAL_AD_PUB_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";

    public static String PRIVACY_POLICY = "https://studio.example/home";
    public static String EMAIL_ADD = "contact@studio.example";
    public static String SHARE_APP ="https://play.google.com/store/apps/developer?id=Example%20Studio&hl=en";
    /**
     * Contains an HTML anchor, so it shows as a link only when rendered as HTML.
     */
    public static String ADS_BY = "<a href='https://studio.example/home'>Ads by Example Studio</a>";

}
