/*
 * Plain mutable holder for one keyed ad entry; every field is public.
 */
package unnamed;

public final class AdInfo {

    public String key;
    public String label;
    public String value;
    public String source;
    public long timestamp;
    public int priority;
}
