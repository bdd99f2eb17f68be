// Stand-in for Google's ad service (not available here): the status that initialization reports.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
