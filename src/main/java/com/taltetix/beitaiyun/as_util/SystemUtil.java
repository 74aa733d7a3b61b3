/*
 * Converts numbers between bases as text, parsing with BigInteger and formatting with Integer, and
 * left-pads strings to eight characters.
 */
package com.taltetix.beitaiyun.as_util;

import java.math.BigInteger;

public class SystemUtil {

	/**
	 * @param bit 要转换的字符串，长度要小于9
	 * **/
	public static String getBit(String bit){
		//字符串长度补全到8位，长度为0或大于8时返回null
		String str = null;
		String one = "0";
		String two = "00";
		String three = "000";
		String four = "0000";
		String five = "00000";
		String six = "000000";
		String seven = "0000000";
		// Pads with zeros to eight characters, so "101" gives "00000101". An empty or longer
		// string leaves str null, and a null argument throws NullPointerException.
		switch (bit.length()) {
			case 1:
				str=seven+bit;
				break;
			case 2:
				str=six+bit;
				break;
			case 3:
				str=five+bit;
				break;
			case 4:
				str=four+bit;
				break;
			case 5:
				str=three+bit;
				break;
			case 6:
				str=two+bit;
				break;
			case 7:
				str=one+bit;
				break;
			case 8:
				return bit;
			default:
				break;
		}
		return str;
	}
	
	/**
	 * @param str
	  把二进制转换成10进制
	 * **/
	public static String eTo10(String str){
		//二进制转成十进制
		BigInteger src1 = new BigInteger(str, 2);
		return src1.toString();
	}
	/**  16进制转成10进制
	 * @param str
	 * **/
	public static  String  hexTo10(String str){
		//十六进制转成十进制
		BigInteger src = new BigInteger(str, 16);
		// For example, "ff" gives "255". A digit outside the radix throws NumberFormatException,
		// and BigInteger sets no size limit.
		return src.toString(10);
	}

	/**
	 * @param type  转换的格式
	 * @param sum	转换的数值
	 ****/
	public static  String shiTo(int type,int sum){

		String str = null;
		// Negative sums are formatted as unsigned two's complement, so -1 in base 16 gives
		// ffffffff. A type other than 2, 8 or 16 returns null.
		switch (type) {
			case 2://转2进制
				str =Integer.toBinaryString(sum);
				break;
			case 8://转8进制
				str =Integer.toOctalString(sum);
				break;
			case 16://转16进制
				str =Integer.toHexString(sum);
				break;
			default:
				break;
		}
		return str;//返回字符串
	}
	
}
