/*
 * Static string helpers for the app: joining arrays, validating phone numbers, emails, names and
 * URLs by regex, and parsing and building URL query strings. They also rewrite image URLs with
 * resize suffixes, build small JSON payloads, colour keyword matches in a SpannableString, and
 * compare strings in a digit-aware, pinyin-aware order. The only shared state is one precompiled
 * pattern, so all methods are independent and can be called in any order from any thread. A few
 * build on each other: getCompleteUrlToArray calls getCompleteUrl in a loop, getStorageId reads
 * the map from getValueByName, and compare falls back to pinyin for Han characters.
 */
package com.quadevo.utilslibrary;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.quadevo.base.http.HttpUrls;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.mylibrary.R;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述：字符串相关操作的类。
 */
@SuppressWarnings("unused")
public class StringUtils {

    /**
     * Compiled once and reused by cleanXMLInvalidCharacters; it matches each occurrence of the
     * single character written as \x11.
     */
    private static final Pattern XML_INVALID_CHARS_PATTERN =
            Pattern.compile("\\x11");
    /**
     * @方法描述:从list中获取以逗号分隔的字符串。
     */
    public static String getStringForList(ArrayList<String> uids) {
        // A null or empty list yields null, not an empty string, so callers must null-check the
        // result.
        String ids = null;
        if (uids != null && uids.size() != 0) {
            // Example: ["a", "b"] becomes "a,b".
            ids = StringUtils.join(uids.toArray(new String[uids.size()]), ",");
        }
        return ids;
    }

    /**
     * @方法描述:将数组集合中的字符串以特定分隔符隔开。
     */
    public static String join(final Object[] array, String separator) {
        // Delegates over the whole array; a null array gives null, and an empty array gives ""
        // through the range check below.
        return array == null ? null : join(array, separator, 0, array.length);
    }

    /**
     * Joins elements in the half-open range [startIndex, endIndex); indices are not
     * bounds-checked, so a range outside the array throws ArrayIndexOutOfBoundsException.
     */
    public static String join(final Object[] array, String separator, final int startIndex, final int endIndex) {
        if (array == null) {
            return null;
        }
        // A null separator is treated as empty, so elements are written back to back.
        if (separator == null) {
            separator = "";
        }
        final int noOfItems = endIndex - startIndex;
        // An empty or reversed range returns "" instead of throwing.
        if (noOfItems <= 0) {
            return "";
        }
        // The capacity guess of 16 characters per item only presizes the buffer and has no effect
        // on the output.
        final StringBuilder buffer = new StringBuilder(noOfItems * 16);
        for (int i = startIndex; i < endIndex; i++) {
            // The separator goes before every element except the first, so there is no trailing
            // separator; null elements add nothing but still get their separator, so {"a", null,
            // "c"} with "," gives "a,,c".
            if (i > startIndex) {
                buffer.append(separator);
            }
            if (array[i] != null) {
                buffer.append(array[i]);
            }
        }
        return buffer.toString();
    }

    /**
     * @方法描述:判断手机区号与手机号验证。 state_code区号，如+86,有的地方写成86
     *         和传进来的手机号是否匹配
     */
    public static boolean isMobileNum(String mobiles, String state_code) {
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        }
        if (TextUtils.isEmpty(state_code)) {
            // A missing code falls back to the mainland rule.
            state_code = "86";
        }
        // Any code not listed below keeps this fallback, so any all-digit string of any length
        // passes (the input is non-empty here).
        String re = "[0-9]*";
        // Each code is accepted with or without a leading plus. 86 needs exactly 11 digits, 852
        // and 853 need 8, and 886 needs 9. Example: "13800138000" with "+86" has 11 digits and
        // returns true.
        if ("86".equals(state_code) || "+86".equals(state_code)) {
            re = "^\\d{11}$";
        } else if ("852".equals(state_code) || "+852".equals(state_code) || "853".equals(state_code)
                || "+853".equals(state_code)) {
            re = "^\\d{8}$";
        } else if ("886".equals(state_code) || "+886".equals(state_code)) {
            re = "^\\d{9}$";
        }
        return mobiles.matches(re);
    }
    /**
     * 返回字符串是否包含emoji表情
     *
     * @param content
     * @return
     */
    public static boolean hasEmoji(String content) {

        Pattern pattern = Pattern
                .compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]");
        Matcher matcher = pattern.matcher(content);
        // find() means a single symbol anywhere in the text is enough.
        if (matcher.find())
            return true;

        return false;
    }
    /**
     * @方法描述:验证邮箱地址
     */
    public static boolean isEmail(String email) {
        String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * @方法描述:判断名字
     */
    public static boolean isUserNmae(String userName) {
        // Either 2–20 CJK ideographs from U+4E00 to U+9FA5 or 2–20 Latin letters, never a mix. A
        // null input throws inside the try and ends as false.
        String format = "^([\u4e00-\u9fa5]{2,20}|[a-zA-Z]{2,20})$";
        boolean isName = false;
        try {
            Pattern pattern = Pattern.compile(format);
            Matcher m = pattern.matcher(userName);
            isName = m.matches();
        } catch (Exception e) {
            isName = false;
        }
        return isName;
    }

    /**
     * @方法描述: 以1开头的数字
     */
    public static boolean isNumber(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // A "1" followed by at most ten more digits, so 1–11 digits in total; "138" is true and
        // "238" is false.
        String format = "^1\\d{0,10}";
        boolean isName = false;
        try {
            Pattern pattern = Pattern.compile(format);
            Matcher m = pattern.matcher(str);
            isName = m.matches();
        } catch (Exception e) {
            isName = false;
        }
        return isName;
    }

    /**
     * @param msg
     * @return
     * @方法描述:计算字符串按GBK编码后的字节长度。1个中文字符长度为2，1个英文字符长度为1.
     */
    public static int getMsgLength(String msg) throws Exception {
        // Encodes to GBK bytes and reads each byte back as one ISO-8859-1 character, so the length
        // equals the GBK byte count. "ab中" gives 1 + 1 + 2 = 4. It throws for a null msg or an
        // unsupported charset.
        return new String(msg.getBytes("GBK"), "ISO8859_1").length();
    }
    /**
     * 从输入的字串里获取包含完整协议头的url地址
     *
     * @param text
     * @return
     */
    public static String getCompleteUrl(String text) {
        // The first alternative needs an http, https or ftp scheme; the second takes "www" plus
        // any one character, with no scheme. Both need a dotted host ending in a 2–4 letter
        // suffix, an optional port and an optional path, and matching ignores case.
        Pattern p = Pattern.compile(
                "((http[s]{0,1}|ftp)://[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)|(www.[a-zA-Z0-9\\.\\-]"
                        + "+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)",
                Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(text);
        // Returns the leftmost match, or "" (never null) when nothing matches;
        // getCompleteUrlToArray relies on that empty string to stop.
        if (m.find())
            return m.group();
        return "";
    }

    /**
     * 从输入的字串里获取H5跳转到Native的模块名称
     *
     * @param text
     * @return
     */
    public static String getH5ModuleName(String text) {
        Pattern p = Pattern.compile("^file:\\/\\/\\/.*?\\/(\\w+)\\.html(\\#\\/?.*)?$", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(text);
        if (m.find())
            return m.group(1);
        return "";
    }

    public static String getNewH5ModuleName(String text) {
        Pattern p = Pattern.compile("\\/(\\w+)\\.html(\\#\\/?.*)?$", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(text);
        if (m.find())
            return m.group(1);
        return "";
    }

    /**
     * 通过模块名和用户id获取对应模块的版本号存储名
     *
     * @param H5ModuleName
     * @param userid
     * @return
     */
    public static String getH5VersionName(String H5ModuleName, String userid) {
        // Builds module + userid + "_version" + HttpUrls.DB_NAME, leaving out userid when it is
        // empty. Example: "home" and "42" give "home42_version" followed by DB_NAME.
        return !TextUtils.isEmpty(userid) ? H5ModuleName + userid + "_version" + HttpUrls.DB_NAME
                : H5ModuleName + "_version" + HttpUrls.DB_NAME;
    }

    /**
     * 通过模块名和用户id获取对应模块是否检测版本号的存储名
     *
     * @param H5ModuleName
     * @param userid
     * @return
     */
    public static String getIsCheckVersion(String H5ModuleName, String userid) {
        // Same shape with a "v1" suffix: "home42v1", or "homev1" when userid is empty.
        return !TextUtils.isEmpty(userid) ? H5ModuleName + userid + "v1" : H5ModuleName + "v1";
    }
    /**
     * 验证电话号码
     *
     * @param tel
     * @param location_code
     *            区号。目前区号只验证中国大陆，香港，澳门，中国台湾，其余只按固话规则验证。
     * @return
     */
    public static boolean isTelephoneNum(String tel, String location_code) {
        boolean flag = false;
        if (TextUtils.isEmpty(tel)) {
            return false;
        }

        // Mainland: 11 digits starting with 1, or a 0-prefixed area code, a hyphen and 7–8 digits.
        // Hong Kong: 8 digits starting with 5, 6 or 9. Macao: 8 digits starting with 6. Taiwan: 9
        // digits starting with 9.
        String CHINA_MOBILE_TELEPHONE = "^1\\d{10}|[0]{1}[0-9]{2,3}-[0-9]{7,8}$";
        String HONGKONG_MOBILE_TELEPHONE = "[569]\\d{7}$";
        String MACAO_MOBILE_PHONE = "^6\\d{7}$";
        String TAIWAN_MOBILE_PHONE = "^9\\d{8}$";
        // Landline fallback: an optional area code (0 plus 2–3 digits) with a hyphen, a local
        // number starting 2–9, and an optional hyphenated extension of 1–4 digits. Example:
        // "010-12345678".
        String phoneRegex = "^(0[0-9]{2,3}\\-)?([2-9][0-9]{6,7})+(\\-[0-9]{1,4})?$";
        if (TextUtils.isEmpty(location_code)) {
            location_code = "86";
        }
        // Unknown codes keep an empty regex, which matches only an empty string; tel is non-empty
        // here, so those codes always go on to the landline rule.
        String re = "";
        if ("86".equals(location_code)) {
            re = CHINA_MOBILE_TELEPHONE;
        } else if ("852".equals(location_code)) {
            re = HONGKONG_MOBILE_TELEPHONE;
        } else if ("853".equals(location_code)) {
            re = MACAO_MOBILE_PHONE;
        } else if ("886".equals(location_code)) {
            re = TAIWAN_MOBILE_PHONE;
        }

        // The regional mobile rule is tried first, and the landline rule whatever the code.
        flag = tel.matches(re);
        if (flag) {
            return flag;
        } else {
            return tel.matches(phoneRegex);
        }
    }

    /**
     * 从输入的字串返回该字串中的url地址集合
     *
     * @param text
     * @return
     */
    public static ArrayList<String> getCompleteUrlToArray(String text) {
        // Takes the leftmost URL, then removes every occurrence of it from the text
        // (String.replace replaces all). Each distinct URL is therefore collected once, in order
        // of first appearance, and the loop ends when getCompleteUrl returns "".
        ArrayList<String> urlArray = new ArrayList<>();
        String url = getCompleteUrl(text);
        while (url != null && url.length() > 0) {
            urlArray.add(url);
            text = text.replace(url, "");
            url = getCompleteUrl(text);
        }
        return urlArray;
    }

    /**
     * 判断链接是否是图片，并返回图片的后缀
     *
     * @return
     */
    public static String getUrlFormat(String url) {
        // Returns the first image extension found anywhere in the URL, dot included: "/a.jpg?x=1"
        // gives ".jpg". Matching is case-sensitive, so ".JPG" is not found; ".png" is returned
        // when nothing matches.
        if (!TextUtil.isEmpty(url)) {
            Pattern pattern = Pattern.compile("\\.(jpg|jpeg|gif|png)");
            Matcher m = pattern.matcher(url);
            if (m.find()) {
                return m.group(0);
            }
        }
        return ".png";
    }

    /**
     * 根据url返回参数集合
     *
     * @param url
     * @return
     */
    public static Map<String, String> getValueByName(String url) {
        // Returns null for an empty URL, and also when there is no '?' or the '?' is the first
        // character.
        if (TextUtils.isEmpty(url))
            return null;
        Map<String, String> dateMap = null;
        // When there is more than one '?', the URL is cut at the last one, so only the text
        // between the first and last '?' is parsed. "a?x=1?y=2" gives {x=1}.
        int j = url.lastIndexOf("?");
        int i = url.indexOf("?");
        if (j != i)
            url = url.substring(0, j);
        if (i > 0) {
            dateMap = new HashMap<>();
            String param = url.substring(i + 1);
            String[] data = param.split("&");
            for (String aData : data) {
                // split drops trailing empty strings, so "k=" and a bare "k" are skipped. A value
                // that contains '=' keeps only the part up to that '='. A repeated key keeps its
                // last value, and nothing is URL-decoded.
                String[] value = aData.split("=");
                if (value != null && value.length >= 2) {
                    dateMap.put(value[0], value[1]);
                }
            }
        }
        return dateMap;
    }

    /**
     * 给url加上地址参数，并返回
     *
     * @param url
     * @param valueMap
     * @return
     */
    public static String urlAddValue(String url, Map<String, String> valueMap) {
        if (TextUtils.isEmpty(url))
            return null;
        // A null map leaves the URL unchanged, while an empty map still appends a bare "?" when
        // the URL has no query.
        if (valueMap == null)
            return url;
        String param = "";
        // Pairs are joined with '&' in the map's iteration order, with no encoding; string
        // concatenation writes a null key or value as "null".
        for (Map.Entry<String, String> entry : valueMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (param.length() > 0)
                param += "&";
            param += key;
            param += "=";
            param += value;
        }

        // Same cut at the last '?' as getValueByName, so both read the same query span.
        int j = url.lastIndexOf("?");
        int i = url.indexOf("?");
        if (j != i)
            url = url.substring(0, j);

        // An existing query gets '&' only if something follows the '?': "p?a=1" plus {b=2} gives
        // "p?a=1&b=2", and "p?" gives "p?b=2". A URL without '?' gets "?" plus the parameters.
        if (i > 0) {
            String paramUrl = url.substring(i + 1);
            if (!TextUtils.isEmpty(paramUrl))
                url += "&";
            url += param;
        } else {
            url += "?";
            url += param;
        }
        return url;
    }

    /**
     * 处理图片url
     *
     * @param url
     * @param w
     * @param h
     * @return 0：url 1:图片比例
     */
    public static String[] resetUrl(String url, int w, int h, Boolean onePicture) {
        // Empty and avatar URLs return a one-element array, so callers must check the length
        // before reading the ratio at index 1.
        if (TextUtils.isEmpty(url)) {
            return new String[] { "" };
        }
        if (url.contains("/avatar")) {// 头像不处理
            return new String[] { url };
        }
        String[] lu = new String[] { "0", "1" };
        // Adds an x-oss-process resize parameter with width, height and fill mode, using '&' when
        // a query already exists. Example: "u.jpg", 200, 100 gives
        // "u.jpg?x-oss-process=image/resize,w_200,h_100,m_fill".
        if (url.contains("?")) {
            lu[0] = url + "&x-oss-process=image/resize,w_" + w + ",h_" + h + ",m_fill";
        } else {
            lu[0] = url + "?x-oss-process=image/resize,w_" + w + ",h_" + h + ",m_fill";
        }

        // The ratio slot is always "1.77" on this path.
        lu[1] = "1.77";
        return lu;
    }

    /**
     * 处理图片url
     *
     * @param url
     * @param w
     * @param h
     * @return 0：url 1:图片比例
     */
    public static String[] resetUrlBack(String url, int w, int h, Boolean onePicture) {
        // Same early returns as resetUrl, so index 1 is missing in these cases.
        if (TextUtils.isEmpty(url)) {
            return new String[] { "" };
        }
        if (url.contains("/avatar")) {// 头像不处理
            return new String[] { url };
        }
        String newImg = url;
        try {
            // Strips an existing "_WxH.ext" suffix, extension included, so "p.jpg_200x100.jpg"
            // becomes "p.jpg" before a new size is applied.
            String p = "_(\\d+)+x(\\d+)+\\.(jpg|jpeg|gif|png)";
            Pattern pattern = Pattern.compile(p);
            Matcher m = pattern.matcher(newImg);
            newImg = m.replaceAll("").trim();

            // 过滤本地图
            p = "_((\\d+\\-)|(\\-\\d+))\\.(jpg|jpeg|gif|png)";
            pattern = Pattern.compile(p);
            m = pattern.matcher(newImg);
            // A "_W-.ext" or "_-W.ext" size marker means the URL is returned as it stood after the
            // first strip, as one element.
            if (m.find()) {
                return new String[] { newImg };
            }
            newImg = m.replaceAll("").trim();
            if (TextUtils.isEmpty(newImg)) {
                return new String[] { newImg };
            }
            String[] lu = new String[] { "0", "1" };
            // Splits at '?'; the extension is the last dot-separated piece of the path part, so
            // "p.jpg" gives "jpg".
            String[] document = newImg.split("\\?");
            if (document != null && document.length > 1) {
                String[] documentEx = document[0].split("\\.");
                // Unboxing a null onePicture throws NullPointerException, which the catch below
                // turns into a one-element result.
                if (onePicture) {// 处理单张图片
                    // The ratio is the text after "s=" in the query, and it picks the suffix.
                    // Above 1 gives "_W-"; above 0.5 gives "_-W"; strictly between 0.3 and 0.5
                    // gives "_-2W"; anything else, including exactly 0.5, gives "_-3W". Example:
                    // "p.jpg?s=0.4", w=100 gives "p.jpg_-200.jpg". Without "s=", the array stays
                    // {"0", "1"}.
                    String[] s_document = document[1].split("s=");
                    if (s_document != null && s_document.length > 1) {
                        lu[1] = s_document[s_document.length - 1];
                        if (Float.parseFloat(s_document[1]) > 1) {
                            lu[0] = document[0] + "_" + w + "-." + documentEx[documentEx.length - 1];
                        } else if (Float.parseFloat(s_document[1]) > 0.5) {
                            lu[0] = document[0] + "_-" + w + "." + documentEx[documentEx.length - 1];
                        } else if (Float.parseFloat(s_document[1]) < 0.5 && Float.parseFloat(s_document[1]) > 0.3) {
                            lu[0] = document[0] + "_-" + w * 2 + "." + documentEx[documentEx.length - 1];
                        } else {
                            lu[0] = document[0] + "_-" + w * 3 + "." + documentEx[documentEx.length - 1];
                        }
                    }
                } else {// 处理多张图片
                    // The multi-picture form keeps the query: "p.jpg?s=1", 200, 100 gives
                    // "p.jpg_200x100.jpg?s=1" with ratio "1.15".
                    lu[0] = document[0] + "_" + w + "x" + h + "." + documentEx[documentEx.length - 1] + "?"
                            + document[1];
                    lu[1] = "1.15";
                }

            } else {
                // With no query, "p.jpg", 200, 100 gives "p.jpg_200x100.jpg" with ratio "1.77".
                String[] documentEx = newImg.split("\\.");
                lu[0] = newImg + "_" + w + "x" + h + "." + documentEx[documentEx.length - 1];
                lu[1] = "1.77";
            }
            return lu;
        } catch (Exception e) {
            Mylog.e("resetUrl", e);
            return new String[] { newImg };
        }
    }

    /**
     * @方法描述:转换html的转义字符
     */
    public static String parserHtml(String text) {
        String data = "";
        if (text == null) {
            return data;
        }
        // Only a pair "&nbsp;&nbsp;" becomes a tab, and a single "&nbsp;" is left unchanged.
        data = text.replace("&apos;", "'").replace("&quot;", "\"").replace("&nbsp;&nbsp;", "\t").replace("&lt;", "<")
                .replace("&gt;", ">");
        return data;
    }

    /**
     * @方法描述:版本转换
     */
    public static String versionSwitch(String version) {
        // Keeps the text before the first dot and removes every later dot, leaving a single dot:
        // "1.2.3" gives "1.23". A version with no dot makes substring(0, -1) throw, and null
        // throws NullPointerException.
        String temp = version.substring(0, version.indexOf("."));
        String temp1 = version.substring(version.indexOf(".")).replace(".", "");
        StringBuffer sb = new StringBuffer(temp);
        StringBuffer sb1 = new StringBuffer(temp1);
        return sb.append(".").append(sb1).toString();
    }

    /**
     * @方法描述:密码校验
     */
    public static boolean isPsdValid(CharSequence psd) {
        if (TextUtils.isEmpty(psd)) {
            return false;
        }
        // Only the length is checked: 6–16 characters inclusive, with any content.
        if (psd.length() < 6 || psd.length() > 16) {
            return false;
        }
        return true;
    }

    /**
     * 验证邮箱的正确性
     *
     * @param strEmail
     *            验证邮箱地址
     * @return true表示邮箱验证正确 false表示邮箱验证错误
     */
    public static boolean checkEmail(final String strEmail) {
        // Local part: alphanumeric runs, each optionally followed by one of '-', '|' or '.'. Each
        // domain label is followed by any one character, then at least two letters. A null input
        // throws inside the try and ends as false.
        String regex = "^([a-z0-9A-Z]+[-|.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?.)+[a-zA-Z]{2,}$";
        boolean isEmail = false;
        try {
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(strEmail);
            isEmail = matcher.matches();
        } catch (Exception e) {
            isEmail = false;
        }
        return isEmail;
    }

    /**
     * 验证网址Url
     *
     * @param strUrl
     * @return
     */
    public static boolean checkUrl(final String strUrl) {
        // Needs an http, https or ftp scheme (in any case) followed by any number of slashes, then
        // dot-separated labels. A null input throws inside the try and gives false.
        String regex = "^([hH][tT]{2}[pP]:/*|[hH][tT]{2}[pP][sS]:/*|[fF][tT][pP]:/*)(([A-Za-z0-9-~]+).)+([A-Za-z0-9-~\\\\/])+(\\\\?{0,1}(([A-Za-z0-9-~]+\\\\={0,1})"
                + "([A-Za-z0-9-~]*)\\\\&{0,1})*)$";
        boolean isUrl = false;
        try {
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(strUrl);
            isUrl = matcher.matches();
        } catch (Exception e) {
            isUrl = false;
        }
        return isUrl;
    }


    /**
     * 去除数组中的空字符串，重新拼接数组
     */
    public static String[] dealStringArray(String[] data) {
        // 把为空部分去掉
        StringBuffer joined = new StringBuffer();
        // Only entries equal to "" are dropped; a null entry is appended as the text "null". An
        // entry that contains ';' is split apart again. Example: {"a", "", "b"} becomes "a;b" and
        // then ["a", "b"]; an all-empty input gives [""].
        for (int i = 0; i < data.length; i++) {
            if (!"".equals(data[i])) {
                joined.append(data[i]);
                if (i != data.length - 1)
                    joined.append(";");
            }
        }
        return joined.toString().split(";");
    }

    /**
     * 匹配搜索字符串
     *
     * @param context
     * @param keyWord
     *            关键字
     * @param likeStr
     *            要进行匹配的字段串
     * @return
     */
    public static SpannableString getSearchString(Context context, String keyWord, String likeStr) {
        if (likeStr == null) {
            return new SpannableString("");
        }
        // A null likeStr returns an empty span instead of throwing.
        SpannableString spannableString = new SpannableString(likeStr);
        // keyWord is matched as literal text, so characters such as "." or "(" have no regex
        // meaning.
        Pattern p = Pattern.compile(Pattern.quote(keyWord));
        Matcher m = p.matcher(spannableString);
        // Every non-overlapping, case-sensitive occurrence gets the btn_login_bg_press colour.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at a span's edges uncoloured.
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            spannableString.setSpan(new ForegroundColorSpan(
                    ContextCompat.getColor(context, R.color.btn_login_bg_press)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * 模糊匹配字符，只高亮起始位置大于3的匹配
     *
     * @param context
     * @param keyWord
     *            关键字
     * @param likeStr
     *            要进行匹配的字段串
     * @return
     */
    public static SpannableString getSearchOtherStr(Context context, String keyWord, String likeStr) {
        SpannableString spannableString = new SpannableString(likeStr);
        Pattern p = Pattern.compile(Pattern.quote(keyWord));
        Matcher m = p.matcher(spannableString);
        while (m.find()) {
            int start = m.start();
            // Matches starting at index 0 to 3 are skipped, so only those from the fifth character
            // on are coloured. In "abcdkey", "key" starts at 4 and is coloured; in "abkey" it
            // starts at 2 and is not.
            if (start <= 3)
                continue;
            int end = m.end();
            spannableString.setSpan(new ForegroundColorSpan(
                    ContextCompat.getColor(context, R.color.btn_login_bg_press)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Description:获取双方关联的id
     *
     * @param from_uid
     * @param to_uid
     * @return
     */
    public static String getMixId(String from_uid, String to_uid) {
        // 为空或为"ai"时置为0
        if (TextUtils.isEmpty(from_uid) || from_uid.equals("ai")) {
            from_uid = "0";
        }
        if (TextUtils.isEmpty(to_uid) || to_uid.equals("ai")) {
            to_uid = "0";
        }
        // Non-numeric ids other than "ai" make parseLong throw NumberFormatException.
        long persentsendid = Long.parseLong(from_uid);
        long persentreceid = Long.parseLong(to_uid);
        // A Cantor-style pairing that adds the smaller id rather than the second one, so swapping
        // sender and receiver gives the same id. Example: 3 and 5 give 8 × 9 / 2 + 3 = 39. The
        // product is long arithmetic and wraps once the sum of the ids passes about 3.03 × 10^9.
        return (String.valueOf((((persentsendid + persentreceid) * (persentsendid + persentreceid + 1) / 2
                + Math.min(persentsendid, persentreceid)))));
    }

    /**
     * @param format
     *            文件格式
     * @return
     * @方法描述:返回文件类型
     */
    public static String getFileType(String format) {
        if (TextUtils.isEmpty(format)) {
            return "";
        }
        String type = "other";
        // Matching is case-insensitive and expects a bare extension: "MP4" gives "video", while
        // ".mp4" and any unlisted extension give "other".
        switch (format.toLowerCase()) {
            case "3gp":
            case "mpg":
            case "mpeg":
            case "mpe":
            case "wmv":
            case "avi":
            case "3g2":
            case "3gpp":
            case "mp4":
            case "dif":
            case "mov":
            case "dv":
            case "fli":
            case "m4v":
            case "wmx":
            case "wvx":
            case "rmvb":
            case "movie":
            case "dl":
            case "f4v":
                type = "video";
                break;
            case "bmp":
            case "cdr":
            case "cdt":
            case "cur":
            case "djv":
            case "djvu":
            case "ico":
            case "ief":
            case "jpe":
            case "jpg":
            case "jpeg":
            case "pat":
            case "pcx":
            case "png":
            case "svg":
            case "tif":
            case "tiff":
            case "ras":
            case "qcp":
            case "gif":
            case "svgz":
            case "wbmp":
                type = "img";
                break;
            case "txt":
            case "pdf":
            case "xls":
            case "ppt":
            case "doc":
            case "docx":
            case "xlsx":
                type = "doc";
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * Description:城市名匹配对应的城市编号
     *
     * @param cityName
     */
    public static String cityMatching(String cityName) {
        String name = "";
        // Every "市" is removed before an exact match against eight names: "上海市" gives "75", and
        // unknown names give "". A null cityName throws NullPointerException.
        if (cityName.contains("市")) {
            cityName = cityName.replace("市", "");
        }
        if (cityName.equals("北京")) {
            name = "1";
        } else if (cityName.equals("上海")) {
            name = "75";
        } else if (cityName.equals("杭州")) {
            name = "90";
        } else if (cityName.equals("宁波")) {
            name = "91";
        } else if (cityName.equals("广州")) {
            name = "200";
        } else if (cityName.equals("深圳")) {
            name = "202";
        } else if (cityName.equals("成都")) {
            name = "240";
        } else if (cityName.equals("香港")) {
            name = "345";
        }
        return name;
    }

    /**
     * Description:正则表达式，验证内容中是否含有汉字
     *
     * @return 验证结果
     */
    public static boolean isContainsChinese(String str) {
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        // find() is true as soon as one ideograph in the U+4E00–U+9FA5 range appears; a null str
        // throws.
        return m.find();
    }

    public static String toURLEncoded(String str) {
        if ((str == null) || (str.equals(""))) {
            return "";
        }
        try {
            // getBytes() uses the platform default charset before decoding as UTF-8. URLEncoder
            // then form-encodes, so a space becomes '+'. Failures are logged and give "".
            return URLEncoder.encode(new String(str.getBytes(), "UTF-8"), "UTF-8");
        } catch (Exception e) {
            Log.e("", "", e);
        }
        return "";
    }

    /**
     * Description:正则表达式,判断是否为1到11位的数字
     *
     * @param str
     * @return
     */
    public static boolean isPhoneNumber(String str) {
        try {
            // One to eleven digits with no other rule; a null str throws inside the try and gives
            // false.
            String pattern = "^\\d{1,11}$";
            Pattern r = Pattern.compile(pattern);
            Matcher m = r.matcher(str);
            return m.matches();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * @描述 名字与用户名验证
     */
    public static boolean isUserName(String userName) {
        // Tighter than isUserNmae: 2–10 CJK ideographs or 3–20 Latin letters.
        String format = "^([\u4e00-\u9fa5]{2,10}|[a-zA-Z]{3,20})$";
        boolean isName = false;
        try {
            Pattern pattern = Pattern.compile(format);
            Matcher m = pattern.matcher(userName);
            isName = m.matches();
        } catch (Exception e) {
            isName = false;
        }
        return isName;
    }

    /**
     * 去掉List中重复的数据
     * 
     * @param list
     * @return
     */
    public static List<String> getDistinctBySet(List<String> list) {
        // Going through a HashSet removes duplicates but leaves the result order unspecified; a
        // null list throws.
        Set<String> set = new HashSet<>();
        set.addAll(list);
        List<String> temp = new ArrayList<>();
        temp.addAll(set);
        return temp;
    }

    public static String getJsonStr(Message message) throws JSONException {
        // Produces {"uid", "gid", "isSetTop"}, with uid taken from the message's to_uid field; put
        // may throw JSONException.
        JSONObject object = new JSONObject();
        object.put("uid", message.to_uid);
        object.put("gid", message.getGid());
        object.put("isSetTop", message.isSetTop);
        return object.toString();
    }

    public static String getCollectFileStr(String storage_id, String file_name) {
        return storage_id;
    }

    /**
     * @描述 删除增加群时数据
     */
    public static String getAddOrDelUserJsonStr(String uid) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("uid", uid);
        return object.toString();
    }

    /**
     * @描述 上传音频 视频等 原型
     *
     * @param storage_id
     * @param file_name
     * @return
     */
    public static JSONArray getUploadHumpStr(String storage_id, String file_name) {
        // Wraps one {storageId, fileName} object in an array. A JSONException is printed and the
        // array is still returned and logged.
        JSONArray array = new JSONArray();
        JSONObject object;
        try {
            object = new JSONObject();
            object.put("storageId", storage_id);
            object.put("fileName", file_name);
            array.put(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Mylog.i("submitMulti name " + array.toString());
        return array;
    }

    /**
     * @描述 去除掉文件名的后缀
     *
     * @param filename
     * @return
     */
    public static String getFileNameNoEx(String filename) {
        if (filename != null && filename.length() > 0) {
            // Cuts at the last dot: "a.tar.gz" gives "a.tar", ".bashrc" gives "", and a name
            // without a dot or an empty or null name comes back unchanged.
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length()))) {
                return filename.substring(0, dot);
            }
        }
        return filename;
    }

    /**
     * @描述 通过url 获取文件名
     *
     * @param url
     * @return
     */
    public static String getFileName(String url) {
        if (!TextUtils.isEmpty(url) && url.contains("/")) {
            if (url.contains("?")) {
                url = url.substring(0, url.indexOf("?"));
            }
            return url.substring(url.lastIndexOf("/") + 1);
        }
        return "";
    }

    public static String getStorageId(String url) {
        // Prefers "storage_id" over "storageId"; a missing query or missing key gives "".
        Map<String, String> map = getValueByName(url);
        if (map == null) {
            return "";
        } else if (map.get("storage_id") != null) {
            return map.get("storage_id");
        } else if (map.get("storageId") != null) {
            return map.get("storageId");
        }
        return "";
    }

    /**
     * @描述 http或https字头验证
     *
     * @param url
     * @return
     */
    public static boolean isUrl(String url) {
        // Only the scheme is checked (http or https, any case); since .* does not cross line
        // breaks, a URL containing a newline fails. A null url throws.
        Pattern pattern = Pattern.compile("^([hH][tT]{2}[pP]://.*|[hH][tT]{2}[pP][sS]://.*)");
        Matcher m = pattern.matcher(url);
        return m.matches();
    }

    /**
     * Digit-aware, pinyin-aware ordering. Equal strings give 0; otherwise characters are walked in
     * step, runs of digits are compared as numbers, and other differing characters are compared
     * through pinyin. Null arguments throw.
     */
    public static int compare(String ostr1, String ostr2) {
        if (ostr1.equals(ostr2)) {
            return 0;
        }
        int i = 0;
        while (i < ostr1.length() && i < ostr2.length()) {
            char c1 = ostr1.charAt(i);
            char c2 = ostr2.charAt(i);
            boolean flag1 = Character.isDigit(c1);
            boolean flag2 = Character.isDigit(c2);
            // When both characters are digits, the two digit runs are read in step. Each step
            // multiplies by 10 and adds the char itself (its code, not c - '0'), so equal-length
            // runs keep their numeric order: "12" vs "13" gives 540 vs 541, a negative result.
            if (flag1 && flag2) {
                i++;
                BigInteger c1Integer = BigInteger.valueOf(c1);
                BigInteger c2Integer = BigInteger.valueOf(c2);
                if (i < ostr1.length() && i < ostr2.length()) {
                    while (i < ostr1.length() && i < ostr2.length()) {
                        c1 = ostr1.charAt(i);
                        c2 = ostr2.charAt(i);
                        flag1 = Character.isDigit(c1);
                        flag2 = Character.isDigit(c2);
                        if (flag1 && flag2) {
                            i++;
                            c1Integer = c1Integer.multiply(BigInteger.valueOf(10)).add(BigInteger.valueOf(c1));
                            c2Integer = c2Integer.multiply(BigInteger.valueOf(10)).add(BigInteger.valueOf(c2));
                        } else {
                            // When one run ends while the other continues, the longer run is
                            // larger: "9a" vs "10" gives -1. Equal runs followed by non-digits
                            // break out so those characters are compared next.
                            if ((!flag1) && (flag2)) {
                                return -1;
                            } else if ((flag1) && (!flag2)) {
                                return 1;
                            } else {
                                if (c1Integer.equals(c2Integer)) {
                                    break;
                                } else {
                                    return c1Integer.compareTo(c2Integer);
                                }
                            }
                        }
                    }
                    // After one string runs out, a digit still left in the other marks it as
                    // having the longer run, and so the larger number.
                    if (i < ostr1.length() && Character.isDigit(ostr1.charAt(i))) {
                        return 1;
                    }
                    if (i < ostr2.length() && Character.isDigit(ostr2.charAt(i))) {
                        return -1;
                    }
                } else {
                    // When the first digit was the last character of at least one string, a tie
                    // goes to the string that still has characters left.
                    if (i < ostr1.length()) {
                        c1 = ostr1.charAt(i);
                        if (Character.isDigit(c1)) {
                            c1Integer = c1Integer.multiply(BigInteger.valueOf(10)).add(BigInteger.valueOf(c1));
                        }
                        if (c1Integer.equals(c2Integer)) {
                            return 1;
                        }
                    }
                    if (i < ostr2.length()) {
                        c2 = ostr2.charAt(i);
                        if (Character.isDigit(c2)) {
                            c2Integer = c2Integer.multiply(BigInteger.valueOf(10)).add(BigInteger.valueOf(c2));
                        }
                        if (c1Integer.equals(c2Integer)) {
                            return -1;
                        }
                    }
                }
                // Differing run values decide the order; equal values go on to compare the
                // characters at i.
                if (!c1Integer.equals(c2Integer)) {
                    return c1Integer.compareTo(c2Integer);
                }
            }
            if (Character.isSupplementaryCodePoint(c1) || Character.isSupplementaryCodePoint(c2)) {
                i++;
            }
            if (c1 != c2) {
                if (Character.isSupplementaryCodePoint(c1) || Character.isSupplementaryCodePoint(c2)) {
                    return c1 - c2;
                }
                // Different characters are compared by their first pinyin reading. When both
                // readings exist and differ, they decide, so "李" sorts before "张". Identical
                // readings move on to the next position. With one reading, its first letter is
                // compared with the other char, and with none the char codes decide.
                String s1 = pinyin(c1);
                String s2 = pinyin(c2);
                if (s1 != null && s2 != null) {
                    if (!s1.equals(s2)) {
                        return s1.compareTo(s2);
                    }
                } else if (s1 != null && s2 == null) {
                    return s1.charAt(0) - c2;
                } else if (s1 == null && s2 != null) {
                    return c1 - s2.charAt(0);
                } else if (c1 != c2) {
                    return c1 - c2;
                }
            }
            i++;
        }
        // When one string is a prefix of the other in this walk, the shorter one sorts first.
        return ostr1.length() - ostr2.length();
    }

    private static String pinyin(char c) {
        // pinyin4j returns null for characters without a Hanyu Pinyin reading, which signals a
        // non-Han character to compare.
        String[] py = PinyinHelper.toHanyuPinyinStringArray(c);
        if (py == null)
            return null;
        else
            return py[0];
    }

    // 移除字符串中的 \x11 字符
    public static String cleanXMLInvalidCharacters(String defectiveString) {
        // Null becomes "" so callers always get a non-null string.
        if (defectiveString == null) {
            return "";
        }
        return XML_INVALID_CHARS_PATTERN.matcher(defectiveString).replaceAll("");
    }
}
