// Stand-in for Google's ad service (not available here).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
