/*
 * Integer codes for four communication modes: local, TCP, UART and HID.
 */
package com.sz.ndspadf.effect;

public interface COM_MODE {
    int COM_MODE_LOCAL = 0;
    int COM_MODE_TCP = 1;
    int COM_MODE_UART = 2;
    int COM_MODE_HID = 3;
}
