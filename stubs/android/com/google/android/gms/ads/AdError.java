// Stand-in for Google Mobile Ads (no ad network here).
package com.google.android.gms.ads;

public class AdError {
}
