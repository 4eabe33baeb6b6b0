/*
 * Converts between Java numbers, byte arrays and text for binary data. Fixed-width integers are
 * written into and read from byte buffers at an offset, in big- or little-endian order. Dotted
 * IPv4 strings are mapped to and from ints, and byte arrays are shown as lowercase hex. Every
 * member is a stateless static helper, and the overloads without an offset call the offset form at
 * zero. Each writer's byte order must match the reader used on its output, such as int2byte with
 * byte2int. Only subarray, arrayCopySafe and zero test their ranges.
 */
package com.belvenix.util.common;

import java.util.Formatter;

public class NetviewType {
	/**
	 * Returns a copy of src[offset, offset+length), or null when that range runs past the end of
	 * src. For example, a 4-byte src with offset 2 and length 3 gives null.
	 */
	public static byte[] subarray(byte[] src,int offset,int length) {
		byte[] ret = null;
		if(src.length < (offset+length)) {
			return ret;
		}
		
		ret = new byte [length];
		System.arraycopy(src, offset, ret, 0, length);
		return ret;
	}
	
	/**
	 * Builds a new array of len1+len2 bytes: the src1 range followed by the src2 range.
	 */
	public static byte[] catarray(byte[] src1,int off1,int len1,byte[] src2,int off2,int len2) {
		byte[] ret = new byte[len1+len2];
		System.arraycopy(src1, off1, ret, 0, len1);
		System.arraycopy(src2, off2, ret, len1, len2);
		return ret;
	}
	
	/**
	 * Ranges of different lengths are unequal before any byte is read, and two empty ranges are
	 * equal.
	 */
	public static boolean equalarray(byte[] src1,int off1,int len1,byte[] src2,int off2,int len2) {
		boolean ret = false;
		if(len1 != len2) {
			return ret;
		}
		
		for(int i=0;i<len1;i++) {
			if(src1[off1+i] != src2[off2+i]) {
				return ret;
			}
		}
		
		ret = true;
		
		return ret;
	}
	
	/**
	 * Returns false without touching dstArray when either array is null or either range does not
	 * fit. Otherwise it copies and returns true.
	 */
	public static boolean arrayCopySafe(byte[] srcArrary, int srcOffset, byte[] dstArray, int dstOffset, int length ) {
		
		boolean ret = false;
		if(srcArrary == null || dstArray == null) {
			return ret;
		}
		
		if(srcOffset < 0 || dstOffset < 0 || (srcOffset + length) > srcArrary.length || (dstOffset + length) > dstArray.length) {
			return ret;
		}
		
		ret = true;
		System.arraycopy(srcArrary, srcOffset, dstArray, dstOffset, length);
		
		return ret;
	}
	
	/**
	 * Writes ip big-endian, so 0xC0A80001 becomes C0 A8 00 01.
	 */
	public static void ip2byte(int ip, byte[] buff,int offset) {
		buff[offset + 0] = (byte)((ip >> 24) & 0xFF);
		buff[offset + 1] = (byte)((ip >> 16) & 0xFF);
		buff[offset + 2] = (byte)((ip >> 8)  & 0xFF);
		buff[offset + 3] = (byte)((ip >> 0)  & 0xFF);
	}
	
	public static byte[] ip2byte(int ip) {
		byte[] buff = new byte[4];
		ip2byte(ip, buff, 0);
		return buff;
	}

	/**
	 * The top byte becomes the sign bit, so FF FF FF FF reads as -1.
	 */
	public static int byte2ip(byte[] buff,int offset) {
		int ret = 0;
		
		ret = (int)(buff[offset] & 0xFF);
		ret = (ret<<8) + (int)(buff[offset + 1] & 0xFF);
		ret = (ret<<8) + (int)(buff[offset + 2] & 0xFF);
		ret = (ret<<8) + (int)(buff[offset + 3] & 0xFF);
		
		return ret;
	}
	
	public static int byte2ip(byte[] buff) {
		return byte2ip(buff, 0);
	}
	
	/**
	 * Reads the same big-endian layout into a long, so the result is unsigned: FF FF FF FF gives
	 * 4294967295.
	 */
	public static long byte2uint(byte[] buff,int offset) {
		long ret = 0;
		
		ret = (long)(buff[offset] & 0xFF);
		ret = (ret<<8) + (long)(buff[offset + 1] & 0xFF);
		ret = (ret<<8) + (long)(buff[offset + 2] & 0xFF);
		ret = (ret<<8) + (long)(buff[offset + 3] & 0xFF);
		
		return ret;
	}
	
	/**
	 * Writes only the low 32 bits of uint, big-endian.
	 */
	public static void uint2byte(long uint,byte[] buff,int offset) {
		buff[offset + 0] = (byte)((uint>>24)&0xFF);
		buff[offset + 1] = (byte)((uint>>16)&0xFF);
		buff[offset + 2] = (byte)((uint>>8)&0xFF);
		buff[offset + 3] = (byte)((uint>>0)&0xFF);
	}
	
	/**
	 * buff[offset] is the least significant byte, so 01 00 00 00 reads as 1.
	 */
	public static long byte2uintLittle(byte[] buff,int offset) {
		long ret = 0;
		
		ret = (long)(buff[offset + 3] & 0xFF);
		ret = (ret<<8) + (long)(buff[offset + 2] & 0xFF);
		ret = (ret<<8) + (long)(buff[offset + 1] & 0xFF);
		ret = (ret<<8) + (long)(buff[offset + 0] & 0xFF);
		
		return ret;
	}
	
	public static void uint2byteLittle(long uint,byte[] buff,int offset) {
		buff[offset + 3] = (byte)((uint>>24) & 0xFF);
		buff[offset + 2] = (byte)((uint>>16) & 0xFF);
		buff[offset + 1] = (byte)((uint>>8)  & 0xFF);
		buff[offset + 0] = (byte)((uint>>0)  & 0xFF);
	}	
	
	/**
	 * Writes data little-endian: 0x12345678 becomes 78 56 34 12, the layout byte2int reads.
	 */
	public static void int2byte(int data,byte[] buff,int offset) {
		buff[offset+0] = (byte)((data>>0)&0xFF);
		buff[offset+1] = (byte)((data>>8)&0xFF);
		buff[offset+2] = (byte)((data>>16)&0xFF);
		buff[offset+3] = (byte)((data>>24)&0xFF);		
	}
	
	public static byte[] int2byte(int data) {
		byte[] buff = new byte[4];
		int2byte(data, buff, 0);
		return buff;
	}
	
	public static int byte2int(byte[] buff,int offset) {
		int ret = 0;
		ret = (int)(buff[offset+3] & 0xFF);
		ret = (ret<<8) + (int)(buff[offset+2] & 0xFF);
		ret = (ret<<8) + (int)(buff[offset+1] & 0xFF);
		ret = (ret<<8) + (int)(buff[offset+0] & 0xFF);
		return ret;
	}
	
	/**
	 * Reads the eight little-endian bytes that longTo8bytes writes. Each masked byte lies in
	 * 0..255, so the int cast does not sign-extend.
	 */
	public static long toLong(byte[] buff,int offset) {
		long ret = 0;
		ret = (int)(buff[offset+7] & 0xFF);
		ret = (ret<<8) + (int)(buff[offset+6] & 0xFF);
		ret = (ret<<8) + (int)(buff[offset+5] & 0xFF);
		ret = (ret<<8) + (int)(buff[offset+4] & 0xFF);
		ret = (ret<<8) + (int)(buff[offset+3] & 0xFF);
		ret = (ret<<8) + (int)(buff[offset+2] & 0xFF);
		ret = (ret<<8) + (int)(buff[offset+1] & 0xFF);
		ret = (ret<<8) + (int)(buff[offset+0] & 0xFF);
		return ret;
	}
	
	public static int byte2int(byte[] buff) {
		return byte2int(buff, 0);
	}

	
	/**
	 * Stores only the low 16 bits, least significant byte first.
	 */
	public static void  int2sbyte(int data,byte[] buff,int offset) {
		buff[offset+0] = (byte)((data>>0)&0xFF);
		buff[offset+1] = (byte)((data>>8)&0xFF);	
	}

	public static byte[] int2sbyte(int data) {
		byte[] ret = new byte[2];
		ret[0] = (byte)((data>>0)&0xFF);
		ret[1] = (byte)((data>>8)&0xFF);
		
		return ret;
	}
	
	public static int  sbyte2int(byte[] buff) {
		return sbyte2int(buff,0);
	}
	
	/**
	 * Returns an unsigned value in 0..65535, so 34 12 gives 0x1234.
	 */
	public static int sbyte2int(byte[] buff,int offset) {
		int ret = 0;
		ret = buff[offset+1] & 0xFF;
		ret = (ret<<8) +(buff[offset+0]&0xFF);
		return ret;
	}

	/**
	 * Prints buff[offset+3] first and buff[offset] last.
	 */
	public static String byte2ipstr(byte[] buff,int offset) {
		String ipstr = "";		
		ipstr += (buff[offset+3] & 0xFF);
		ipstr += ".";
		ipstr += (buff[offset+2] & 0xFF);
		ipstr += ".";
		ipstr += (buff[offset+1] & 0xFF);
		ipstr += ".";
		ipstr += (buff[offset+0] & 0xFF);		
		return ipstr;
	}

	public static String byte2ipstr(byte[] buff) {
		return byte2ipstr(buff,0);
	}
	
	/**
	 * An offset at or past the end leaves buff unchanged.
	 */
	public static void zero(byte[] buff,int offset) {
		if(offset >= buff.length) {
			return;
		}
		
		for(int i=offset;i<buff.length;i++) {
			buff[i] = 0;
		}
	}

	/**
	 * Any value outside 0..15 gives '?'.
	 */
	private static char b2c(byte b) {
		char ret = '?';
		
		switch(b) {
			case 0 :
				ret = '0';
				break;
			case 1 :
				ret = '1';
				break;
			case 2 :
				ret = '2';
				break;
			case 3 :
				ret = '3';
				break;
			case 4 :
				ret = '4';
				break;
			case 5 :
				ret = '5';
				break;
			case 6 :
				ret = '6';
				break;
			case 7 :
				ret = '7';
				break;
			case 8 :
				ret = '8';
				break;
			case 9 :
				ret = '9';
				break;
			case 10 :
				ret = 'a';
				break;
			case 11 :
				ret = 'b';
				break;
			case 12 :
				ret = 'c';
				break;
			case 13 :
				ret = 'd';
				break;
			case 14 :
				ret = 'e';
				break;
			case 15 :
				ret = 'f';
				break;
		}
		
		return ret;
	}

	/**
	 * Accepts only lowercase digits; any other character, including uppercase, gives -1.
	 */
	private static byte c2b(char c) {
		byte ret = -1;
		
		switch(c) {
			case '0' :
				ret = 0;
				break;
			case '1' :
				ret = 1;
				break;
			case '2' :
				ret = 2;
				break;
			case '3' :
				ret = 3;
				break;
			case '4' :
				ret = 4;
				break;
			case '5' :
				ret = 5;
				break;
			case '6' :
				ret = 6;
				break;
			case '7' :
				ret = 7;
				break;
			case '8' :
				ret = 8;
				break;
			case '9' :
				ret = 9;
				break;
			case 'a' :
				ret = 10;
				break;
			case 'b' :
				ret = 11;
				break;
			case 'c' :
				ret = 12;
				break;
			case 'd' :
				ret = 13;
				break;
			case 'e' :
				ret = 14;
				break;
			case 'f' :
				ret = 15;
				break;
		}
		
		return ret;
	}
	
	/**
	 * The &0xF keeps each nibble in 0..15 even after a negative byte is sign-extended by the
	 * shift. For example, {0x0A, (byte)0xFF} gives "0aff".
	 */
	public static String oct2hex(byte[] oct) {
		String ret = "";
		
		for(int i=0;i<oct.length;i++) {
			ret += b2c((byte)((oct[i]>>4)&0xF));
			ret += b2c((byte)((oct[i]>>0)&0xF));
		}
		
		return ret;
	}
	
	/**
	 * Integer division halves the length, so an odd trailing character is ignored. "0aff" gives
	 * {0x0A, (byte)0xFF}.
	 */
	public static byte[] hex2oct(String hex) {
		byte[] ret = new byte[hex.length()/2];
		
		for(int i=0;i<hex.length()/2;i++) {
			ret[i] = (byte)((c2b(hex.charAt(i*2))<<4)&0xFF);
			ret[i] += (byte)(c2b(hex.charAt(i*2+1))&0xFF);
		}
		
		return ret;
	}

	public static String ip2string(byte[] buff,int offs) {
		return String.format("%d.%d.%d.%d",buff[offs + 3]&0xFF,buff[offs + 2]&0xFF,buff[offs + 1]&0xFF,buff[offs + 0]&0xFF);
	}
	
	public static String ip2string(int ip) {
		return ip2string(ip2byte(ip), 0);
	}
	
	public static int string2ip(String ipstr) {
		String[] intstr = ipstr.split("[.]");
		byte[] buff = new byte[4];
		buff[3] = (byte)(Integer.parseInt(intstr[0])&0xFF);
		buff[2] = (byte)(Integer.parseInt(intstr[1])&0xFF);
		buff[1] = (byte)(Integer.parseInt(intstr[2])&0xFF);
		buff[0] = (byte)(Integer.parseInt(intstr[3])&0xFF);
		
		return byte2ip(buff);
	}

	/**
	 * Reads big-endian, with b[offset] as the most significant byte, the opposite order to toLong.
	 */
	public static long bytes2long(byte[] b, int offset)  
	{  
	    long result = 0;  
	    long temp = 0;  
	    int mask = 0xff;  
	    for (int i = 0; i < 8; i++)  
	    {  
	        result <<= 8;  
	        temp = b[i+offset] & mask;  
	        result |= temp;  
	    }  
	   
	    return result;  
	}

	/**
	 * Copies bs[1..8] and skips bs[0], so bs needs at least nine bytes. With bEndian true, bs[8]
	 * is the most significant byte; with false, bs[1] is.
	 */
	public static long getLong(byte[] bs, boolean bEndian) {
		byte[] dstBs = new byte[8];
		for (int i = 0; i < dstBs.length; i++) {
			dstBs[i] = bs[i + 1];
		}
        long r = 0;
        if (bEndian) {
            for (int i = dstBs.length - 1; i >= 0; i--) {
                r <<= 8;
                r |= (dstBs[i] & 0x00ff);
            }
        } else {
            for (int i = 0, cnt = dstBs.length; i < cnt; i++) {
                r <<= 8;
                r |= (dstBs[i] & 0x00ff);
            }
        }
        return r;
    }

	/**
	 * Writes data little-endian over eight bytes, the layout toLong reads back.
	 */
	public static void longTo8bytes(long data, byte[] buff, int offset) {
		buff[offset+0] = (byte)((data>>0)&0xFF);
		buff[offset+1] = (byte)((data>>8)&0xFF);
		buff[offset+2] = (byte)((data>>16)&0xFF);
		buff[offset+3] = (byte)((data>>24)&0xFF);	
		buff[offset+4] = (byte)((data>>32)&0xFF);	
		buff[offset+5] = (byte)((data>>40)&0xFF);	
		buff[offset+6] = (byte)((data>>48)&0xFF);	
		buff[offset+7] = (byte)((data>>56)&0xFF);	
	}
	
	public static byte[] longTo8bytes(long data) {
		byte[] buff = new byte[8];
		longTo8bytes(data, buff, 0);
		return buff;
	}
	
	public static String bytes2string(byte[] buff) {
		return bytes2string(buff,0);
	}
	
	/**
	 * Decodes with the platform default charset; an offset equal to the length gives an empty
	 * string.
	 */
	public static String bytes2string(byte[] buff,int offset) {
		byte[] tmpStr = new byte[buff.length - offset];
		for(int i = 0;i < tmpStr.length;i ++) {
			tmpStr[i] = buff[i + offset];
		}
		return new String(tmpStr);
	}
	
	/**
	 * Gives the same output as oct2hex, because Formatter prints a negative byte as its unsigned
	 * value: (byte)0xFF gives "ff".
	 */
	public static String bytes2HexString(byte[]b){
        StringBuilder sb = new StringBuilder();		 
        Formatter formatter = new Formatter(sb);
        for (byte temp : b) {
           formatter.format("%02x", temp); 
        }
        formatter.close();
        return sb.toString();
    }

}
