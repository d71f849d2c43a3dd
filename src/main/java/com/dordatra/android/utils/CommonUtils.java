/*
 * Static helpers used across the app, holding no state in memory: regular-expression input checks,
 * request signing, and display formatting of timestamps, distances, durations and prices. There
 * are also dp/px conversion, clipboard and keyboard actions, pinyin conversion and a device
 * identifier. Both signing methods serialize a sorted map, append the value from ApiSecretUtil for
 * MyApplication.appContext, and hash the result through md5Hex, which getDeviceUuid also uses.
 * Many formatters parse a string and fall back to an empty or default result instead of throwing,
 * and several append localized units from R.string resources. The only persisted state is the
 * device id kept in SharedPrefs.
 */
package com.dordatra.android.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.view.MyApplication;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

public class CommonUtils {

	/**
	 * Eleven digits in total: a leading 1 followed by exactly ten more, anchored so no extra
	 * characters pass.
	 */
	public static final String PHONE_REGEX = "^1\\d{10}$";
	/**
	 * Pattern.matches requires the whole string to match: a local part of word characters, dots or
	 * hyphens, then dotted labels and an alphabetic final part of at least two letters.
	 */
	public static final String EMAIL_REGEX = "[\\w-\\.]+@([\\w-]+\\.)+[a-zA-Z]{2,}";
	/**
	 * Seconds in a day (86400) and in an hour (3600), used by formatRemainTime.
	 */
	public static long SECONDS_PER_DAY = 24 * 60 * 60;
	public static long SECONDS_PER_HOUR = 60 * 60;
			
	/**
	 * Détermine si le n° de téléphone est valide
	 * Exemple：11位手机号码
	 * @param phone phone Le n° de téléphone à vérifier
	 * @return Vrai s'il est valide, faux sinon
	 */
	public static boolean isPhoneNumber(String phone) {
		// Null and empty input both return false before matching, so Pattern.matches never
		// receives null.
		if (TextUtils.isEmpty(phone)) {
			return false;
		}
		if (Pattern.matches(PHONE_REGEX, phone)) {
			return true;
		}
		return false;
	}
	
	public static boolean isEmail(String email) {
		
		if (TextUtils.isEmpty(email)) {
			return false;
		}
		if (Pattern.matches(EMAIL_REGEX, email)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Paramètres de requête de signature
	 * @param map map
	 * @return 返回字符串
	 */
	public static String signParams(TreeMap<String, String> map) {
		// Stays empty when map is null. TreeMap iterates keys in ascending order, so the signature
		// does not depend on insertion order, and null values are skipped together with their key.
		// Example: {b=2, a=1} serializes as a=1&b=2, then an ampersand and the ApiSecretUtil
		// value, before hashing.
		String result = "";
		if (map != null) {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> entry:map.entrySet()) {
				if (entry.getValue() == null) {
					continue;
				} else if (entry.getValue() instanceof String) {
					final String val = entry.getValue();
					sb.append("&" + entry.getKey() + "=" + val);
				} else {
					sb.append("&" + entry.getKey() + "=" + entry.getValue());
				}
			}

			// The appended value has no key; it follows the last pair after an ampersand, or
			// stands alone for an empty map.
			sb.append("&" + ApiSecretUtil.getApiSecret(MyApplication.appContext));
			
			// Every appended piece starts with an ampersand, so removing the first character makes
			// the string begin with the first key instead of a separator.
			if (sb.length() > 0) {
				sb.deleteCharAt(0);
			}
			
			result = md5Hex(sb.toString());
		} 
		return result;
	}

    /**
     * Paramètres de requête de signature
     * @param map map
     * @return 返回字符串
     */
    public static String signParamsWithArrays(TreeMap<String, Object> map) {
        // Same ordering, null skipping and trailing value as signParams, but String[] and int[]
        // values expand into one key[]=value pair per element, e.g. ids=[3,5] becomes
        // ids[]=3&ids[]=5; an empty array contributes nothing.
        String result = "";
        if (map != null) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, Object> entry:map.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                } else if (entry.getValue() instanceof String) {
                    final String val = (String) entry.getValue();
                    sb.append("&" + entry.getKey() + "=" + val);
                } else if (entry.getValue() instanceof String[]) {
                    String[] vals = (String[]) entry.getValue();
                    for (String val : vals) {
                        sb.append("&" + entry.getKey() + "[]=" + val);
                    }
                } else if (entry.getValue() instanceof int[]) {
                    int[] vals = (int[]) entry.getValue();
                    for (int val : vals) {
                        sb.append("&" + entry.getKey() + "[]=" + val);
                    }
                } else {
                    // Any other type is written through its toString text.
                    sb.append("&" + entry.getKey() + "=" + entry.getValue());
                }
            }
			
			sb.append("&" + ApiSecretUtil.getApiSecret(MyApplication.appContext));
			
			if (sb.length() > 0) {
				sb.deleteCharAt(0);
			}

            result = md5Hex(sb.toString());
        } 
        return result;
    }

	/**
	 * Returns null for null input or when MD5 or UTF-8 is unavailable; otherwise 32 lowercase hex
	 * characters.
	 */
	public static String md5Hex(String source) {
		if (source == null) {
			return null;
		}
		char hexDigits[] = {
				'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b',
				'c', 'd', 'e', 'f' 
			};
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(source.getBytes("utf-8"));
			byte tmp[] = md.digest(); // MD5 fait 16 positions en binaire, transformer en 16 vers hex
			char str[] = new char[16 * 2];//Chaque byte(8位）en Hex est représenté comme deux caractères hexadécimaux, donc représentation Hex a 16 bytes,需要32个hex表示

			int k = 0; 
			// Byte 0xAB widens to int -85, so the shift alone would keep sign bits; masking with
			// 0xf leaves 0xA, giving 'a', and the low nibble gives 'b'.
			for (int i = 0; i < 16; i++) {
				byte byte0 = tmp[i]; // Prendre le byte i
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];// Les 4 bits de poids fort
				str[k++] = hexDigits[byte0 & 0xf]; // Les 4 bits de poids faible
			}
			String s = new String(str); // Convertir les caractères en chaîne ordinaire，换后的结果是一个字符串
			return s;
		} catch (NoSuchAlgorithmException e) {
			Logger.error(e.getMessage());
			return null;
		} catch (UnsupportedEncodingException e) {
			Logger.error(e.getMessage());
		}
		return null;
	}

	public static String getVersionName(Context context) { 
		
		// Starts empty so a package that cannot be found yields an empty string.
		String versionName = "";
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = pm.getPackageInfo(context.getPackageName(),0);
			if (packageInfo != null) {
				versionName = packageInfo.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.error(e.getMessage());
		}
		
		return versionName;
	}
	
	/** 
	 * Obtenir la première lettre une chaîne de caractères 
	 * @param inputString 
	 * @return 
	 */ 
	public static String getPinyinInitial(String inputString) {
		// Only the first character is examined; if it is 128 or below, such as an ASCII letter or
		// digit, the result is empty, and a character with no pinyin mapping also gives an empty
		// result.
		String output = "";
		if (TextUtils.isEmpty(inputString)) {
			return output;
		}
		char[] input = inputString.toCharArray();

		net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat format = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
		format.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);

		if (input[0] > 128) {
			try {
				String[] pinyins = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(input[0], format);
				if (pinyins != null) {
					// Takes the first letter of the first returned reading, lowercase and without
					// tone per the format set above.
					output += pinyins[0].charAt(0);
				}
			} catch (net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
		} 
		return output;
	} 
		
	/** 
	 * Obtenir Hanzi correspondant Pinyin 
	 * @param inputString 
	 * @return 
	 */ 
	public static String toPinyin(String inputString) {

		char[] input = inputString.toCharArray();
		String output = "";

		net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat format = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
		format.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);

		// Characters up to 128 are copied unchanged; higher ones become their first pinyin
		// reading, or stay as they are when the library returns null, and a format exception
		// leaves that character out.
		for (int i = 0; i < input.length; i++) {
			if (input[i] > 128) {
				try {
					String[] pinyins = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(input[i], format);
					output += pinyins != null ? pinyins[0] : String.valueOf(input[i]);
				} catch (net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			} else {
				output += input[i];
			}
		} 
		return output;
	}	
	
	/**
	 * Cacher le clavier
	 * @param edt
	 */
	public static void hideKeyboard(EditText edt) {
    	// Hides the soft input for the window that holds edt; flag 0 adds no extra conditions.
    	InputMethodManager imm = (InputMethodManager) edt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
	}
	
	/**
	 * Formater内容为日期+时间
	 * @param createAt
	 * @return 返回格式：yyyy-MM-dd HH:mm
	 */
	public static String formatDateTime(String createAt) {
		// Input is milliseconds since the epoch as a decimal string; null, non-numeric or
		// out-of-range text is swallowed and yields an empty string. Output uses the device
		// default time zone and locale.
		String result = "";
		try {
			SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			result = formatDate.format(new Date(Long.parseLong(createAt)));
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * Formater的内容为简单时间
	 * @param createAt
	 * @return 返回格式：HH:mm
	 */
	public static String formatTime(String createAt) {
		// Same parsing and failure rules as formatDateTime, printing only hour and minute.
		String result = "";
		try {
			SimpleDateFormat formatDate = new SimpleDateFormat("HH:mm");
			result = formatDate.format(new Date(Long.parseLong(createAt)));
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * Formater date
	 * @param createAt
	 * @return 返回格式：yyyy-MM-dd
	 */
	public static String formatDate(String createAt) {
		// Same parsing and failure rules as formatDateTime, printing only the date.
		String result = "";
		try {
			SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
			result = formatDate.format(new Date(Long.parseLong(createAt)));
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Formater et retourner date
	 * @param createAt 毫秒时间戳
	 * @return 返回格式：yyyy-MM-dd
	 */
	public static String formatDateDefault(String createAt) {
		// Produces the same output as formatDate for the same input.
		String result = "";
		try {
			SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
			result = formatDate.format(new Date(Long.parseLong(createAt)));
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * Format distance
	 * @param distance distance
	 * @param context context
	 * @return 返回字符串
	 */
	public static String formatDistance(String distance, Context context) {
		// Input is whole meters. Traces: 999 gives 999m; 1250 gives 1.25, rounded half-up to
		// 1.3km; 12345 uses integer division, giving 12km; 100000 and above give 100km followed by
		// the R.string.above text. Empty or unparsable input, including a decimal such as 1.5,
		// leaves 0m.
		String result = "0m";
		if (!TextUtils.isEmpty(distance)) {
			try {
				int distanceValue = Integer.parseInt(distance);
				if (distanceValue < 1000) {
					result = distanceValue + "m";
				} else if (distanceValue < 10000) {
					BigDecimal bigDecimal = new BigDecimal(distanceValue).divide(new BigDecimal(1000));
			    	result = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).toString() + "km";
				} else if(distanceValue < 100000) {
					result = distanceValue/1000 + "km";
				}else {
					result = "100km" + context.getString(R.string.above);
				}
			} catch (Exception e) {
				Logger.error(e.getMessage());
			}
		}
		return result;
	}
	
	/**
	 * formatDistanceCapped
	 * @param distance distance
	 * @return 返回字符串
	 */
	public static String formatDistanceCapped(String distance) {
		// Same meter input and 0m fallback; 5000 itself still prints 5.0km, and anything larger
		// becomes >5km.
		String result = "0m";
		if (!TextUtils.isEmpty(distance)) {
			try {
				int distanceValue = Integer.parseInt(distance);
				if (distanceValue < 1000) {
					result = distanceValue + "m";
				} else if (distanceValue <= 5000) {
					BigDecimal bigDecimal = new BigDecimal(distanceValue).divide(new BigDecimal(1000));
			    	result = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).toString() + "km";
				} else {
					result = ">5km";
				}
			} catch (Exception e) {
				Logger.error(e.getMessage());
			}
		}
		return result;
	}
	
	/**
	 * formatDuration
	 * @param duration duration
	 * @param context context
	 * @return 返回值
	 */
	public static String formatDuration(String duration, Context context) {
		// Input is whole seconds. Example: 90061 gives 1 day, the remainder 3661 gives 1 hour, and
		// 61 gives 1 minute and 1 second. The day part is left out below one day, while zero
		// hours, minutes or seconds still print. A parse failure logs and returns an empty string.
		String result = "";
		try {
			long durationValue = Long.parseLong(duration);
			String day = "00";
			String hour = "00";
			String minute = "00";
			String second = "00";
			
			long day2 = durationValue / (24 * 60 * 60);
			long hour2 = (durationValue % (24 * 60 * 60)) / (60 * 60);
			long minute2 = ((durationValue % (24 * 60 * 60)) % (60 * 60)) / 60;
			long second2 = ((durationValue % (24 * 60 * 60)) % (60 * 60)) % 60;
			
			if (day2 == 0) {
				hour = hour2 + context.getString(R.string.hour);
				minute = minute2 + context.getString(R.string.minute);
				second = second2 + context.getString(R.string.second);
				
				result = hour + minute + second;
			} else {
				day = day2 +  context.getString(R.string.day);
				hour = hour2 +  context.getString(R.string.hour);
				minute = minute2 +  context.getString(R.string.minute);
				second = second2 +  context.getString(R.string.second);
				
				result = day + hour + minute + second;
			}
		} catch (Exception e) {
			Logger.error(e.getMessage());
		}
		
		return result;
	}
	
	/**
	 * Get la valeur échelonnée Price
	 * @param price price
	 * @return 返回字符串
	 */
	public static String scalePrice(String price) {
		// Rounds half-up to two places, then strips trailing zeros: 12.345 gives 12.35, 12.10
		// gives 12.1, and 10.00 becomes 1E+1, which toPlainString prints as 10. Empty or null
		// input returns 0; a non-numeric string throws NumberFormatException from the BigDecimal
		// constructor.
		String result = "0";
		if (!TextUtils.isEmpty(price)) {
			BigDecimal bigDecimal = new BigDecimal(price);
			// Any zero, such as 0.00, returns 0 directly without rounding and stripping.
			if (bigDecimal.compareTo(BigDecimal.ZERO) == 0) {
				return "0";
			}
        	bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .stripTrailingZeros();
			result = bigDecimal.toPlainString();
		}
		Log.d("getScalePrice", "price " + price + ",result " + result);
		return result;
	}

	public static int dpToPx(float dp, Context context){
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to the nearest pixel: 10dp at
		// density 2.75 is 27.5, giving 28.
		return (int) (dp*density + 0.5f);
	}

	public static int pxToDp(int px, Context context){
		float density = context.getResources().getDisplayMetrics().density;
		// Same rounding in reverse: 28px at density 2.75 is about 10.18, giving 10.
		return (int) (px/density + 0.5f);
	}

	public static String formatMonthLabel(String date, String currentYear, String currentMonth, Context context) {
		String result = "";
		if (!TextUtils.isEmpty(date)) {
			// Pads a one-digit month such as 3 to 03 so it can equal the MM field produced below.
			if (currentMonth.length() < 2) {
				currentMonth = "0" + currentMonth;
			}
			try {
				SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM");
				String transDate = formatDate.format(new Date(Long.parseLong(date)));
				String[] split = transDate.split("-");
				if (split.length > 1) {
					// Same year and month gives R.string.this_month; same year only gives the
					// month digits plus R.string.month; another year gives the year digits,
					// R.string.year, the month digits and R.string.month. currentYear must be four
					// digits to match, and an unparsable date leaves an empty string.
					if (split[0].equals(currentYear)) {
						if (split[1].equals(currentMonth)) {
							result = context.getString(R.string.this_month);
						} else {
							result = split[1] + context.getString(R.string.month);
						}
					} else {
						result = split[0] + context.getString(R.string.year) + split[1] + context.getString(R.string.month);
					}
				}
			} catch (Exception e) {

			}
		}
		return result;
	}

	/**
	 * Formater et retourner la date
	 * @param date 毫秒时间戳
	 * @return 返回格式：yyyy-MM-dd HH:mm
	 */
	public static String formatDateMinute(String date) {
		String result = "";
		try {
			// Same pattern and parsing as formatDateTime, but the failure message is logged.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			result = format.format(new Date(Long.parseLong(date)));
		} catch (Exception e) {
			Logger.error(e.getMessage());
		}
		return result;
	}

	public static String formatDateTimeSeconds(long date) {
		String result = "";
		try {
			// Takes a millisecond long directly, so there is no parse step, and seconds are
			// included.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			result = format.format(new Date(date));
		} catch (Exception e) {
			Logger.error(e.getMessage());
		}
		return result;
	}

	/**
	 * 相乘
	 * @param price 单价
	 * @param count 个数
	 * @return 结果
	 */
	public static String multiplyPrice(String price, String count) {
		if (!TextUtils.isEmpty(price) && !TextUtils.isEmpty(count)) {
			try {
				// Dividing by 1 with scale 2 and HALF_UP rounds the product to two decimals: 2.5
				// times 3 gives 7.50, and 0.333 times 1 gives 0.33. Unparsable input returns an
				// empty string.
				return new BigDecimal(price).multiply(new BigDecimal(count)).divide(new BigDecimal(1), 2, RoundingMode.HALF_UP).toPlainString();
			} catch (Exception e) {
			}
		}
		return "";
	}

	/**
	 * 格式化时间戳，精确到分钟
	 * @param timestamp 时间戳，精确秒
	 * @return 格式化后的时间戳字符串
	 */
	public static String formatTimestampMinute(String timestamp) {
		String result = "";
		if (!TextUtils.isEmpty(timestamp)) {
			try {
				long date = Long.parseLong(timestamp);
				SimpleDateFormat formatDate = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm");
				// The input counts seconds, so it is scaled by 1000 before building the Date: 60
				// becomes 60000 milliseconds.
				result = formatDate.format(new Date(date * 1000));
			} catch (Exception e) {
				Logger.error(e.getMessage());
			}
		}
		return result;
	}

	/**
	 * 获取t隐藏中间四位的手机号
	 * @param phoneNumber
	 * @return
	 */
	public static String maskPhoneNumber(String phoneNumber) {
		String result = phoneNumber;
		// Only strings longer than seven characters are masked, with indexes 3 to 6 becoming
		// asterisks, so 12345678901 becomes 123****8901. Shorter, empty or null input is returned
		// unchanged.
		if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() > 7) {
			StringBuilder stringBuilder = new StringBuilder();
			for (int i = 0; i < phoneNumber.length(); i++) {
				if (i >= 3 && i <= 6) {
					stringBuilder.append("*");
				} else {
					stringBuilder.append(phoneNumber.charAt(i));
				}
			}
			result = stringBuilder.toString();
		}
		return result;
	}

	/**
	 * 获取剪贴板管理器
	 * @param context
	 * @return
	 */
	public static ClipboardManager getClipboardManager(Context context) {
		return (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
	}

	/**
	 * 拷贝至剪贴板
	 * @param context
	 * @param text
	 */
	public static void copyToClipboard(final Context context, final String text) {
		((Activity) context).runOnUiThread(new Runnable() {
			// The context must be an Activity or the cast throws ClassCastException; the copy and
			// the Toast run on its UI thread, so callers may be on any thread.
			@Override
			public void run() {
				ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				manager.setPrimaryClip(ClipData.newPlainText(null, text));
				Toast.makeText(context, context.getString(R.string.copy_success), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 半角转全角
	 * @param source
	 * @return
	 */
	public static String toFullWidth(String source) {
		char[] array = source.toCharArray();
		for (int i = 0; i < array.length; i++) {
			// Space (32) maps to 12288, the ideographic space; other characters below 127 shift by
			// 65248 into the full-width block, so A (65) becomes 65313, full-width A. Characters
			// at or above 127 are kept.
			if (array[i] == 32) {
				array[i] = (char) 12288;
			} else if (array[i] < 127) {
				array[i] += 65248;
			}
		}
		return new 	String(array);
	}

	public static String toCentsString(String money) {
		if (!TextUtils.isEmpty(money)) {
			try {
				// Multiplying by 100 keeps the input's scale: 12.34 gives 1234.00 and 5 gives 500.
				// Empty or unparsable input yields an empty string.
				return new BigDecimal(money).multiply(new BigDecimal(100)).toString();
			} catch (Exception e) {
			}
		}
		return "";
	}

	public static int toCentsInt(String money) {
		if (!TextUtils.isEmpty(money)) {
			try {
				// intValue drops any fraction left after scaling, so 0.015 gives 1; results beyond
				// int range keep only the low 32 bits. Empty or unparsable input gives 0.
				return new BigDecimal(money).multiply(new BigDecimal(100)).intValue();
			} catch (Exception e) {
			}
		}
		return 0;
	}

	public static int toWholeInt(String money) {
		if (!TextUtils.isEmpty(money)) {
			try {
				// Truncates toward zero: 9.99 gives 9 and -1.5 gives -1; empty or unparsable input
				// gives 0.
				return new BigDecimal(money).intValue();
			} catch (Exception e) {
			}
		}
		return 0;
	}

	public static int getStatusBarHeight(Context context) {
		// -1 is returned when the platform status_bar_height dimension cannot be found.
		int result = -1;
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * 获取设备唯一ID，首次生成后缓存
	 * @param context context
	 * @return 返回设备唯一ID
	 */
	public static String getDeviceUuid(Context context) {
		// The first computed id is stored under device_uuid, so later calls return the cached
		// value and it stays the same until that preference is cleared.
		String deviceId = SharedPrefs.getInstance().getString(context, "device_uuid");
		if (TextUtils.isEmpty(deviceId)) {
			// 由 ANDROID_ID、IMEI、MAC 和序列号拼接后取 MD5
			String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			String mac = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
			String serial = Build.SERIAL;
			StringBuilder stringBuilder = new StringBuilder();
			// Each part contributes nothing when empty, and the IMEI and serial also when they
			// equal the fixed values tested here, so those values never feed the hash.
			stringBuilder.append(TextUtils.isEmpty(androidId) ? "" : androidId)
					.append(TextUtils.isEmpty(imei) || "000000000000000".equals(imei) ? "" : imei)
					.append(TextUtils.isEmpty(mac) ? "" : mac)
					.append(TextUtils.isEmpty(serial) || "unknown".equals(serial) ? "" : serial);
			deviceId = md5Hex(stringBuilder.toString());
			SharedPrefs.getInstance().putString(context, "device_uuid", deviceId);
		}
		return deviceId;
	}

	/**
	 * 换成XX天XX小时XX分钟
	 * @param context context
	 * @param remainTime remainTime 秒单位，剩余时间，
	 * @return String
	 */
	public static String formatRemainTime(Context context, long remainTime) {
		int day = 0;
		int hour = 0;
		int minute = 0;

		// Example: 93784 seconds gives 1 day with 7384 left, then 2 hours with 184 left, then 3
		// minutes; leftover seconds are dropped. The three counts fill R.string.remain_time in
		// day, hour, minute order.
		if (remainTime >= SECONDS_PER_DAY) {
			day = (int) (remainTime / SECONDS_PER_DAY);
		}
		remainTime = remainTime % SECONDS_PER_DAY;

		if (remainTime >= SECONDS_PER_HOUR) {
			hour = (int) (remainTime / SECONDS_PER_HOUR);
		}
		remainTime = remainTime % SECONDS_PER_HOUR;

		if (remainTime >= 60) {
			minute = (int) (remainTime / 60);
		}

		return String.format(context.getString(R.string.remain_time), day, hour, minute);
	}

	/**
	 * 格式化毫秒数
	 * @param time 毫秒数
	 * @return HH:mm:ss.S
	 */
	public static String formatElapsedTime(long time) {
		int h = 0, m = 0, s = 0;
		// Negative input is clamped to zero, which prints 00:00:00.0.
		if (time < 0) {
			time = 0;
		}
		if (time >= 60 * 60 * 1000) {
			h = (int) (time / (60 * 60 * 1000));
		}

		time = time % (60 * 60 * 1000);
		if (time >= 60 * 1000) {
			m = (int) (time / (60 * 1000));
		}
		time = time % (60 * 1000);
		if (time >= 1000) {
			s = (int) (time / 1000);
		}
		time = time % 1000;
		// Only tenths of a second are kept: 3723456 ms gives 1 h, 2 min, 3 s and 456 ms, shown as
		// 01:02:03.4. Hours of 100 or more print all their digits.
		int ms = (int) (time / 100);
		String time_h, time_s,time_m;
		time_h = "" + h;
		time_m = "" + m;
		time_s = "" + s;

		if (h < 10) {
			time_h = "0" + h;
		}
		if (m < 10) {
			time_m = "0" + m;
		}
		if (s < 10) {
			time_s = "0" + s;
		}
		String countTime = time_h + ":" + time_m + ":" + time_s + "." + ms;
		return countTime;
	}
}
