/*
 * Static helpers for a big-endian binary format. Ints are written as four bytes, and strings as a
 * two-byte length followed by UTF-8 bytes. readString reverses encodeString by reading the length
 * and then that many bytes from a ByteBuffer.
 */
package cn.jpush.proto.common.utils;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public final class ByteEncoder {
	
    private static final String charsetName = "UTF-8".intern();

    /**
     * Writes i big-endian into source at start to start+3, so 0x01020304 gives the bytes 01 02 03
     * 04; source must have four bytes free from start.
     */
    public static void writeInt(byte[] source, int i, int start) {
    	byte[] ar = new byte[4];
        ar[0] = (byte) (i >>> 24);
        ar[1] = (byte) (i >>> 16);
        ar[2] = (byte) (i >>> 8);
        ar[3] = (byte) i;
        System.arraycopy(ar, 0, source, start, 4);
    }
    
    public static void writeBytes(byte[] source, String s, int start) {
    	byte[] strbuf = s.getBytes();
    	System.arraycopy(strbuf, 0, source, start, strbuf.length);
    }
    
    /**
     * Null and empty input both yield {0,0}, a zero length, which readString turns back into an
     * empty string rather than null.
     */
    public static byte[] encodeString(String s) {
    	byte[] result = {0,0};
    	
    	if (null != s && !"".equals(s)) {
    		byte[] strbuf = null;
    		try {
    			strbuf = s.getBytes(charsetName);
    		} catch (UnsupportedEncodingException e) {}
    		short len = (short)strbuf.length;
    		result = new byte[len + 2];
    		byte[] ar = new byte[2];
    		ar[0] = (byte) (len >>> 8);
    		ar[1] = (byte) len;
    		System.arraycopy(ar, 0, result, 0, 2);
    		System.arraycopy(strbuf, 0, result, 2, len);
    	}
    	
    	return result;
    }
    
    public static byte[] toByteArray(ByteBuffer bytebuf) {
    	byte[] ba = new byte[bytebuf.remaining()];
    	bytebuf.get(ba);
    	return ba;
    }
    
    public static String readString(ByteBuffer bytebuf) {
    	byte[] namebuf = new byte[bytebuf.getShort()];
    	bytebuf.get(namebuf);
    	
    	String s = null;
        try {
        	s = new String(namebuf, charsetName);
        } catch (UnsupportedEncodingException e) {}
        
        return s;
    }
}
