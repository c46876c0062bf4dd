package com.talterel.graphs;

public final class R {
    private R() {}

    public static final class id {
        public static final int action_settings = 0x7f0a009f;

        private id() {}
    }
}
