/*
 * Time-zone helpers built on whole-hour UTC offsets. An offset is parsed from text such as "8:00"
 * and mapped to an Etc/GMT zone ID. That zone is then set on a Calendar to find the local start of
 * day or the day of year for a timestamp. Dates can also be formatted with a pattern the caller
 * supplies.
 */
package com.belvenix.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
  
  /**
   * Accepts one or two digits or minus signs, then a colon, then word characters or hyphens, e.g.
   * "-5:30" or "8:00".
   */
  private static final String REGEX = "^[\\-\\d]{1,2}:[\\w\\-]*$";
  private DateUtils() {
    
  }
  
  /**
   * 将指定 Date 按照特定的格式转换为 字符串.
   * 
   * @param dateFormat 日期格式
   * @param date 日期
   * @return 按照格式转换的字符串
   */
  public static String dateToString(String dateFormat, Date date) {
    // A new SimpleDateFormat is built on every call, because instances of that class must not be
    // shared between threads.
    SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
    return sdf.format(date);
  }
  
  public static int parseTimeZone(String timeZoneStr) {
    int result = 0;
    if (!StringUtils.isNullOrEmpty(timeZoneStr) && timeZoneStr.matches(REGEX)) {
      // Only the part before the colon counts, so "-5:30" gives -5; blank text or text that fails
      // REGEX leaves the result at 0.
      result = Integer.valueOf(timeZoneStr.split(":")[0]);
    }
    
    return result;
  }
  
  /**
   * 根据 Timezone [-12 , 12] 获得该时区的0：0：0 时间戳.
   * 
   * @param timezone [-12, 12]
   */
  public static long getUTCTimeStamp(long timeInMillis, int timezone) {
    Calendar calendar = Calendar.getInstance();
    
    String zoneID = getTimeZoneID(timezone);
    
    TimeZone timeZone = TimeZone.getTimeZone(zoneID); 
    calendar.setTimeZone(timeZone);
    calendar.setTimeInMillis(timeInMillis);
    
    long secondOfDay = calendar.get(Calendar.HOUR_OF_DAY) * 3600 + 
               calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND);
    
    // The result is in seconds, and any milliseconds are dropped. For 90000000 ms in zone 8 the
    // local time is 09:00, so the result is 90000 - 32400 = 57600, which is that local midnight.
    return timeInMillis / 1000 - secondOfDay;
  }
  
  public static String getTimeZoneID(int timezone) {
    StringBuilder sb = new StringBuilder("Etc/GMT");
    // Etc/GMT signs are inverted, so 8 becomes "Etc/GMT-8", meaning UTC+8, and 0 gives
    // "Etc/GMT+0".
    if (timezone > 0) {
      sb.append("-");
      sb.append(timezone);
    } else {
      sb.append("+");
      sb.append(Math.abs(timezone));
    }
    return sb.toString();
  }
  
  /**
   * 通过 时间戳 以及 时区 获取当前 时间的 年份 一年中的天数.
   * 
   * @return 时间所属日期在 本年的第几天.
   */
  public static int getLocalDateOfYearByTimeStamp(long timeInMillis, int timezone) {
    // Builds the same zone ID as getTimeZoneID; setting the zone after the time makes the Calendar
    // recompute its fields for that zone, so DAY_OF_YEAR (starting at 1) is local.
    StringBuilder sb = new StringBuilder("Etc/GMT");
    if (timezone > 0) {
      sb.append("-");
      sb.append(timezone);
    } else {
      sb.append("+");
      sb.append(Math.abs(timezone));
    }
    
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(timeInMillis);
    
    TimeZone timeZone = TimeZone.getTimeZone(sb.toString());
    calendar.setTimeZone(timeZone);
    
    return calendar.get(Calendar.DAY_OF_YEAR);
  }
}
