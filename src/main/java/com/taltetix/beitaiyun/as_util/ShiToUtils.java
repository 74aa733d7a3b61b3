package com.taltetix.beitaiyun.as_util;

public class ShiToUtils {

	/**
	 * @param type  转换的格式
	 * @param sum	转换的数值
	 ****/
	public static  String shiTo(int type,int sum){

		String str = null;
		// Negative values come out in two's-complement form, e.g. -1 gives "ffffffff". Other types
		// return null.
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
