/*
 * Pairs a numeric code, such as NO_FILL, with a readable message to describe why an ad load
 * failed. Both values are fixed at construction.
 */
package com.duapps.ad;

public class AdError {
    /** A channel gave fewer ads than asked. */
    public static final int NO_FILL = 1001;

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
