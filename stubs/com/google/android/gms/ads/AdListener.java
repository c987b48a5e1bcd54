// Stand-in for the ads SDK (an ad service, not served here): only the member the app calls.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
