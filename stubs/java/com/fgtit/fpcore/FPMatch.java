/*
 * Stand-in for FPMatch of the fingerprint terminal's com.fgtit.fpcore matcher library, which no
 * package registry serves. A small working replacement written from the app's caller
 * (Utility/Fingerprint/NewFingerprintHelper), not the maker's code: it scores two templates made
 * by the com.fgtit.device.FPModule stand-in.
 */
package com.fgtit.fpcore;

public class FPMatch {

    private static FPMatch instance;

    private FPMatch() {
    }

    public static synchronized FPMatch getInstance() {
        if (instance == null) {
            instance = new FPMatch();
        }
        return instance;
    }

    /**
     * Similarity of two templates, 0..100: the share of byte positions holding the same value,
     * counted over the longer template. Identical templates score 100; templates of different
     * fingers (hash expansions, so unrelated bytes) share about 1 byte in 256 and score 0 or 1,
     * far below the 30 / 50 thresholds of NewFingerprintHelper. A missing template scores 0.
     */
    public int MatchTemplate(byte[] piFeatureA, byte[] piFeatureB) {
        if (piFeatureA == null || piFeatureB == null) {
            return 0;
        }
        int longer = Math.max(piFeatureA.length, piFeatureB.length);
        if (longer == 0) {
            return 0;
        }
        int shorter = Math.min(piFeatureA.length, piFeatureB.length);
        int same = 0;
        for (int i = 0; i < shorter; i++) {
            if (piFeatureA[i] == piFeatureB[i]) {
                same++;
            }
        }
        return same * 100 / longer;
    }
}
