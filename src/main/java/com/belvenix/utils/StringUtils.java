/*
 * String helpers for reversal, extraction of a regex group from the first match, and a blank test
 * that the other utility classes use to guard their input.
 */
package com.belvenix.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
  
  
  private StringUtils() {
  }
  
  public static String reverse(String str) {
    // Whitespace-only input counts as empty here, so "  " returns null rather than its reverse.
    return isNullOrEmpty(str) ? null : new StringBuilder(str).reverse().toString();
  }
  
  /**
   * 获取正则表达式匹配项.
   */
  public static String getMatcher(String regex, String result, int groupIndex) {
    String match = null;
    Pattern pattern = Pattern.compile(regex);
    Matcher matcher = pattern.matcher(result);
    // Only the first match is used, and no match gives null.
    if (matcher.find()) {
      match = matcher.group(groupIndex);
    }
    return match;
  }
  
  public static boolean isNullOrEmpty(String str) {
    return str == null || str.trim().isEmpty();
  }
  
}
