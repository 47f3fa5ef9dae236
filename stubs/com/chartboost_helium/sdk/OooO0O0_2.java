package com.chartboost_helium.sdk;

/**
 * Stand-in for the web-view ad SDK's UI messages (com.chartboost_helium.sdk, an outside SDK):
 * message 10 shows the impression it carries, on the thread it is posted to.
 */
public class OooO0O0_2 {
    public class OooO00o_2 implements Runnable {
        public final int what;
        public com.chartboost_helium.sdk.Model.OooO00o_2 OooOo00;

        public OooO00o_2(int what) {
            this.what = what;
        }

        @Override
        public void run() {
            if (what == 10 && OooOo00 != null) {
                OooOo00.show();
            }
        }
    }
}
