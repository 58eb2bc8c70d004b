/*
 * Singleton over native_ads.prop that answers per-position ad settings: strategy strings, enable
 * and flag switches, timeouts, count caps and display intervals, plus the category stream filter
 * values. Most getters read a prop key built from the position number, such as 3.enable for
 * position 3. They pass that value as the default to StrategyHelper under an AdStrategyKeys key or
 * a fixed key, so the StrategyHelper result takes precedence over the prop file. getRemoteInt and
 * getRemoteLong carry out that two-step lookup.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

public class NativeAdsConfig extends PropConfig {

    private static volatile NativeAdsConfig instance;
    private String categoryIntervalKey = "category.stream.filter.interval";
    private String categoryCountKey = "category.stream.filter.count";
    private String categoryForbiddenCountKey = "category.stream.filter.forbidden.count";
    private String categoryProtectTimeKey = "category.stream.filter.protecttime";
    private String categoryEnableKey = "category.stream.filter.enable";
    public String diskIntervalKey = "disk.stream.filter.interval";
    public String diskCountKey = "disk.stream.filter.count";
    public String diskForbiddenCountKey = "disk.stream.filter.forbidden.count";
    public String diskProtectTimeKey = "disk.stream.filter.protecttime";
    public String diskEnableKey = "disk.stream.filter.enable";
    private Context context;
    private StrategyHelper strategyHelper;

    private NativeAdsConfig(Context context) {
        super(context, "native_ads.prop");
        this.context = context;
        this.strategyHelper = new StrategyHelper();
    }

    public static NativeAdsConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (NativeAdsConfig.class) {
                if (instance == null) {
                    instance = new NativeAdsConfig(context);
                }
            }
        }
        return instance;
    }

    /**
     * Locks on NativeAdsConfig.class, as getInstance does.
     */
    public static void reset(Context context) {
        synchronized (NativeAdsConfig.class) {
            instance = new NativeAdsConfig(context);
        }
    }

    /**
     * The prop value <position>.strategy is the fallback for StrategyHelper's group lookup under
     * two AdStrategyKeys keys. If that lookup yields an empty string, the plain getString value
     * for the same key is returned instead.
     */
    public final String getStrategy(int adPositionType) {
        String defaultStrategyKey = AdStrategyKeys.getKey(adPositionType, 5);
        String defaultGroupsStrategyKey = AdStrategyKeys.getKey(adPositionType, 11);
        String defaultStrategyValue = PropConfigReader.readString(this, adPositionType + ".strategy", "");
        String strategy = strategyHelper.getGroupString(context, defaultStrategyKey, defaultGroupsStrategyKey, defaultStrategyValue);
        if (TextUtils.isEmpty(strategy)) {
            strategy = getString(adPositionType + ".strategy");
        }
        return strategy;
    }

    public final String getExpireTimeStrategy(int adPositionType) {
        String defaultExpireTimeKey = AdStrategyKeys.getKey(adPositionType, 10);
        // The prop lookup uses the same key's getString value as its own default, followed by
        // StrategyHelper under the AdStrategyKeys key. An empty result falls back to getString
        // again.
        String defaultExpireTimeValue = getStringOrDefault(adPositionType + ".expire.time.strategy", getString(adPositionType + ".expire.time.strategy"));
        String strategy = strategyHelper.getString(context, defaultExpireTimeKey, defaultExpireTimeValue);
        if (TextUtils.isEmpty(strategy)) {
            strategy = getString(adPositionType + ".expire.time.strategy");
        }
        return strategy;
    }

    public final boolean isParallelRequest(int adPositionType) {
        String parallelKey = AdStrategyKeys.getKey(adPositionType, 6);
        String parallelRequestKey = adPositionType + ".parallel.request";
        int defaultParallelValue = getInt(parallelRequestKey, 0);
        // Only a final value of exactly 1 turns the flag on, and the prop default is 0.
        int parallelStrategy = getRemoteInt(parallelRequestKey, parallelKey, defaultParallelValue);
        return parallelStrategy == 1;
    }

    public final boolean isCheckFbApp(int adPositionType) {
        String checkFbKey = AdStrategyKeys.getKey(adPositionType, 8);
        String checkFbActiveKey = adPositionType + ".check.fb.app.enable";
        int defaultCheckFbValue = getInt(checkFbActiveKey, 0);
        int checkFbStrategy = getRemoteInt(checkFbActiveKey, checkFbKey, defaultCheckFbValue);
        return checkFbStrategy == 1;
    }

    public final boolean isEnabledFor(int adPositionType) {
        String enableKey = AdStrategyKeys.getKey(adPositionType, 1);
        String placementEnableKey = adPositionType + ".enable";
        // The default is 0, so a position stays disabled unless its prop or StrategyHelper value
        // is exactly 1.
        int enableValue = getRemoteInt(placementEnableKey, enableKey, 0);
        return enableValue == 1;
    }

    public final int getBestWaitingSecond(int adPositionType) {
        String bestWaitingTimeKey = AdStrategyKeys.getKey(adPositionType, 7);
        String bestWaitingKey = adPositionType + ".best.waiting.second";
        int defaultBestWaitingValue = getInt(bestWaitingKey, 5);
        // The value is returned in seconds, default 5, with no range check, so callers must handle
        // 0 or negatives.
        int bestWaitingValue = getRemoteInt(bestWaitingKey, bestWaitingTimeKey, defaultBestWaitingValue);
        return bestWaitingValue;
    }

    public final int getLoadTimeoutMillis(int adPositionType) {
        String loadTimeoutKey = AdStrategyKeys.getKey(adPositionType, 0);
        String timeoutValueKey = adPositionType + ".load.timeout.second";
        // The global load.timeout.second (default -1) seeds the per-position lookup, and a result
        // of 0 or less falls back to the global value with a default of 20. With nothing
        // configured this goes -1, then 20, then 20,000 ms, while a per-position 8 gives 8,000 ms.
        int defaultLoadTimeoutValue = getInt("load.timeout.second", -1);
        int loadTimeoutValue = getRemoteInt(timeoutValueKey, loadTimeoutKey, defaultLoadTimeoutValue);
        int value = loadTimeoutValue <= 0 ? getInt("load.timeout.second", 20) : loadTimeoutValue;
        return value * 1000;
    }

    public final boolean isPlacementEnabled() {
        // Uses the fixed position 7 and a literal prop key, rather than building a key from a
        // position argument.
        String placementEnableKey = AdStrategyKeys.getKey(7, 9);
        String enableRemoteKey = "7.l.p.e";
        int defaultEnableValue = getInt(enableRemoteKey, 0);
        int enableValue = getRemoteInt(enableRemoteKey, placementEnableKey, defaultEnableValue);
        return enableValue == 1;
    }

    public final int getCountMax(int adPositionType) {
        String countKey = AdStrategyKeys.getKey(adPositionType, 3);
        String maxLimitKey = adPositionType + ".count.max";
        // Defaults to a cap of 99 when neither the prop file nor StrategyHelper provides one.
        int maxLimitValue = getInt(maxLimitKey, 99);
        maxLimitValue = getRemoteInt(maxLimitKey, countKey, maxLimitValue);
        return maxLimitValue;
    }

    public final long getDisplayInterval(int adPositionType, int defaultInterval) {
        String intervalRemoteKey = AdStrategyKeys.getKey(adPositionType, 4);
        String intervalKey = adPositionType + ".display.interval";
        // The caller-supplied default applies only when the prop key is missing. No unit
        // conversion happens here.
        long defaultIntervalValue = getLong(intervalKey, (long) defaultInterval);
        return getRemoteLong(intervalKey, intervalRemoteKey, defaultIntervalValue);
    }

    /**
     * Reads the prop value with the given default, then passes it as the default to StrategyHelper
     * under remoteKey, and returns that result.
     */
    public final long getRemoteLong(String localKey, String remoteKey, long defaultLocalValue) {
        long localValue = getLong(localKey, defaultLocalValue);
        return strategyHelper.getLong(context, remoteKey, localValue);
    }

    public final long getCategoryIntervalMillis() {
        // Stored in seconds with a default of 1800, so the untouched default yields 1,800,000 ms.
        long value = getLong(categoryIntervalKey, 1800L);
        long intervalSeconds = getRemoteLong(categoryIntervalKey, "CHxIusb", value);
        return intervalSeconds * 1000;
    }

    public final int getCategoryCount() {
        int intervalCount = getInt(categoryCountKey, 10);
        intervalCount = getRemoteInt(categoryCountKey, "1Gf6LFv", intervalCount);
        return intervalCount;
    }

    public final int getCategoryForbiddenCount() {
        int forbiddenCount = getInt(categoryForbiddenCountKey, 5);
        forbiddenCount = getRemoteInt(categoryForbiddenCountKey, "CGiEdmO", forbiddenCount);
        return forbiddenCount;
    }

    public final long getCategoryProtectTimeMillis() {
        // Read as an int (default 600 s) and widened for the long lookup, so 600 s becomes 600,000
        // ms.
        long localValue = getInt(categoryProtectTimeKey, 600);
        long protectSecond = getRemoteLong(categoryProtectTimeKey, "zP3hIeT", localValue);
        return protectSecond * 1000;
    }

    public final boolean isCategoryFilterEnabled() {
        int defaultValue = getInt(categoryEnableKey, 1);
        // A negative prop value is clamped to 0 before the strategy lookup. Only a final 1 enables
        // the filter, so 2 leaves it off.
        int value = defaultValue < 0 ? 0 : defaultValue;
        int enable = getRemoteInt(categoryEnableKey, "xaixBNr", value);
        return enable == 1;
    }

    /**
     * Int twin of getRemoteLong: prop value first, then the StrategyHelper override.
     */
    public final int getRemoteInt(String localKey, String remoteKey, int defaultLocalValue) {
        int localValue = getInt(localKey, defaultLocalValue);
        return strategyHelper.getInt(context, remoteKey, localValue);
    }
}
