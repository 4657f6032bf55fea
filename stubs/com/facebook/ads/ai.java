/*
 * Stand-in for the Facebook Audience Network native ads manager (obfuscated name ai), not the
 * real SDK: it serves the "facebook" ads of the run's ad file (standin.AdFile).
 */
package com.facebook.ads;

public class ai {
    public y c() {
        return null;
    }
}
