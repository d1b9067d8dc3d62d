/*
 * Static helpers that turn Unix timestamps in seconds, or durations, into display strings with
 * Chinese unit labels, and parse one fixed date-time pattern back into a Date. Most methods build
 * a new SimpleDateFormat on each call. sdf and sdfYear are static instances shared by every caller
 * of getTimeStringForRecord and getYear(long). The relative-time methods read the clock as
 * System.currentTimeMillis()/1000, the same seconds scale getUnixStamp returns. Methods need no
 * call order; getDateString builds on StrToDate, and getData(String) delegates to getData(int).
 */
package com.belsavex.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public final class DateUtil
{
    @SuppressLint("SimpleDateFormat")
    public static String pTimeStampToJDatetime(Long timeStamp)
    {
        // Seconds are scaled to milliseconds for Date; a null timeStamp fails when it is unboxed.
        Date date = new Date(timeStamp * 1000);
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        return format.format(date);
    }

    /**
     * 将时间戳转为字符串
     */
    public static String timeStamp2Date(String cc_time) {

        // Empty input and the literal text null both yield an empty string instead of a date.
        if (TextUtils.isEmpty(cc_time) || cc_time.equals("null")) {
            return "";
        }
        String re_time = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        // Appending three zeros multiplies by 1000 as text, turning seconds into milliseconds;
        // non-numeric text makes Long.valueOf throw NumberFormatException.
        long lcc_time = Long.valueOf(cc_time + "000");
        re_time = sdf.format(new Date(lcc_time));
        return re_time;
    }
    
    /**
     * 将时间戳按 "mm分ss秒" 格式化
     */
    @SuppressLint("SimpleDateFormat")
    public static String pTimeStampToJDatetimePoint(Long timeStamp)
    {
        Date date = new Date(timeStamp * 1000);
        // Only the minute and second fields of the instant are printed, so 125 gives 02分05秒 in a
        // time zone offset by whole hours; hours and days are dropped.
        SimpleDateFormat format = new SimpleDateFormat("mm分ss秒");
        return format.format(date);
    }
    public static String getData(String timestamp){

       // Treats the string as seconds and scales it to milliseconds in int arithmetic before
       // delegating to the millisecond overload.
       return getData(Integer.parseInt(timestamp)*1000);

    }
    /**
     * 将秒转换为天 小时 分 秒
     * @param ms
     * @return
     */
    public static String getTime(int ms){

        long minute=60;
        long hour=60*60;
        long day=24*60*60;

        // The input is in seconds: dd is whole days, dh hours left within the day, dm minutes
        // within the hour, ds seconds within the minute. For 90061, 90061/86400=1, 3661/3600=1,
        // 1501%60=1 and 90061%60=1, giving 1天1小时1分1秒.
        long dm=ms/minute%60;
        long dh=ms%day/hour;
        long dd=ms/day;
        long ds=ms%60;
        // Each nested branch leaves out the units that are zero, so 3600 prints 1小时 and 86460
        // prints 1天1分; only an all-zero input reaches 0秒.
        if (dd!=0){
            if (dh!=0){
                if (dm!=0){
                    if (ds!=0){
                        return dd + "天" + dh + "小时" + dm + "分"+ds+"秒";
                    }else{
                        return dd + "天" + dh + "小时" + dm + "分";
                    }

                }else{
                    if (ds!=0){
                        return dd + "天" + dh + "小时"+ds+"秒";
                    }else{
                        return dd + "天" + dh + "小时";
                    }

                }

            }else {
                if (dm!=0){
                    if (ds!=0){
                        return dd + "天" + dm + "分"+ds+"秒";
                    }else{
                        return dd + "天" + dm + "分";
                    }

                }else{
                    if (ds!=0){
                        return dd + "天"+ds+"秒";
                    }else{
                        return dd + "天";
                    }

                }

            }

        }else {
            if (dh!=0){
                if (dm!=0){
                    if (ds!=0){
                        return dh + "小时" + dm + "分"+ds+"秒";
                    }else{
                        return dh + "小时" + dm + "分";
                    }

                }else{
                    if (ds!=0){
                        return dh + "小时"+ds+"秒";
                    }else{
                        return dh + "小时";
                    }

                }
            }else {
                if (dm!=0){
                    if (ds!=0){
                        return  dm + "分"+ds+"秒";
                    }else{
                        return  dm + "分";
                    }

                }else{
                    if (ds!=0){
                        return ds + "秒";
                    }else{
                        return "0秒";
                    }

                }
            }
        }

    }
    @SuppressLint("SimpleDateFormat")
    public static String getData(int ms){ //毫秒

        // Same breakdown and zero-skipping as getTime(int), but the input is milliseconds, so
        // every unit constant carries a factor of 1000.
        long minute=60*1000;
        long hour=60*60*1000;
        long day=24*60*60*1000;

        long dm=ms/minute%60;//分
        long dh=ms%day/hour;
        long dd=ms/day;
        // For 3723000 ms, dh=1, dm=62%60=2 and ds=3000/1000=3, giving 1小时2分3秒; leftover
        // milliseconds below a second are dropped.
        long ds=ms%60000/1000;

        if (dd!=0){
            if (dh!=0){
                if (dm!=0){
                    if (ds!=0){
                        return dd + "天" + dh + "小时" + dm + "分"+ds+"秒";
                    }else{
                        return dd + "天" + dh + "小时" + dm + "分";
                    }

                }else{
                    if (ds!=0){
                        return dd + "天" + dh + "小时"+ds+"秒";
                    }else{
                        return dd + "天" + dh + "小时";
                    }

                }

            }else {
                if (dm!=0){
                    if (ds!=0){
                        return dd + "天" + dm + "分"+ds+"秒";
                    }else{
                        return dd + "天" + dm + "分";
                    }

                }else{
                    if (ds!=0){
                        return dd + "天"+ds+"秒";
                    }else{
                        return dd + "天";
                    }

                }

            }

        }else {
            if (dh!=0){
                if (dm!=0){
                    if (ds!=0){
                        return dh + "小时" + dm + "分"+ds+"秒";
                    }else{
                        return dh + "小时" + dm + "分";
                    }

                }else{
                    if (ds!=0){
                        return dh + "小时"+ds+"秒";
                    }else{
                        return dh + "小时";
                    }

                }
            }else {
                if (dm!=0){
                    if (ds!=0){
                        return  dm + "分"+ds+"秒";
                    }else{
                        return  dm + "分";
                    }

                }else{
                    if (ds!=0){
                        return ds + "秒";
                    }else{
                        return "0秒";
                    }

                }
            }
        }

    }
    public static long getUnixStamp(){
    	// Current time in whole seconds, the scale the timestamp methods here expect.
    	return System.currentTimeMillis()/1000;
    }
    @SuppressLint("SimpleDateFormat")
	public static String getYestoryDate(){
    	Calendar c = Calendar.getInstance();
    	// Calendar.add rolls the month and year back when needed, so the first day of a month
    	// still yields the previous month's last day.
    	c.add(Calendar.DATE,-1); //日期减1 变成昨天。 
    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    	return formatter.format(c.getTime());
    }
    @SuppressLint("SimpleDateFormat")
	public static String getTodayDate(){
    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    	return formatter.format(new Date());
    }
    @SuppressLint("SimpleDateFormat")
	public static String timeStampToStr(long timestamp){
    	// 1000L keeps the multiply in long; DateFormat.format(Object) reads the resulting Number
    	// as milliseconds.
    	return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(1000L * timestamp);
    }
    @SuppressLint("SimpleDateFormat")
	public static String formatDate(long timestamp){
		return new SimpleDateFormat("yyyy-MM-dd").format(1000L * timestamp);
	}
    @SuppressLint("SimpleDateFormat")
    public static String getTime(long timestamp){
    	
    	// Formats the full date-time and keeps the part after the space, HH:mm:ss; the pattern
    	// always contains that space, so the null branch is only a guard.
    	String timeAll = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(1000L * timestamp);
    	String time[] = timeAll.split("\\s");
    	return time.length>1?time[1]:null;
    }

	public static String convertTimeToFormat(long time) {
		long now = System.currentTimeMillis()/1000;
		long ago = now - time;
		// A future time gives a negative ago that matches no branch, so it keeps this default.
		// Months count as 30 days and years as 12 such months; ago=7200 falls in the hour band and
		// yields 2小时前.
		String format = "刚刚";
		if (ago < 60 && ago >=0)
			format = "刚刚";
		else if (ago >= 60 && ago < 60 * 60)  // 1小时内
			format = ago/60 + "分钟前";
		else if (ago >= 60 * 60 && ago < 24 * 60 * 60)   // 一天内
			format = ago/3600 + "小时前";
		else if (ago >= 24 * 60 * 60 && ago < 30 * 24 * 60 *60)  // 30天内
			format = ago/3600/24 + "天前";
		else if (ago >= 30 * 24 * 60 *60 && ago < 12 * 30 * 24 * 60 *60)   // 一年内
			format = ago/3600/24/30 + "个月前";
		else if (ago >= 12 * 30 * 24 * 60 *60)
			format = ago/3600/24/30/12 + "年前";

		return format;
	}
    
	/**
	 * @param timestamp 时间戳
	 * @return 距今的分钟数
	 */
	public static String timeStampToFormat(long timestamp) {
		String format = "";
		long now = System.currentTimeMillis()/1000;
		long ago = now - timestamp;
		// Whole minutes elapsed, truncated toward zero: 150 seconds gives 2, and a future
		// timestamp gives zero or a negative count.
		format = ago/60+"";
		return format;
	}
	/**
	 * Shared instance reused by getTimeStringForRecord for month-day output.
	 */
	@SuppressLint("SimpleDateFormat")
	static SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
	
	public static String getTimeStringForRecord(long timestamp) {
		long now=System.currentTimeMillis()/1000;
		// The absolute difference makes future timestamps count like past ones; labels follow
		// elapsed 24-hour spans, not calendar days, so 30 hours ago is 昨天 even across two date
		// changes.
		long diff = Math.abs(now-timestamp);
		LogUtils.LOGD("Time", "time:"+diff);
		if (diff<24*60*60&&diff>=0)
			return "今天";
		else if (diff<24*60*60*2&&diff>=24*60*60)
			return "昨天";
		// Two days or more apart: month and day only, without the year.
		return sdf.format(1000L * timestamp);
	}
    public static String getYear(){
        // The year is the text before the first hyphen of the formatted current time.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()).split("-")[0];
    }
    @SuppressLint("SimpleDateFormat")
	static SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
    public static int getYear(long timestamp) {
		// Uses the shared sdfYear after scaling seconds to milliseconds.
		return Integer.parseInt(sdfYear.format(new Date(1000L * timestamp)));
	}

	public static Date StrToDate(String str) {
		if(TextUtils.isEmpty(str)){
			return null;
		}
		// Expects exactly yyyy-MM-dd HH:mm:ss; a parse failure prints the stack trace and returns
		// null, like empty input.
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = simple.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public static String getDateString(String str) {
		Date date = StrToDate(str);
		// Unparseable or empty input is returned as given rather than reformatted.
		if (date == null)
			return str;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}
}
