/*
 * Receives the outcome of IDeviceId.doGet: either the id or the reason it failed.
 */
package com.pelronor.hybird.module.mdDevice.oaid;

import androidx.annotation.NonNull;

public interface IOAIDGetter {
    void onOAIDGetComplete(@NonNull String oaid);

    void onOAIDGetError(@NonNull Exception error);
}
