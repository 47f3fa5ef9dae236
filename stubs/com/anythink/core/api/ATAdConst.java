package com.anythink.core.api;

/**
 * Stand-in for TopOn's ad constants: how a splash ad was dismissed.
 */
public final class ATAdConst {
    private ATAdConst() {
    }

    public static final class DISMISS_TYPE {
        public static final int CLOSE = 1;
        public static final int SKIP = 2;

        private DISMISS_TYPE() {
        }
    }
}
