// Stands in for the ad SDK's view data handed to an adapter's ad.
package unnamed;

public class AdViewData {
}
