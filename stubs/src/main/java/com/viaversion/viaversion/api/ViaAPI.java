// Stand-in for ViaVersion's API (no registry serves it); see README.
package com.viaversion.viaversion.api;

import java.util.UUID;

public interface ViaAPI {
    int getPlayerVersion(UUID uuid);
}
