/*
 * What a device-id source offers: a support check and a read that answers through a callback.
 */
package com.pelronor.hybird.module.mdDevice.oaid;

public interface IDeviceId {
    boolean supportOAID();

    void doGet(IOAIDGetter getter);
}
