// Stand-in for the MoPub SDK's PersonalInfoManager (not served here): records a revoked consent.
package com.mopub.common.privacy;

public class PersonalInfoManager {
    private boolean consentRevoked;

    public void revokeConsent() {
        consentRevoked = true;
    }

    public boolean canCollectPersonalInformation() {
        return !consentRevoked;
    }
}
