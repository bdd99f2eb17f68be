// Stand-in for Google's ad service (not available here): a request holds nothing.
package com.google.android.gms.ads;

public class AdRequest {
    /**
     * The service's builder also takes keywords and content URLs; this one only builds.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
