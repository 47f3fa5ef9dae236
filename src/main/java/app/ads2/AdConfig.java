/*
 * Keeps four static lists of ad implementation classes, grouped by the base type each extends, and
 * picks one at random per request. registerClasses fills the lists. It is run by the constructor,
 * and lazily by any random*Class method that finds its list empty; that first call returns a fixed
 * class instead of a random one. The lists are shared by every caller and every instance, and
 * registration only appends to them. The increment and suffix helpers are pure functions of their
 * argument and touch no shared state.
 */
package app.ads2;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import la.EK;
import la.FM;
import la.GK;
import la.HD;
import la.HM;
import la.HR;
import la.IK;
import la.KO;
import la.LK;
import la.LS;
import la.OA;
import la.OM;
import la.QI;
import la.QZ;
import la.UQ;
import la.UT;
import la.XM;
import la.XX;
import la.YQ;

import me.BT;
import me.CP;
import me.FB;
import me.FV;
import me.MZ;
import me.NJ;
import me.OH;
import me.OY;
import me.QU;
import me.VI;
import me.YS;

import mf.HS;
import mf.LI;
import mf.NU;
import mf.VF;

import tg.BG;
import tg.BI;
import tg.BP;
import tg.CO;
import tg.DL;
import tg.DN;
import tg.KU;
import tg.NB;
import tg.PA;
import tg.QC;
import tg.RJ;

public class AdConfig {
    public static final String RANDOM_TEMPLATE_STYLE = "random_template_style";
    /**
     * Ad-type names whose values equal their constant names; for example, SPLASH holds the text
     * "SPLASH".
     */
    public static final String FEED_NATIVE = "FEED_NATIVE";
    public static final String FEED_DRAW = "FEED_DRAW";
    public static final String SPLASH = "SPLASH";
    public static final String INTERSTITIAL = "INTERSTITIAL";
    public static final String FULL_SCREEN_VIDEO = "FULL_SCREEN_VIDEO";
    public static final String REWARDED_VIDEO = "REWARDED_VIDEO";
    public static final String BANNER = "BANNER";

    /**
     * Style keys are lower-case with underscores, but some keep camel-case segments such as
     * feedNative or fullScreen, so lookups should use these constants rather than retyped text.
     */
    public static final String RANDOM_PRELOAD_SPLASH_STYLE = "random_preload_splash_style";
    public static final String BASE_FEED_NATIVE_STYLE = "base_feedNative_style";
    public static final String RANDOM_INTERACTION_STYLE = "random_interaction_style";
    public static final String RANDOM_PRELOAD_INTERACTION_STYLE = "random_preload_interaction_style";
    public static final String RANDOM_PRELOAD_FULLSCREEN_STYLE = "random_preload_fullscreen_style";
    public static final String RANDOM_FULLSCREEN_STYLE = "random_fullScreen_style";
    public static final String RANDOM_REWARD_STYLE = "random_reward_style";
    public static final String RANDOM_BANNER_STYLE = "random_banner_style";
    public static final String BIDDING_STYLE_TEMPLATE = "bidding_style_template";
    public static final String BIDDING_STYLE_SPLASH = "bidding_style_splash";
    public static final String BIDDING_STYLE_FEED_NATIVE = "bidding_style_feedNative";
    public static final String BIDDING_STYLE_FULL_SCREEN = "bidding_style_fullScreen";
    public static final String BIDDING_STYLE_INTERACTION = "bidding_style_interaction";
    public static final String BIDDING_STYLE_REWARD = "bidding_style_reward";
    public static final String BIDDING_STYLE_BANNER = "bidding_style_banner";

    /**
     * Public, mutable and unsynchronized ArrayLists shared across all instances; anything that
     * registers and selects from several threads needs its own locking.
     */
    public static List<Class<? extends VF>> templateClasses = new ArrayList<>();
    public static List<Class<? extends HS>> splashClasses = new ArrayList<>();
    public static List<Class<? extends NU>> fullScreenClasses = new ArrayList<>();
    public static List<Class<? extends LI>> feedClasses = new ArrayList<>();

    /**
     * Each new instance appends another full set of classes to the static lists, since the lists
     * are never cleared.
     */
    public AdConfig() {
        registerClasses();
    }

    /**
     * 获取随机信息流广告实现类类型
     */
    public static Class<? extends LI> randomFeedClass() {
        // On an empty list the method fills all four lists, then returns FV, the class
        // registration puts first in feedClasses, so that call is not random; later calls pick
        // among the 11 registered feed classes.
        if (feedClasses.size() == 0) {
            registerClasses();
            return FV.class;
        }
        // nextInt(n) returns 0 to n-1, always a valid index; with 11 feed classes, index 3 returns
        // OY, the fourth one added. A new Random is built on every call.
        int index = new Random().nextInt(feedClasses.size());
        return feedClasses.get(index);
    }

    /**
     * 获取随机开屏广告实现类类型
     */
    public static Class<? extends HS> randomSplashClass() {
        // Empty-list fallback returns BI, which registration adds first to splashClasses;
        // afterwards the pick is among 5 splash classes.
        if (splashClasses.size() == 0) {
            registerClasses();
            return BI.class;
        }
        int index = new Random().nextInt(splashClasses.size());
        return splashClasses.get(index);
    }

    /**
     * 获取随机原生模板广告实现类类型
     */
    public static Class<? extends VF> randomTemplateClass() {
        // Empty-list fallback returns UT, the first template class registered; afterwards the pick
        // is among 19 template classes.
        if (templateClasses.size() == 0) {
            registerClasses();
            return UT.class;
        }
        int index = new Random().nextInt(templateClasses.size());
        return templateClasses.get(index);
    }

    /**
     * 获取随机全屏视频广告实现类类型
     */
    public static Class<? extends NU> randomFullScreenClass() {
        // Empty-list fallback returns BG, the first full-screen class registered; afterwards the
        // pick is among 6 full-screen classes.
        if (fullScreenClasses.size() == 0) {
            registerClasses();
            return BG.class;
        }
        int index = new Random().nextInt(fullScreenClasses.size());
        return fullScreenClasses.get(index);
    }

    /**
     * Appends in a fixed order: 19 template, 5 splash, 6 full-screen and 11 feed classes. Nothing
     * is cleared first, so a second call leaves every class listed twice, for example 38 template
     * entries. Each class keeps the same chance of being picked, but each list grows on every
     * call.
     */
    public static void registerClasses() {
        // UT should stay first, matching the class randomTemplateClass returns when the list was
        // empty.
        templateClasses.add(UT.class);
        templateClasses.add(HR.class);
        appendSuffixF("zNsXhwxJPgGsVkLOxaJoLIJvY");
        templateClasses.add(LS.class);
        incrementIntL(394);
        templateClasses.add(YQ.class);
        appendSuffixA("SMDhkiPvCDNYcVJVZWNvTPxP");
        templateClasses.add(QI.class);
        incrementIntJ(5734);
        templateClasses.add(QZ.class);
        incrementLongF(8028L);
        templateClasses.add(KO.class);
        appendSuffixD("GAPzsqvgIwTUPHGiZyfayeJrcsYlEveZooB");
        templateClasses.add(XM.class);
        appendSuffixN("");
        templateClasses.add(UQ.class);
        incrementIntF(6203);
        templateClasses.add(GK.class);
        incrementIntE(4388);
        templateClasses.add(EK.class);
        appendSuffixK("ywIWHnpqbrCMjGRRoxBlLNH");
        templateClasses.add(HD.class);
        incrementLongK(324L);
        templateClasses.add(FM.class);
        appendSuffixI("myzUztqDulqlrjfqorMaXU");
        templateClasses.add(XX.class);
        incrementIntA(7076);
        templateClasses.add(HM.class);
        appendSuffixG("xcjqCQSEwZmIgQnRyzGhy");
        templateClasses.add(IK.class);
        incrementLongH(4500L);
        templateClasses.add(OA.class);
        incrementLongI(6623L);
        templateClasses.add(LK.class);
        appendSuffixC("xGVSJnpybKytdSakphpwlhNAdjxZ");
        templateClasses.add(OM.class);
        appendSuffixL("aljbQxePFjupIKbBVPlHICaKrCjLGPfRiHtGeOc");


        // BI should stay first, matching the splash fallback in randomSplashClass.
        splashClasses.add(BI.class);
        splashClasses.add(CO.class);
        incrementLongC(9455L);
        splashClasses.add(BP.class);
        incrementLongA(9005L);
        splashClasses.add(QC.class);
        incrementIntD(7975);
        splashClasses.add(DN.class);
        incrementLongG(5380L);


        // BG should stay first, matching the fallback in randomFullScreenClass.
        fullScreenClasses.add(BG.class);
        fullScreenClasses.add(RJ.class);
        incrementIntG(7281);
        fullScreenClasses.add(KU.class);
        incrementIntK(871);
        fullScreenClasses.add(PA.class);
        incrementLongB(7683L);
        fullScreenClasses.add(DL.class);
        appendSuffixH("FbrlgYaSdhuWPevTPEgBqsJWovixOvJpHKrRLXks");
        fullScreenClasses.add(NB.class);
        incrementIntH(7277);


        // FV should stay first, matching the fallback in randomFeedClass.
        feedClasses.add(FV.class);
        feedClasses.add(QU.class);
        incrementLongD(5517L);
        feedClasses.add(NJ.class);
        incrementLongJ(3596L);
        feedClasses.add(OY.class);
        appendSuffixE("vLYdyWiRinurWuCEmdMfDrNyjHTyZkEMNgqeJMrifriBGPhjl");
        feedClasses.add(YS.class);
        appendSuffixM("dAzVixuUJlnpEyquUJfzIQnaGGzKJyXkBuG");
        feedClasses.add(OH.class);
        appendSuffixJ("MMfrk");
        feedClasses.add(VI.class);
        appendSuffixB("WOcZDhdIfla");

        feedClasses.add(MZ.class);
        incrementIntC(9963);
        feedClasses.add(CP.class);
        incrementIntB(3239);
        feedClasses.add(BT.class);
        incrementIntI(2076);
        feedClasses.add(FB.class);
        incrementLongE(4947L);
    }

    /**
     * Adds one; at Long.MAX_VALUE the sum wraps to Long.MIN_VALUE without an exception.
     */
    public static long incrementLongA(long value) {
        return value + 1L;
    }

    /**
     * Adds one; at Integer.MAX_VALUE the result wraps to Integer.MIN_VALUE.
     */
    public static int incrementIntA(int value) {
        return value + 1;
    }

    /**
     * String concatenation: a null argument becomes the text "null" followed by the suffix, with
     * no exception.
     */
    public static String appendSuffixA(String value) {
        return value + "N6";
    }

    public static long incrementLongB(long value) {
        return value + 1L;
    }

    public static String appendSuffixB(String value) {
        return value + "r6";
    }

    public static String appendSuffixC(String value) {
        return value + "arv6";
    }

    public static int incrementIntB(int value) {
        return value + 1;
    }

    public static String appendSuffixD(String value) {
        return value + "hAn6";
    }

    public static String appendSuffixE(String value) {
        return value + "z6";
    }

    public static long incrementLongC(long value) {
        return value + 1L;
    }

    public static long incrementLongD(long value) {
        return value + 1L;
    }

    public static int incrementIntC(int value) {
        return value + 1;
    }

    public static int incrementIntD(int value) {
        return value + 1;
    }

    public static String appendSuffixF(String value) {
        return value + "YBy6";
    }

    public static String appendSuffixG(String value) {
        return value + "Jreq6";
    }

    public static long incrementLongE(long value) {
        return value + 1L;
    }

    public static int incrementIntE(int value) {
        return value + 1;
    }

    public static long incrementLongF(long value) {
        return value + 1L;
    }

    public static String appendSuffixH(String value) {
        return value + "x6";
    }

    public static long incrementLongG(long value) {
        return value + 1L;
    }

    public static int incrementIntF(int value) {
        return value + 1;
    }

    public static String appendSuffixI(String value) {
        return value + "PY6";
    }

    public static long incrementLongH(long value) {
        return value + 1L;
    }

    public static String appendSuffixJ(String value) {
        return value + "tpkI6";
    }

    public static int incrementIntG(int value) {
        return value + 1;
    }

    public static int incrementIntH(int value) {
        return value + 1;
    }

    public static long incrementLongI(long value) {
        return value + 1L;
    }

    public static int incrementIntI(int value) {
        return value + 1;
    }

    public static long incrementLongJ(long value) {
        return value + 1L;
    }

    public static int incrementIntJ(int value) {
        return value + 1;
    }

    public static String appendSuffixK(String value) {
        return value + "r6";
    }

    public static int incrementIntK(int value) {
        return value + 1;
    }

    public static String appendSuffixL(String value) {
        return value + "vV6";
    }

    public static long incrementLongK(long value) {
        return value + 1L;
    }

    public static String appendSuffixM(String value) {
        return value + "VKj6";
    }

    /**
     * Same wrap rule as the other int helpers: Integer.MAX_VALUE + 1 gives Integer.MIN_VALUE.
     */
    public static int incrementIntL(int value) {
        return value + 1;
    }

    /**
     * Like every suffix helper, this returns a new String and leaves the argument unchanged.
     */
    public static String appendSuffixN(String value) {
        return value + "n6";
    }
}
