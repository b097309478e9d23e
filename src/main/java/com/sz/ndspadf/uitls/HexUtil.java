package com.sz.ndspadf.uitls;

/**
 * Hex text of byte arrays, always lower case ("aa55..."): MyService splits received data on
 * "aa55" and the BLE scan filter compares hex text.
 */
public class HexUtil {
    private static final char[] DIGITS_LOWER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Two digits per byte, no separators: {0xAA, 0x55, 0x01} gives "aa5501".
     */
    public static String encodeHexStr(byte[] data) {
        return formatHexString(data, false);
    }

    /**
     * Reverse of encodeHexStr; upper or lower case digits, two per byte.
     */
    public static byte[] hexStringToBytes(String hexString) {
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hexString.charAt(2 * i), 16);
            int low = Character.digit(hexString.charAt(2 * i + 1), 16);
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }

    public static String formatHexString(byte[] data) {
        return formatHexString(data, false);
    }

    /**
     * With addSpace each byte is followed by a space: {0xAA, 0x55} gives "aa 55 ".
     */
    public static String formatHexString(byte[] data, boolean addSpace) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(DIGITS_LOWER[(b >> 4) & 0x0F]);
            sb.append(DIGITS_LOWER[b & 0x0F]);
            if (addSpace) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }
}
