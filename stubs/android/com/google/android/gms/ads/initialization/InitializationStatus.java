// Stand-in for Google Mobile Ads (no ad network here): the status handed to the init listener.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
