/*
 * Sorts a connection type reported by NetworkUtils into singleton types on two branches.
 * NetworkCode leaves (3G, 2G, unknown, other) each carry an int code from NetworkCodes, while
 * NetworkKind leaves (Ethernet, Wi-Fi, 5G, 4G) carry none. Companion.forNetwork does the mapping.
 * Each leaf has a private constructor and one INSTANCE, so callers can test with instanceof or
 * identity.
 */
package com.kepler.lib.network;

import com.blankj.utilcode.util.NetworkUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class NetworkType {
    /**
     * Single shared holder of forNetwork, reached as NetworkType.Companion.
     */
    public static final Companion Companion = new Companion(null);

    private NetworkType() {
    }

    /**
     * The marker argument is never read. Subclasses pass null to reach the private constructor.
     */
    public NetworkType(DefaultConstructorMarker marker) {
        this();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Maps each listed NetworkUtils type to one leaf. For example, NETWORK_WIFI gives
         * NetworkKind.Wifi.INSTANCE, and NETWORK_3G gives NetworkCode.ThreeG.INSTANCE, whose
         * getCode() is NetworkCodes.threeG.
         */
        public final NetworkType forNetwork(NetworkUtils.NetworkType networkType) {
            // Null is checked first because switching on a null enum throws NullPointerException.
            // It is treated like an unlisted type.
            if (networkType == null) {
                return NetworkCode.Other.INSTANCE;
            }
            switch (networkType) {
                case NETWORK_ETHERNET:
                    return NetworkKind.Ethernet.INSTANCE;
                case NETWORK_WIFI:
                    return NetworkKind.Wifi.INSTANCE;
                case NETWORK_5G:
                    return NetworkKind.FiveG.INSTANCE;
                case NETWORK_4G:
                    return NetworkKind.FourG.INSTANCE;
                case NETWORK_3G:
                    return NetworkCode.ThreeG.INSTANCE;
                case NETWORK_2G:
                    return NetworkCode.TwoG.INSTANCE;
                case NETWORK_UNKNOWN:
                    return NetworkCode.Unknown.INSTANCE;
                // Any other constant of the enum also becomes Other.
                default:
                    return NetworkCode.Other.INSTANCE;
            }
        }
    }

    /**
     * Branch for types that carry a numeric code. The code is set once in the constructor and read
     * through getCode.
     */
    public abstract static class NetworkCode extends NetworkType {
        private final int code;

        private NetworkCode(int code) {
            super(null);
            this.code = code;
        }

        public NetworkCode(int code, DefaultConstructorMarker marker) {
            this(code);
        }

        public final int getCode() {
            return this.code;
        }

        /**
         * Each leaf below builds its single INSTANCE at class load, so its code is fixed by the
         * NetworkCodes constant it passes.
         */
        public static final class ThreeG extends NetworkCode {
            public static final ThreeG INSTANCE = new ThreeG();

            private ThreeG() {
                super(NetworkCodes.threeG, null);
            }
        }

        public static final class TwoG extends NetworkCode {
            public static final TwoG INSTANCE = new TwoG();

            private TwoG() {
                super(NetworkCodes.twoG, null);
            }
        }

        public static final class Unknown extends NetworkCode {
            public static final Unknown INSTANCE = new Unknown();

            private Unknown() {
                super(NetworkCodes.unknown, null);
            }
        }

        public static final class Other extends NetworkCode {
            public static final Other INSTANCE = new Other();

            private Other() {
                super(NetworkCodes.other, null);
            }
        }
    }

    /**
     * Branch for types with no code. Its leaves differ only by class.
     */
    public abstract static class NetworkKind extends NetworkType {
        private NetworkKind() {
            super(null);
        }

        public NetworkKind(DefaultConstructorMarker marker) {
            this();
        }

        public static final class Ethernet extends NetworkKind {
            public static final Ethernet INSTANCE = new Ethernet();

            private Ethernet() {
                super(null);
            }
        }

        public static final class Wifi extends NetworkKind {
            public static final Wifi INSTANCE = new Wifi();

            private Wifi() {
                super(null);
            }
        }

        public static final class FiveG extends NetworkKind {
            public static final FiveG INSTANCE = new FiveG();

            private FiveG() {
                super(null);
            }
        }

        public static final class FourG extends NetworkKind {
            public static final FourG INSTANCE = new FourG();

            private FourG() {
                super(null);
            }
        }
    }
}
