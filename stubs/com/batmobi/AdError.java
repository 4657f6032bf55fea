/*
 * Stand-in for the Batmobi ad SDK's error, not the real SDK.
 */
package com.batmobi;

public class AdError {
}
