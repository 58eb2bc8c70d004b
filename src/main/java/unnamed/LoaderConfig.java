/*
 * Holds the loader settings read when a LoadRequest is built, including per-type expiry and
 * timeout maps keyed by NativeAdType.key. The built LoaderConfig keeps the builder itself rather
 * than a copy, so changes made after build are still seen through config.builder.
 * parseExpireConfig turns a compact code-to-minutes string into expiry entries.
 */
package unnamed;

import android.text.TextUtils;

import java.util.HashMap;

public final class LoaderConfig {
    public LoaderConfigBuilder builder;

    LoaderConfig(LoaderConfigBuilder builder) {
        this.builder = builder;
    }

    public final static class LoaderConfigBuilder {
        public boolean allowCache = false;
        public boolean preloadEnabled = false;
        public boolean fallbackEnabled = false;
        /**
         * Fallback expiry of 3600000 ms, one hour, for entries that have no positive per-type
         * expiry and are not FACEBOOK_NATIVE.
         */
        public long cacheExpireMs = 3600000;
        public long timeoutMs = 5000;
        public boolean autoRefresh = false;
        /**
         * When true and tiers were added, LoadRequest prepares each tier instead of the flat entry
         * list.
         */
        boolean waterfallEnabled = true;
        int retries;
        boolean debug;
        private boolean enableRefresh = true;
        private String extraConfig = null;
        private long retryIntervalMs = 5000;
        /**
         * Values are in milliseconds, and LoadRequest uses a value only when it is above zero.
         */
        HashMap<String, Long> expireTimes = new HashMap<>();
        HashMap<String, Long> timeoutTimes = new HashMap<>();

        /**
         * The value is stored as given, in milliseconds; a null type throws NullPointerException
         * when its key is read.
         */
        public final LoaderConfigBuilder setExpireTime(NativeAdType nativeAdType, long expireMs) {
            this.expireTimes.put(nativeAdType.key, expireMs);
            return this;
        }

        /**
         * 解析 "类型代码:分钟,..." 形式的过期时间配置
         */
        public final LoaderConfigBuilder parseExpireConfig(String config) {
            long minutes;
            HashMap<String, Long> times = this.expireTimes;
            // Null or empty text leaves the map unchanged.
            if (!TextUtils.isEmpty(config) && times != null && !TextUtils.isEmpty(config) && times != null) {
                String[] items = config.split(",");
                if (items != null && items.length > 0) {
                    for (String item : items) {
                        if (!TextUtils.isEmpty(item)) {
                            String[] pair = item.split(":");
                            // Items without exactly one colon are skipped, and so are items with
                            // an empty code or value.
                            if (pair != null && pair.length == 2) {
                                String typeCode = pair[0];
                                String value = pair[1];
                                if (!TextUtils.isEmpty(typeCode) && !TextUtils.isEmpty(value)) {
                                    // Codes are matched in lower case after trimming, so " AN :30"
                                    // sets the FACEBOOK_NATIVE expiry.
                                    String code = typeCode.toLowerCase().trim();
                                    String minutesText = value.trim();
                                    try {
                                        // A value that is not a whole number falls back to 60
                                        // minutes, so "ab:x" stores 3600000 ms.
                                        minutes = Long.valueOf(minutesText);
                                    } catch (Exception e) {
                                        minutes = 60;
                                    }
                                    // Minutes become milliseconds: "an:30" gives 30 * 60 * 1000 =
                                    // 1800000.
                                    long expireMs = minutes * 60 * 1000;
                                    // Several codes share one type, so "ab", "abc" and "aba" all
                                    // set ADMOB_NATIVE and the last of them in the text wins;
                                    // codes with no branch here are ignored.
                                    if ("an".equals(code)) {
                                        times.put(NativeAdType.FACEBOOK_NATIVE.key, Long.valueOf(expireMs));
                                    } else if ("ab".equals(code)) {
                                        times.put(NativeAdType.ADMOB_NATIVE.key, Long.valueOf(expireMs));
                                    } else if ("abc".equals(code)) {
                                        times.put(NativeAdType.ADMOB_NATIVE.key, Long.valueOf(expireMs));
                                    } else if ("aba".equals(code)) {
                                        times.put(NativeAdType.ADMOB_NATIVE.key, Long.valueOf(expireMs));
                                    } else if ("un".equals(code) || "unc".equals(code) || "unr".equals(code)) {
                                        times.put(NativeAdType.UNION_OFFER.key, Long.valueOf(expireMs));
                                    } else if ("ta".equals(code)) {
                                        times.put(NativeAdType.MY_TARGET_NATIVE.key, Long.valueOf(expireMs));
                                    } else if ("al".equals(code)) {
                                        times.put(NativeAdType.APP_LOVIN_NATIVE.key, Long.valueOf(expireMs));
                                    } else if ("ath".equals(code)) {
                                        times.put(NativeAdType.ATHENE_OFFER.key, Long.valueOf(expireMs));
                                    } else if ("pu".equals(code)) {
                                        times.put(NativeAdType.PUB_NATIVE.key, Long.valueOf(expireMs));
                                    } else if ("mp".equals(code)) {
                                        times.put(NativeAdType.MOPUB_NATIVE.key, Long.valueOf(expireMs));
                                    } else if ("bat".equals(code)) {
                                        times.put(NativeAdType.BAT_NATIVE.key, Long.valueOf(expireMs));
                                    } else if ("abn".equals(code)) {
                                        times.put(NativeAdType.ADMOB_BANNER.key, Long.valueOf(expireMs));
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return this;
        }

        int closeCacheType;
        String closeCacheSource;

        public final LoaderConfigBuilder setCloseCache(int type, String source) {
            this.closeCacheType = type;
            this.closeCacheSource = source;
            return this;
        }

        public final LoaderConfig build() {
            return new LoaderConfig(this);
        }
    }
}
