package com.sz.ndspadf.uitls;

/**
 * Checksum of the frames built in NdspUtils.packageCode.
 */
public class CrcUtils {

    /**
     * CRC-8: polynomial x^8 + x^2 + x + 1 (0x07), initial value 0, no reflection, no final XOR.
     */
    public static byte calcCrc8(byte[] data) {
        int crc = 0;
        for (byte b : data) {
            crc ^= (b & 0xFF);
            for (int i = 0; i < 8; i++) {
                if ((crc & 0x80) != 0) {
                    crc = ((crc << 1) ^ 0x07) & 0xFF;
                } else {
                    crc = (crc << 1) & 0xFF;
                }
            }
        }
        return (byte) crc;
    }
}
