// Stand-in for ViaVersion's API (no registry serves it); see README.
package com.viaversion.viaversion.api.protocol.version;

public class ProtocolVersion {
    private static final int[] NUMBERS = {47, 340, 758, 759};
    private static final String[] NAMES = {"1.8.x", "1.12.2", "1.18.2", "1.19"};

    private final String name;

    private ProtocolVersion(String name) {
        this.name = name;
    }

    /**
     * The release that speaks this protocol number, or "UNKNOWN".
     */
    public static ProtocolVersion getProtocol(int protocol) {
        for (int i = 0; i < NUMBERS.length; i++) {
            if (NUMBERS[i] == protocol) {
                return new ProtocolVersion(NAMES[i]);
            }
        }
        return new ProtocolVersion("UNKNOWN");
    }

    public String getName() {
        return name;
    }
}
