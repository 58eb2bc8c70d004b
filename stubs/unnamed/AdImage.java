// Stands in for the ad SDK's ad image.
package unnamed;

public class AdImage {
    public String url;

    public AdImage(String url) {
        this.url = url;
    }
}
