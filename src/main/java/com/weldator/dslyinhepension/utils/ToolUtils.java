/*
 * Static helpers shared across the app for text clean-up, date strings, screen and network
 * queries, app version lookup, payment XML parsing, image download and checks on when a goods item
 * may be ordered. Most methods are stateless and turn bad or empty input into a default such as
 * "", 0 or null. Two static fields hold state between calls: the connectivity manager and the time
 * of the last accepted click. The ordering check in isButTime chains getWeekToTime with
 * DateTimeUtil helpers, so all of them share one weekday numbering in which Monday is 1 and Sunday
 * is 7.
 */
package com.weldator.dslyinhepension.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.WindowManager;

import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.model.ShopGoodsItemResultInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class ToolUtils {
	
	/**
	 * Cached by isNetworkAvailable and replaced on each call to it.
	 */
	private static ConnectivityManager cm;
	
	/**
	 * @param result
	 * Returns the string, or "" if it is null or empty
	 * @return
	 */
	public static String getNotNullString(String result){
		String outStr = "";
		if(result!=null){
			if(result.length()>0){
				outStr = result;
			}
		}
		return outStr;
	}
	
	/**
	 * Split a String, return null if there are no parts
	 * @param content
	 * @param splitType
	 * @return
	 */
	public static String[] getSplitString(String content,String splitType){
		// split takes a regular expression, so characters such as "." or "|" in splitType need
		// escaping.
		String[] items = content.split(splitType);
		// Split drops trailing empty parts, so only content made up entirely of separators gives
		// length 0: ",,," with "," returns null, while "" returns a one-element array.
		if(items.length<=0){
			items = null;
		}
		return items;
	}
	
	/**
	 * Split the date at the T, return part one: 2015-01-09 for 2015-01-09T13:12:13
	 * @param str_date
	 * @return
	 */
	public static String getStringBufferTstrOne(String str_date){
		if(str_date!=null){
			if(str_date.length()>0){
				// Only input with exactly one "T" qualifies: "2015-01-09T13:12:13" gives
				// "2015-01-09", and a string with no T or two T's gives "".
				String[] data = str_date.split("T");
				if(data.length>0){
					if(data.length == 2){
						return data[0];
					}
				}
			}
		}
		return "";
	}
	
	/**
	 * Split the date at the T, return part two: 13:12:13 for 2015-01-09T13:12:13
	 * @param str_date
	 * @return
	 */
	public static String getStringBufferTstrTwo(String str_date){
		if(str_date!=null){
			if(str_date.length()>0){
				// The same single-"T" rule as the method above, but it returns the time half.
				String[] data = str_date.split("T");
				if(data.length>0){
					if(data.length == 2){
						return data[1];
					}
				}
			}
		}
		return "";
	}
	
	/**
	 * Replace the T with a space: 2015-01-09 13:12:13 for 2015-01-09T13:12:13
	 * @param str_date
	 * @return
	 */
	public static String getStringBufferTstr(String str_date){
		if(str_date!=null){
			if(str_date.length()>0){
				String[] data = str_date.split("T");
				if(data.length==2){
					if(data.length>0){
						if(data.length == 2){
							try {
								// The joined date and time are parsed and formatted again with the
								// same pattern, so the result comes from DateTimeUtil. A
								// ParseException is caught here and falls through to the ""
								// return.
								return DateTimeUtil.dateToString(DateTimeUtil.stringToDate(data[0]+" "+data[1],
										"yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss");
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
					}
					
				}
				
			}
		}
		return "";
	}
	
	/**
	 * Time in epoch milliseconds of the last click that isFastClick let through; it starts at 0,
	 * so the first click always passes.
	 */
	private static long lastClickTime;
	
	/**
	 * Prevent multiple clicks within 500 ms
	 * @return
	 */
	public synchronized static boolean isFastClick() {
		long time = System.currentTimeMillis();
		// A blocked click does not move lastClickTime, so the window counts from the last accepted
		// click. With clicks at 0, 300 and 600 ms, the second is blocked and the third passes
		// because 600 - 0 >= 500.
		if (time - lastClickTime < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
	
	/**
	 * Get the screen width
	 * @param context
	 * @return
	 */
	public static int getScreenSizeWidth(Context context){
		// Reads the default display's metrics in pixels; getScreenSizeHeight below does the same
		// for height.
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}
	
	/**
	 * Get the screen height
	 * @param context
	 * @return
	 */
	public static int getScreenSizeHeight(Context context){
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.heightPixels;
	}
	
	/**
	 * The screen size into the same size in the network storage (Width, height)
	 * @param screenWidth
	 * @param screenHeight
	 * @return
	 */
	public static int[] getScreenSizeToNetImageSize(int screenWidth,int screenHeight){
		int imageWidth = 0,imageHieght = 0;
		// Maps the screen width to one of four fixed sizes. For example 720x1280 gives 750x1334,
		// 640x1136 gives 640x1136, 1242 wide gives 1242x2208 and 1440 wide gives 1280x1920.
		if(screenWidth<=640){
			imageWidth = 640;
			imageHieght = 960;
			if(screenHeight>960){
				imageHieght = 1136;
			}
		}else if(screenWidth>640&&screenWidth<1242){
			imageWidth = 750;
			imageHieght = 1334;
		}else if(screenWidth>=1242&&screenWidth<1280){
			imageWidth = 1242;
			imageHieght = 2208;
		}else if(screenWidth>=1280){
			imageWidth = 1280;
			imageHieght = 1920;
		}
		return new int[]{imageWidth,imageHieght};
	}
	
	/**
	 * Detect the network
	 * @return boolean
	 */
	public static boolean isNetworkAvailable(Context mContext) {
        cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        
        if (cm != null) {
            // Returns true as soon as any network reports CONNECTED. If the service or the array
            // is null, it returns false.
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    	return true;
                    }
                }
            }
        }
        return false;
	}
	
	/**
	 * Get version number
	 * @param Context
	 * @return int
	 */
	public static int getVersionCode(Context context) {
		// Stays 0 if the package lookup throws.
		int i = 0;
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			i = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}
	
	/**
	 * Get version name
	 * @param Context
	 * @return String
	 */
	public static String getVersionName(Context context) {
		// Stays "1.0" if the package lookup throws.
		String versionName = "1.0";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			versionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	/**
	 * Convert a String to a long
	 * @param String
	 * @param formatType
	 * @return long
	 */
	public static long stringToLong(String strTime,String formatType){
		// Returns epoch milliseconds, or 0 when strTime does not match formatType.
		Date date = null;
		  try {
		   date = stringToDate(strTime,formatType);
		  } catch (ParseException e) {
		   e.printStackTrace();
		  }
		  if(date == null){
		   return 0;
		  }else{
		   long currentTime = dateToLong(date);
		   return currentTime;
		  }
	}
	
	/**
	 * Convert a String to a Date
	 * @param String
	 * @param TypeTime
	 * @return Date
	 */
	public static Date stringToDate(String strTime,String TypeTime) throws ParseException{
		// A new formatter is made on every call, using the default locale and time zone. A null
		// strTime or an invalid pattern is not caught here.
		SimpleDateFormat formatter = new SimpleDateFormat(TypeTime); 
	    Date date = null;
	    date = formatter.parse(strTime);
		return date;
	}
	
	/**
	 * Convert a Date to a long
	 * @param date
	 * @return long
	 */
	public static long dateToLong(Date date){
		return date.getTime();
	}
	
	/**
	 * Check the cell phone number
	 * @param number
	 * @return
	 */
	public static boolean isMobile(final String number) {
		// Accepts exactly 11 digits whose first digit is 1 and whose second is 3, 4, 5, 7 or 8,
		// with nothing else around them.
		String num = "[1][34578]\\d{9}";
		if (TextUtils.isEmpty(number)){
			return false;
		}else{
			return number.matches(num);
		}
	}
	
	/**
	 * The corresponding format 0.00 (if the original number is an integer, with a decimal point, the rest of the number of decimal places补0)
	 * @param moneyStr
	 * @return
	 */
	public static String getFloatMoney(String moneyStr){
		// Rounds to two decimals, so "12.5" gives "12.50" and "3.456" gives "3.46". A string that
		// is not a number makes Float.parseFloat throw NumberFormatException to the caller.
		DecimalFormat df=new DecimalFormat("0.00");
		String money = df.format(Float.parseFloat(moneyStr));
		return money;
	}
	
	/**
	 * Parse the payment parameters from the XML returned by the server
	 * @param str
	 * @return
	 */
	public static JSONObject parseXml(String str){  
        JSONObject obj=new JSONObject();  
        try {  
            InputStream is=new ByteArrayInputStream(str.getBytes("UTF-8"));  
            XmlPullParser xmlPullParser = Xml.newPullParser();    
            xmlPullParser.setInput(is, "UTF-8");    
            int eventCode=xmlPullParser.getEventType();    
            // Walks every event and keeps only the text of the seven named tags; any other tag is
            // ignored. Each break leaves the switch, not the loop. A repeated tag overwrites the
            // earlier value. If any exception is thrown, the object is returned with whatever keys
            // it had collected by then.
            while(eventCode!=XmlPullParser.END_DOCUMENT){  
                switch(eventCode){    
                    case XmlPullParser.START_TAG:  
                        String starttgname=xmlPullParser.getName();  
                        if("appid".equals(starttgname)){  
                            obj.put("appid", xmlPullParser.nextText());  
                            break;  
                        }  
                        if("noncestr".equals(starttgname)){  
                            obj.put("noncestr", xmlPullParser.nextText());  
                            break;  
                        }  
                        if("package".equals(starttgname)){  
                            obj.put("package", xmlPullParser.nextText());  
                            break;  
                        }  
                        if("partnerid".equals(starttgname)){  
                            obj.put("partnerid", xmlPullParser.nextText());  
                            break;  
                        }  
                        if("prepayid".equals(starttgname)){  
                            obj.put("prepayid", xmlPullParser.nextText());  
                            break;  
                        }  
                        if("sign".equals(starttgname)){  
                            obj.put("sign", xmlPullParser.nextText());  
                            break;  
                        }  
                        if("timestamp".equals(starttgname)){  
                            obj.put("timestamp", xmlPullParser.nextText());  
                            break;  
                        }  
                        break;    
                }  
                eventCode=xmlPullParser.next();    
            }  
        } catch (Exception e) {  
            e.printStackTrace();    
        }  
        return obj;                
    }  
	
	/**
	 * 用户名处理，保留首尾字符，中间用*代替
	 * @param userName
	 */
	public static String getStringUserName(String userName){
		String expStr = "";
		// Adds one "*" for each character between the first and the last: "alice" gives "a***e"
		// and "ab" gives "ab".
		for(int i=0;i<userName.length()-2;i++){
			expStr+="*";
		}
		String userNameStr = userName.substring(0, 1)+expStr+userName.substring(userName.length()-1, userName.length());
		return userNameStr;
	}
	
	/**
	 * Make sure a non-empty string begins with '/'
	 * @param str
	 * @return
	 */
	public static String getStrStartIsGang(String str){
		String newStr = "";
		// An empty string stays ""; "img/a.png" becomes "/img/a.png" and "/img/a.png" is left as
		// it is.
		if(str.length()>0){
			String oldStr = str;
			if(!str.substring(0, 1).equals("/")){
				newStr = "/"+oldStr;
			}else{
				newStr = oldStr;
			}
		}
		return newStr;
	}
	
	/**
	 * Split the string and return the last part
	 * @param content
	 * @param spritStr
	 * @return
	 */
	public static String getSpritStringLastStr(String content,String spritStr){
		if(content!=null){
			if(content.length()>0){
				// The separator is a regular expression, and trailing empty parts are dropped, so
				// "a/b/" split on "/" returns "b". Content made up only of separators returns "".
				String[] data = content.split(spritStr);
				if(data.length>0){
					return data[data.length-1];
				}
			}
		}
		return "";
	}
	
	/**
	 * Current time plus the delivery time in minutes; "" if that falls on another day
	 * @return
	 */
	public static String getNowTimeAndDB(int dbTime){
		
		// The current time is parsed at minute precision, so any seconds are lost before dbTime
		// minutes are added.
		long nowDay = ToolUtils.stringToLong(DateTimeUtil.GetDataTime(), "yyyy-MM-dd HH:mm");
		long dbT = nowDay+(dbTime*60*1000);//毫秒
		Date date = new Date(dbT); 
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
		String dbString = format.format(date); 
		Date nowDate = new Date(nowDay); 
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd"); 
		long nowLong = ToolUtils.stringToLong(dayFormat.format(nowDate), "yyyy-MM-dd");
		String dbDayString = dayFormat.format(date); 
		long dbDayLong = ToolUtils.stringToLong(dbDayString, "yyyy-MM-dd");
		// Compares midnight of both dates. At 10:00 with dbTime 45 the result is that day at
		// 10:45; at 23:40 with dbTime 30 the sum falls on the next day and "" is returned.
		if(nowLong!=dbDayLong){
			//不在同一天
			dbString="";
		}
		
		return dbString;
	}
	
	/**
	 * 小数点前为空时补0，没有小数部分时补".0"
	 * @param editFloat
	 */
	public static String getIsFloat(String editFloat){
		// Results by case: ".5" gives "0.5", "3" gives "3.0" and "" gives "0.0". "5." also gives
		// "5.0" because split drops the empty tail. Input with two or more dots, such as "1.2.3",
		// gives "".
		String[] num = editFloat.split("\\.");
		StringBuilder stringBuilder = new StringBuilder();
		if(num.length==2){
			if(num[0].length()>0){
				stringBuilder.append(num[0]);
			}else{
				stringBuilder.append("0");
			}
			stringBuilder.append(".");
			stringBuilder.append(num[1]);
		}else if(num.length==1){
			if(num[0].length()>0){
				stringBuilder.append(num[0]);
			}else{
				stringBuilder.append("0");
			}
			stringBuilder.append(".");
			stringBuilder.append("0");
		}
		return stringBuilder.toString();
	}
	
	/**
	 * 根据路径获取网络图片
	 * @param url
	 */
	public static Bitmap GetLocalOrNetBitmap(String url) {
		Bitmap bitmap = null;
		try {
			URL myurl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) myurl.openConnection();
			// Waits at most 6 seconds to connect and skips the HTTP cache. Any failure returns
			// null, including the exception Android throws for network use on the main thread.
			conn.setConnectTimeout(6000);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * Copies in 1 KB chunks until the end of the stream; it closes neither stream.
	 */
	private static void copy(InputStream in, OutputStream out)
			throws IOException {
		final byte[] b = new byte[1024];
		int read;
		while ((read = in.read(b)) != -1) {
			out.write(b, 0, read);
		}
	}
	
	private String buildTransaction(final String type) {
		// Produces type followed by the current epoch milliseconds, or only the milliseconds when
		// type is null.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	
	/**
	 * Whether the current time is inside the order time window of the goods
	 * @param goodsInfo
	 * @return
	 */
	public static boolean isButTime(ShopGoodsItemResultInfo goodsInfo){
		String weekDay = "";
		if(goodsInfo.getOrderWeek()!=null){
			weekDay = goodsInfo.getOrderWeek();
		}else{
			weekDay = "";
		}
		// orderWeek is a comma list of day numbers on the Monday=1 scale from getWeekToTime; a
		// null or empty list skips the weekday check. For example "1,3,5" on a Tuesday (2) returns
		// false. A part that is not a number throws NumberFormatException.
		if(weekDay.length()>0){
			String[] weekStrs = weekDay.split(",");
			if(weekStrs.length>0){
				int nowData = ToolUtils.getWeekToTime(DateTimeUtil.GetDataYYYYMMDDTime());
				boolean isHave = false;
				for(int i=0;i<weekStrs.length;i++){
					int selectWeek = Integer.parseInt(weekStrs[i]);
					if(selectWeek==nowData){
						isHave = true;
						break;
					}
				}
				if(!isHave){
					return false;
				}
			}
		}
		
		// A missing or empty begin time defaults to "0:00" and a missing or empty end time to
		// "24:00", so an item with no window can be ordered all day.
		String beginTimes = "";
		if(goodsInfo.getOrderBeginTime()!=null){
			beginTimes = goodsInfo.getOrderBeginTime();
		}else{
			beginTimes = "0:00";
		}
		String beginTime = "0:00";
		if(beginTimes.length()>0){
			beginTime = beginTimes;
		}else{
			beginTime = "0:00";
		}
		String endTimes = "";
		if(goodsInfo.getOrderEndTime()!=null){
			endTimes = goodsInfo.getOrderEndTime();
		}else{
			endTimes = "24:00";
		}
		String endTime = "24:00";
		if(endTimes.length()>0){
			endTime = endTimes;
		}else{
			endTime = "24:00";
		}
		
		boolean isBuy = true;
		if(beginTime.length()>0&&endTime.length()>0){
			// Builds a "begin-end" range such as "9:00-18:00" and asks DateTimeUtil whether the
			// current HH:mm falls inside it.
			String sxTime = beginTime+"-"+endTime;
			String nowTime = DateTimeUtil.GetNewDataHHMMTime();
			if(DateTimeUtil.InToBusinessHours(sxTime,nowTime)){
				isBuy = true;
			}else{
				isBuy = false;
			}
		}else{
			isBuy = true;
		}
		return isBuy;
	}
	
	/**
	 * 通过时间获取周
	 * @param dataTime
	 * @return
	 */
	public static int getWeekToTime(String dataTime){
		int week = 0;
		Date today = null;
		// An empty dataTime returns 0.
		if(dataTime.length()>0){
			try {
				today = DateTimeUtil.stringToDate(dataTime,"yyyy-MM-dd");
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Calendar c = Calendar.getInstance();
			c.setTime(today);
			// Calendar numbers days from Sunday=1 to Saturday=7; the chain below shifts them so
			// Monday is 1 and Sunday is 7. Sunday (1) becomes 7 and Wednesday (4) becomes 3.
			int weekday = c.get(Calendar.DAY_OF_WEEK);
			if(weekday==1){
				week = 7;
			}else if(weekday==2){
				week = 1;
			}else if(weekday==3){
				week = 2;
			}else if(weekday==4){
				week = 3;
			}else if(weekday==5){
				week = 4;
			}else if(weekday==6){
				week = 5;
			}else if(weekday==7){
				week = 6;
			}
		}
		return week;
	}
	
	/**
	 * 根据从服务器取得得星期，转成中文星期
	 * @return
	 */
	public static String getWeekStr(String weekS){
		String weekStr = "";
		String weekT = "";
		if(weekS.length()>0){
			// Each part is parsed as an int, so a part that is not a number throws. A number
			// outside 1..7 still adds an empty label: "1,7" gives "周一,周日" while "1,9" gives "周一,".
			String[] weekSs = weekS.split(",");
			for(int i=0;i<weekSs.length;i++){
				int weekV = Integer.parseInt(weekSs[i]);
				weekT = "";
				switch (weekV) {
				case 1:
					weekT = "周一";
					break;
				case 2:
					weekT = "周二";
					break;
				case 3:
					weekT = "周三";
					break;
				case 4:
					weekT = "周四";
					break;
				case 5:
					weekT = "周五";
					break;
				case 6:
					weekT = "周六";
					break;
				case 7:
					weekT = "周日";
					break;
				default:
					break;
				}
				if(weekStr.length()==0){
					weekStr = weekT;
				}else{
					weekStr += ","+weekT;
				}
			}
		}
		return weekStr;
	}
}
