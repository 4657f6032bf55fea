/*
 * Receives the battery percent, the charging state, and the time and date texts.
 */
package com.galtanix.monitor;

import com.galtanix.model.ChargingState;

public interface ChargingListener {
    void setBatteryPercent(int percent);

    void setChargingState(ChargingState state);

    void setTexts(CharSequence... texts);
}
