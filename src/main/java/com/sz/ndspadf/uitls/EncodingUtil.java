package com.sz.ndspadf.uitls;

import java.io.UnsupportedEncodingException;

public class EncodingUtil {

    public static String convertEncoding_Str(String content, String wrongCode, String correctCode) throws UnsupportedEncodingException {
        // An unknown charset name throws UnsupportedEncodingException. Characters the charset
        // cannot encode are replaced.
        return new String(content.getBytes(wrongCode), correctCode);
    }

    public static byte[] convertEncoding_ByteArr(byte[] content, String wrongCode, String correctCode) throws UnsupportedEncodingException {
        //Decode the bytes with wrongCode, then encode the text with correctCode
        // For example, bytes decoded with one charset and encoded with another may change length.
        return new String(content, wrongCode).getBytes(correctCode);
    }


    public static String byteToHex(byte... bytes) {
        // Null and empty input both give "".
        if (bytes == null || bytes.length == 0) {
            return "";
        }

        StringBuffer sb = new StringBuffer();
        for (byte b : bytes) {
            // The result is lower-case hex pairs separated by single spaces.
            String strHex = Integer.toHexString(b);
            //When b is negative, Integer.toHexString(b) sign-extends it to eight digits starting with ffffff.
            if (b >>> 31 == 1) {
                //Keep only the last two digits
                sb.append(strHex.substring(6));
            } else {
                // Pads single digits: 10 gives "a", written as "0a". A negative byte such as -1
                // gives "ffffffff", cut to "ff".
                if (strHex.length() < 2) {
                    sb.append('0');
                }
                sb.append(strHex);
            }
            sb.append(' ');
        }
        // Drops the space after the last pair.
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

}
