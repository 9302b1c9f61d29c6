// Stand-in for Play Billing's AccountIdentifiers (an AAR that Maven cannot put on the class path):
// the obfuscated ids a purchase was made with.
package com.android.billingclient.api;

public final class AccountIdentifiers {

    private final String obfuscatedProfileId;

    AccountIdentifiers(String obfuscatedProfileId) {
        this.obfuscatedProfileId = obfuscatedProfileId;
    }

    public String getObfuscatedProfileId() {
        return obfuscatedProfileId;
    }
}
