/*
 * Builds an AtheneOfferData from the extras of an ATHENE_OFFER ad content and, separately, creates
 * platform adapters for ad entries. The constructor leaves offer null for any other content type.
 * createNativeAdapter throttles repeated requests for one ad unit and looks up an adapter by the
 * entry type's class name. Whenever it returns null it has reported NATIVE_ADAPTER_NOT_FOUND
 * through the listener.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

public final class AtheneOfferParser {
    public Context context;
    public AtheneOfferData offer;

    public AtheneOfferParser(Context context, AdContent nativeAdContent) {
        this.context = context;
        if (nativeAdContent.type == NativeAdType.ATHENE_OFFER) {
            this.offer = new AtheneOfferData();
            Map<String, Object> extras = nativeAdContent.getExtras();
            // Each extra is cast directly, so a value of another type makes the constructor throw
            // ClassCastException.
            String packageName = (String) extras.get("athene_package_name");
            String contentType = (String) extras.get("athene_content_type");
            String adId = (String) extras.get("athene_ad_id");
            String clickUrl = (String) extras.get("athene_click_url");
            String sourceType = (String) extras.get("athene_sourceType");
            extras.get("athene_download_url");
            String description = (String) extras.get("athene_ad_description");
            String tags = (String) extras.get("athene_ad_tags");
            String clickTracking = (String) extras.get("athene_clickTracking");
            String impressionUrl = (String) extras.get("athene_impression_url");
            String[] impressionUrls = (String[]) extras.get("athene_impression_url_array");
            String[] clickTrackingUrls = (String[]) extras.get("athene_clickTracking_array");
            // Numeric fields fall back to 0 when the text is missing or not an integer, because
            // Integer.valueOf throws NumberFormatException in both cases.
            Integer contentTypeValue = 0;
            try {
                contentTypeValue = Integer.valueOf(contentType);
            } catch (NumberFormatException e) {
            }
            AtheneOfferData atheneOfferData = this.offer;
            atheneOfferData.packageName = packageName;
            atheneOfferData.adId = adId;
            atheneOfferData.clickUrl = clickUrl;
            atheneOfferData.contentType = contentTypeValue;
            atheneOfferData.impressionUrl = impressionUrl;
            // Expiry is a fixed 45000 ms, whatever the extras contain.
            atheneOfferData.expireMs = 45000L;
            atheneOfferData.impressionUrls = impressionUrls;
            Integer sourceTypeValue = 0;
            try {
                sourceTypeValue = Integer.valueOf(sourceType);
            } catch (NumberFormatException e) {
            }
            atheneOfferData.sourceType = sourceTypeValue;
            atheneOfferData.clickTrackingUrls = clickTrackingUrls;
            atheneOfferData.clickTracking = clickTracking;
            atheneOfferData.adDescription = description;
            // Tags are split on commas without trimming, so "a, b" yields "a" and " b"; empty text
            // leaves tags unset.
            if (!TextUtils.isEmpty(tags)) {
                String[] split = tags.split(",");
                if (split != null && split.length > 0) {
                    this.offer.tags = split;
                }
            }
        }
    }

    public static NativeAdAdapter createNativeAdapter(Context context, AdEntry adEntry, NativeAdAdapter.AdapterListener adapterListener) {
        String className;
        // A null entry or type leaves an empty class name for AdapterFactory.
        if (adEntry == null || adEntry.type == null) {
            className = "";
        } else {
            className = adEntry.type.className;
            Object unitId = adEntry.extras.get("ad_unit_id");
            if (unitId != null) {
                // 同一广告单元在请求间隔内再次请求时直接失败
                AdUnitCache cache = AdUnitCache.getInstance();
                AdUnitConfig unitConfig = cache.unitConfigs.get((String) unitId);
                boolean throttled = false;
                // Throttling applies only when the unit allows more than one request and has a
                // positive interval, and it uses the last request time stored for this entry's
                // key. With a 30000 ms interval and a previous request 10000 ms ago, the entry is
                // refused.
                if (unitConfig != null && unitConfig.requestLimit > 1 && unitConfig.requestIntervalMs > 0L) {
                    long now = System.currentTimeMillis();
                    Long lastRequestTime = cache.lastRequestTimes.get(NetworkUtils.entryKey(adEntry));
                    // The condition now > last means a stored time that equals or is ahead of the
                    // current clock never throttles.
                    throttled = lastRequestTime != null && now > lastRequestTime.longValue()
                            && now - lastRequestTime.longValue() <= unitConfig.requestIntervalMs;
                }
                if (throttled) {
                    adapterListener.onAdError(AdErrorCode.NATIVE_ADAPTER_NOT_FOUND);
                    return null;
                }
            }
        }
        // Any exception from lookup or creation is reported the same way as a missing adapter, so
        // callers only ever see null plus that one error.
        try {
            NativeAdAdapter adapter = AdapterFactory.create(className);
            if (adapter == null || !adapter.isAvailable()) {
                adapterListener.onAdError(AdErrorCode.NATIVE_ADAPTER_NOT_FOUND);
                return null;
            }
            return adapter.createAdapter(context, adapterListener, adEntry.extras);
        } catch (Exception e) {
            adapterListener.onAdError(AdErrorCode.NATIVE_ADAPTER_NOT_FOUND);
            return null;
        }
    }
}
