/*
 * Formats epoch milliseconds or Date values as text and parses text back into Date objects. Each
 * call builds its own SimpleDateFormat, so no formatter is shared between threads, and the default
 * locale and time zone apply. "yyyy-MM-dd HH:mm:ss" is the default pattern. Parsing does not throw
 * on bad text: parseDateWithFormat falls back to the current time, and reformatDateString chains
 * parsing with formatDate.
 */
package com.my.sdk.stpush.helper;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.sdk.core.base.util.text.DateTextUtils;
import com.gx.easttv.core.common.utils.text.StringUtils2;

/**
 * 日期工具类
 */
public class DateUtils {
	
	/**
	 * 日期格式化
	 * @param format 日期格式，为空时使用 "yyyy-MM-dd HH:mm:ss"
	 */
	public static String formatTimeMillis(long timeMillis,String format){
		// An empty pattern falls back to the default here, whereas formatDate returns "" for the
		// same input.
		if (StringUtils2.isEmpty(format)) {
			format = "yyyy-MM-dd HH:mm:ss";
		}
		Date date = new Date(timeMillis);
		SimpleDateFormat sdf = new SimpleDateFormat(format);  
		
		return sdf.format(date).toString();
	}
	
	
	public static String formatTimeMillis(long timeMillis){
		Date date = new Date(timeMillis);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
		return sdf.format(date).toString();
	}
	
	
	/**
	 * 格式化日期,format:yyyy-MM-dd HH:mm
	 */
	public static String formatDateMinutes(Date date){
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return df.format(date).toString();
	}
	

	/**
	 * @param date
	 *            待格式化的日期
	 * @param format
	 *            需要格式化为什么样式
	 */
	public static String formatDate(Date date, String format) {
		// An empty pattern returns "" without formatting the date.
		if (StringUtils2.isEmpty(format)) {
			return "";
		}

		SimpleDateFormat df = new SimpleDateFormat(format);
		return df.format(date).toString();
	}

	/**
	 * 将传入的日期字符串转换为指定的输出格式
	 */
	public static String reformatDateString(String dateStr, String outFormat) {
		if (StringUtils2.isEmpty(outFormat)) {
			return "";
		}

		Date inDate = null;
		// Text that DateTextUtils recognises is converted by it; anything else is parsed with the
		// default pattern, so unparseable text comes out as the current time in outFormat.
		if (DateTextUtils.isDateText(dateStr)) {
			inDate = DateTextUtils.toDate(dateStr);
			return formatDate(inDate, outFormat);
		}

		inDate = parseDate(dateStr);
		return formatDate(inDate, outFormat);
	}

	/**
	 * 将一个日期格式的字符串转换为一个Date对象
	 * 
	 * 日期格式为： yyyy-MM-dd HH:mm:ss 的字符串
	 * 
	 * @param src
	 *            源字符串
	 */
	public static Date parseDate(String src) {
		String format = "yyyy-MM-dd HH:mm:ss";
		return parseDateWithFormat(src, format);
	}
	
	
	/**
	 * 根据传入的日期格式将src解析为一个Date
	 * 
	 * src必须是与format一致的格式，解析失败时返回当前时间
	 */
	public static Date parseDateWithFormat(String src, String format) {

		SimpleDateFormat formatter = new SimpleDateFormat(format);
		// Starts as the current time, so a blank src or format, or any failure while parsing,
		// returns now rather than null.
		Date date = new Date();

		if (!StringUtils2.isEmpty(src) && !StringUtils2.isEmpty(format)) {
			try {
				date = formatter.parse(src);
			} catch (Throwable t) {
			}
		}
		return date;
	}
	
	
}
