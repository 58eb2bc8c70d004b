/*
 * Lists the supported ad types, each with three strings: a short code, a key used by the expiry
 * and timeout maps in LoaderConfig, and the adapter class name that
 * AtheneOfferParser.createNativeAdapter passes to AdapterFactory.
 */
package unnamed;

public enum NativeAdType {
    FACEBOOK_NATIVE("an", "facebook_native", "org.saturn.stark.nativeads.adapter.FacebookNative"),
    ADMOB_NATIVE("ab", "admob_native", "org.saturn.stark.nativeads.adapter.AdmobNative"),
    UNION_OFFER("un", "union_offer", "org.saturn.stark.nativeads.adapter.UnionNative"),
    MY_TARGET_NATIVE("ta", "my_target_native", "org.saturn.stark.nativeads.adapter.MyTargetNative"),
    APP_LOVIN_NATIVE("al", "app_lovin_native", "org.saturn.stark.nativeads.adapter.AppLovinNative"),
    FAMILY_APP_UNION("fun", "family_app_union", "org.saturn.stark.nativeads.adapter.FamilyAppUnionNative"),
    FAMILY_APP_RECOMMEND("fcun", "family_app_recommend", "org.saturn.stark.nativeads.adapter.FamilyRecommendUnionNative"),
    UNION_RECOMMEND_NATIVE("unrn", "union_rc_native", "org.saturn.stark.nativeads.adapter.UnionRecommendNative"),
    ATHENE_OFFER("ath", "athene_rc_native", "org.saturn.stark.nativeads.adapter.AtheneNative"),
    PUB_NATIVE("pu", "pub_native", "org.saturn.stark.nativeads.adapter.PubNative"),
    MOPUB_NATIVE("mp", "mopub_native", "org.saturn.stark.nativeads.adapter.MopubNative"),
    BAT_NATIVE("bat", "bat_native", "org.saturn.stark.nativeads.adapter.BatNative"),
    ADMOB_BANNER("abn", "admob_banner", "org.saturn.stark.nativeads.adapter.AdmobBanner"),
    /**
     * MOPUB_BANNER and UNKNOWN carry an empty class name.
     */
    MOPUB_BANNER("mpn", "mopub_banner", ""),
    UNKNOWN("", "", "");

    /**
     * parseExpireConfig matches codes on its own and has no branch for fun, fcun, unrn or mpn, so
     * those types can get an expiry only through setExpireTime.
     */
    public String code;
    public String key;
    public String className;

    NativeAdType(String code, String key, String className) {
        this.code = code;
        this.key = key;
        this.className = className;
    }
}
