package com.quadevo.xmpp;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 0x7f0f006c;

        private string() {
        }
    }

    public static final class raw {
        public static final int fyj_test = 0x7f0e0003;

        private raw() {
        }
    }
}
