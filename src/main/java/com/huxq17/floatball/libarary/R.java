package com.huxq17.floatball.libarary;

public final class R {

    private R() {
    }

    public static final class layout {
        public static final int base_layout = 0x7f0c0031;
        public static final int dismiss_area_layout = 0x7f0c0058;

        private layout() {
        }
    }

    public static final class id {
        public static final int float_remove_area_iv;
        static {
            float_remove_area_iv = 0x7f090118;
        }

        private id() {
        }
    }

    public static final class drawable {
        public static final int remove_floatball_area = 0x7f080107;
        public static final int remove_floatball_hint = 0x7f080108;

        private drawable() {
        }
    }
}
