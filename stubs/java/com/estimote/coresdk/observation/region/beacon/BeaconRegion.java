// Stand-in for the Estimote SDK's beacon region (the SDK is not served here): it keeps the
// proximity UUID, the only part the app reads.
package com.estimote.coresdk.observation.region.beacon;

import java.util.UUID;

public class BeaconRegion {

    private final UUID proximityUUID;

    public BeaconRegion(String identifier, UUID proximityUUID, Integer major, Integer minor) {
        // The identifier, major and minor are dropped in this stub, unlike the Estimote class,
        // which keeps them.
        this.proximityUUID = proximityUUID;
    }

    public UUID getProximityUUID() {
        return proximityUUID;
    }
}
