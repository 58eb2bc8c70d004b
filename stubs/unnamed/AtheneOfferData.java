// Stands in for the ad SDK's offer data of an Athene ad.
package unnamed;

public class AtheneOfferData {
    public String packageName, adId, clickUrl, impressionUrl, adDescription, clickTracking;
    public Integer contentType, sourceType;
    public long expireMs;
    public String[] impressionUrls, clickTrackingUrls, tags;
}
