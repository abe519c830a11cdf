// Stand-in for Google Mobile Ads (no ad network here): the reward an ad grants.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
