/*
 * Callbacks for when an age, fat or muscle reading is invalid.
 */
package com.taltetix.beitaiyun.as_interface.ble;

public interface BleInvalidInterface {

    void ageInvalid();

    void fatInvalid();

    void mousicInvalid();
}
