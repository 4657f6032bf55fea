/*
 * ChargingManager picks one value per battery broadcast from the plug, status and percent.
 */
package com.galtanix.model;

/**
 * Charging stages, in the order a charge goes through them, plus STOP for unplugged.
 */
public enum ChargingState {
    SPEED, CONTINUOUS, TRICKLE, FULL, STOP
}
