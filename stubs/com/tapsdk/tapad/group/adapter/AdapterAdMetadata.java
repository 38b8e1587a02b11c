// Stand-in for the mediation host's adapter API, which the host supplies at run time: only what the adapter uses.
package com.tapsdk.tapad.group.adapter;

import java.util.HashMap;
import java.util.Map;

public final class AdapterAdMetadata {
    private AdapterAdMetadata() {
    }

    /** Hands the provider's entries back as the host's own map. */
    public static Map<String, Object> fromProvider(Map<String, Object> provider) {
        return new HashMap<>(provider);
    }
}
