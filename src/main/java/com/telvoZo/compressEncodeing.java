/*
 * Decodes two Digits characters as 64 times the first index plus the second, with unknown
 * characters counting 0, so "1a" gives 74.
 */
package com.telvoZo;

public class compressEncodeing {
static final String Digits = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_@";
public static void main(String[] args) {

}

public static long UnCompressNumber(String decompStr){
	int Bs64 = getValbyChar(decompStr.charAt(0),Digits);
	int ys64 = getValbyChar(decompStr.charAt(1),Digits);
	return Bs64*64+ys64;
	
}

private static int getValbyChar(char ch,String Digits){
	 int Idx =Digits.indexOf(String.valueOf(ch));
	 if(Idx<0) Idx =0;
	return Idx;
}

}
