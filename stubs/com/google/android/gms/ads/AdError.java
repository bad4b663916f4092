// Stand-in for the Google Mobile Ads SDK's AdError (not served here).
package com.google.android.gms.ads;

public class AdError {
}
