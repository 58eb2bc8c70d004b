/*
 * Holds the ad entries for one load and prepares them at build time. Entries are collected either
 * as one flat list or as numbered tiers, and build applies the LoaderConfig to whichever form is
 * used. It drops some entries, assigns default weights, writes expiry and timeout options into
 * each entry, then sorts by weight. The built request keeps the builder itself, so changes made to
 * the builder later are visible through it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LoadRequest {
    public String label;
    public Builder builder;

    public final static class Builder {
        public boolean preferWaterfall;
        public String unitId;
        public LoaderConfig config;
        public List<AdEntry> entries;
        public ArrayList<ArrayList<AdEntry>> entryGroups;

        public Builder(String unitId) {
            this.unitId = unitId;
            this.config = new LoaderConfig.LoaderConfigBuilder().build();
            this.entries = new ArrayList<>();
            this.entryGroups = new ArrayList<>();
        }

        public final Builder addEntry(AdEntry adEntry) {
            this.entries.add(adEntry);
            return this;
        }

        /**
         * Adds to tier seq when that tier exists; any larger seq appends a new last tier, so with
         * two tiers seq 5 becomes tier 2. A negative seq throws from ArrayList.get.
         */
        public final Builder addEntryAt(AdEntry entry, int seq) {
            if (seq < this.entryGroups.size()) {
                this.entryGroups.get(seq).add(entry);
                return this;
            }
            ArrayList<AdEntry> tier = new ArrayList<>();
            tier.add(entry);
            this.entryGroups.add(tier);
            return this;
        }

        public final LoadRequest build() {
            // A null config skips all processing. Tiers are used only when waterfall is enabled
            // and at least one tier exists; otherwise the flat entries list is processed.
            if (this.config != null) {
                if (this.config.builder.waterfallEnabled) {
                    if (this.config == null || this.entryGroups.isEmpty()) {
                        sortDefaultEntries();
                    } else {
                        for (int i = 0, size = this.entryGroups.size(); i < size; i++) {
                            applyNetworkSettings(this.entryGroups.get(i));
                        }
                    }
                } else {
                    sortDefaultEntries();
                }
            }
            return new LoadRequest(this);
        }

        private void sortDefaultEntries() {
            if (this.config != null && !this.entries.isEmpty()) {
                applyNetworkSettings(this.entries);
            }
        }

        private void applyNetworkSettings(List<AdEntry> list) {
            if (this.config != null && !list.isEmpty()) {
                long millis;
                // FACEBOOK_NATIVE entries are removed when autoRefresh is on and the device is not
                // low end; walking backward keeps the indexes not yet visited stable after each
                // removal.
                if (this.config.builder.autoRefresh && !DeviceUtils.isLowEnd()) {
                    try {
                        for (int i = list.size() - 1; i >= 0; i--) {
                            AdEntry adEntry = list.get(i);
                            if (adEntry != null && adEntry.type == NativeAdType.FACEBOOK_NATIVE) {
                                list.remove(i);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                // The size is read after the removals, so default weights count only the entries
                // that remain.
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    AdEntry entry = list.get(i);
                    entry.config = this.config;
                    // 未设置权重时按列表顺序给出权重，越靠前越大
                    if (entry.weight < 0.0f) {
                        entry.weight = (float) (size - i);
                        entry.extras.put("network_weight", Float.valueOf(entry.weight));
                    }
                    LoaderConfig loaderConfig = this.config;
                    NativeAdType nativeAdType = entry.type;
                    if (nativeAdType == null || !loaderConfig.builder.expireTimes.containsKey(nativeAdType.key)) {
                        millis = 0;
                    } else {
                        millis = loaderConfig.builder.expireTimes.get(nativeAdType.key);
                    }
                    // Expiry comes from the per-type value when it is positive, else 2700000 ms
                    // for FACEBOOK_NATIVE, else the config's cacheExpireMs.
                    if (millis > 0) {
                        entry.putLong("key_native_expire_time", millis);
                    } else if (entry.type == NativeAdType.FACEBOOK_NATIVE) {
                        entry.putLong("key_native_expire_time", 2700000L);
                    } else {
                        entry.putLong("key_native_expire_time", Long.valueOf(this.config.builder.cacheExpireMs));
                    }
                    LoaderConfig timeoutConfig = this.config;
                    NativeAdType timeoutType = entry.type;
                    if (timeoutType == null || !timeoutConfig.builder.timeoutTimes.containsKey(timeoutType.key)) {
                        millis = 0;
                    } else {
                        millis = timeoutConfig.builder.timeoutTimes.get(timeoutType.key);
                    }
                    // A timeout option is written only when a positive per-type value exists.
                    if (millis > 0) {
                        entry.putLong("key_native_timeout", millis);
                    }
                }
                // Sorts by highest weight first, and the sort is stable, so entries with equal
                // weights keep their list order.
                Collections.sort(list, new WeightComparator());
            }
        }
    }

    private LoadRequest(Builder builder) {
        this.builder = builder;
    }
}
