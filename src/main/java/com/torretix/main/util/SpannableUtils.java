/*
 * Builds a SpannableStringBuilder by appending text pieces, optionally giving each piece its own
 * foreground colour span.
 */
package com.torretix.main.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

/**
 * 类说明：提供设置spannableString的工具
 *
 */
public class SpannableUtils {

	private SpannableStringBuilder sb = null;
	private SpannableUtils(){
		
	}
	public SpannableUtils(String str){
		 sb = new SpannableStringBuilder(str);
	}
	public void addSpanableString(String text){
		sb.append(text);
	}
	
	/**
	 * 按指定的颜色追加文本
	 * @param text
	 * @param colorSpan
	 */
	public void addSpanableString(String text,ForegroundColorSpan colorSpan){
		
		// Both indexes are taken before appending, so the span covers exactly the new text: with
		// "ab" present and text "cd", start 2 and end 4.
		int startIndex = sb.length();
		int endIndex = 	sb.length()+text.length();
		sb.append(text);
		// EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge of this piece uncoloured.
		sb.setSpan(colorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
	}
	
	/**
	 * Returns the live builder, so later appends still change it.
	 */
	public SpannableStringBuilder toStringB(){
		return sb;
	}
}
