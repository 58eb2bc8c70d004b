// Stands in for the ad SDK's interstitial networks.
package unnamed;

public enum InterstitialAdType {
    FACEBOOK_INTERSTITIAL, ADMOB_INTERSTITIAL, UNKNOWN
}
