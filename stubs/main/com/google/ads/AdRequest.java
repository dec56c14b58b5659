// Stand-in for the AdMob SDK's com.google.ads.AdRequest (not on Maven Central): a request for one ad.
package com.google.ads;

public final class AdRequest {
}
