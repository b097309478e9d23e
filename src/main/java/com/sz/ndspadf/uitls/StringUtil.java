/*
 * Static helpers with no state of their own. They check and convert strings and text encodings,
 * format times, frequencies and delays for display, and map numeric device codes to Android string
 * resource ids (crossover slopes, filter types, channel routing, biquad types, API return codes).
 * The only outside state they read is Constant.isQiYin and Constant.MAX_DELAY_MS_VALUE. handlerJNA
 * and handlerJNA2 also write to LLog, and both post a MsgEvent on the default EventBus for return
 * code -17.
 */
package com.sz.ndspadf.uitls;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.sz.ndspadf.Constant;
import com.sz.ndspadf.R;
import com.sz.ndspadf.bean.MsgEvent;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class StringUtil {

    /**
     * 判断字符串是否为空
     *
     * @param obj
     * @return if str is null, empty or "null" then true
     */
    public static boolean isBlank(String obj) {
        // The null test comes first, so equals is never called on a null reference. The literal
        // text "null" counts as blank, but whitespace such as " " does not.
        return obj == null || "".equals(obj) || obj.equals("null");
    }

    /**
     * 将UTF8转成GBK格式
     * @param str
     * @return
     */
    public static String utf8ToGBK(String str)  {
        try {
            // Encodes to GBK and decodes back, so any character GBK cannot encode comes back as
            // the encoder's replacement character. A null argument throws NullPointerException,
            // and the input is returned unchanged only if the charset is unsupported.
            return new String(str.getBytes("GBK"),"GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return str;
        }
    }

    /**
     * 将带Unicode编码的字符串转成GBK格式
     * @param str
     * @return
     */
    public static String unicodeToUtf8(String str)  {
        try {
            return new String(str.getBytes("GBK"),"GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return str;
        }
    }


    //获取Unicode字符串中的中文,并且换成对应的中文汉字
    public static String ascii2native(String asciicode) {
        // All matches are collected before any replacement, so replacing text does not disturb the
        // running Matcher.
        List<String> matchers = new ArrayList<>();
        Pattern p = Pattern.compile("\\\\u[0-9a-fA-F]{4}");
        Matcher m = p.matcher(asciicode);
        while (m.find()) {
            matchers.add(m.group());
        }

        for (int i = 0; i < matchers.size(); i++) {
            char code = (char) Integer.parseInt(matchers.get(i).substring(2, 6), 16);
            // replace swaps every occurrence, so a repeated escape is already gone by the time its
            // duplicate entry in the list is processed. A later replace of that duplicate then
            // finds nothing and does no harm.
            asciicode = asciicode.replace(matchers.get(i),String.valueOf(code));
        }
        return asciicode;
    }


    /**
     * 验证手机号码（以1开头，第二位为3、4、5、7、8，共11位）
     * @param mobile
     * @return
     */
    public static boolean isMobile(String mobile) {
        // matches() must cover the whole string: 1, then one of 3/4/5/7/8, then nine digits, 11 in
        // all. A null argument throws.
        return mobile.matches("[1][34578]\\d{9}");
    }

    /**
     * 验证密码
     * @param pwd
     * @return
     */
    public static boolean isPassWordLegal(String pwd){
        // The two lookaheads reject all-digit and all-letter input, and the body allows only 6 to
        // 20 ASCII letters and digits. So "abc123" passes, while "123456" and "abc_123" fail.
        return pwd.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$");
    }

    /**
     * 每两位添加：分隔符并且在末尾接上"："
     * @param s
     * @return
     */
    public static String getVersionStringOne(String s) {
        if(isBlank(s)) return "";
        StringBuilder sb = new StringBuilder(s);
        // Each insert shifts later characters right by one, so positions 2, 5 and 8 split the
        // first six characters into pairs. "01020304" becomes "01:02:03:04:" after the trailing
        // colon is added.
        sb.insert(2,":");
        sb.insert(5,":");
        // Input shorter than six characters throws StringIndexOutOfBoundsException here.
        // Characters past the sixth are not split, so "0102030405" gives "01:02:03:0405".
        sb.insert(8,":");
        return sb.toString() + ":";
    }

    /**
     * 每两位添加：分隔符
     * @param s
     * @return
     */
    public static String getVersionStringTwo(String s) {
        if(isBlank(s)) return "";
        StringBuilder sb = new StringBuilder(s);
        // Same pair-splitting as getVersionStringOne, without the trailing colon; "01020304" gives
        // "01:02:03:04".
        sb.insert(2,":");
        sb.insert(5,":");
        sb.insert(8,":");
        return sb.toString();
    }

    /**
     * 依次尝试GB2312、ISO-8859-1、UTF-8、GBK，返回第一个能无损编解码该字符串的编码，都不行则返回空串
     */
    public static String getEncoding(String str) {
        // Order matters: GB2312 is tried first, so pure ASCII text and the empty string both
        // report "GB2312".
        String encode = "GB2312";
        try {
            if (str.equals(new String(str.getBytes(encode), encode))) {
                return encode;
            }
        } catch (Exception exception) {
        }
        encode = "ISO-8859-1";
        try {
            if (str.equals(new String(str.getBytes(encode), encode))) {
                return encode;
            }
        } catch (Exception exception1) {
        }
        encode = "UTF-8";
        try {
            if (str.equals(new String(str.getBytes(encode), encode))) {
                return encode;
            }
        } catch (Exception exception2) {
        }
        encode = "GBK";
        try {
            if (str.equals(new String(str.getBytes(encode), encode))) {
                return encode;
            }
        } catch (Exception exception3) {
        }
        return "";
    }

    public static boolean isEncoding(String str, String encode) {
        try {
            // getBytes() with no argument uses the platform default charset, and those bytes are
            // then decoded with encode. The result is true only if that round trip reproduces the
            // text, and an unknown charset name gives false.
            if (str.equals(new String(str.getBytes(), encode)))
                return true;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取版本号，格式为 versionName.versionCode
     */
    public static String getVerName(Context context) {
        String verName = "";
        int  versionCode=0;
        try {
            // A package name that cannot be found leaves the defaults, so the result is ".0". A
            // found package with name "1.2" and code 5 gives "1.2.5".
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName + "." + versionCode;
    }

    /**
     * 格式化文件列表成每行三列
     * @param files
     * @return
     */
    public static List<List<String>> formatFile(List<String> files){

        List<List<String>> lists = new ArrayList<>();

        // The row count is the ceiling of size/3: seven files give 2 full rows plus 1 for the
        // remainder, so 3 rows. An empty list gives no rows.
        int fileCount = files.size() / 3;
        if (files.size() % 3 > 0) {
            fileCount++;
        }
        for (int i = 0; i < fileCount; i++) {

            List<String> rowList = new ArrayList<>();

            // The first index of a row is always in range because i < fileCount; the next two need
            // bounds checks for a short last row.
            int index = i * 3;
            //如果第一个文件存在
            if (checkIsImageFile(files.get(index)))
                rowList.add(files.get(index));
            //如果第二个文件存在
            if (index + 1 < files.size() && checkIsImageFile(files.get(index + 1)))
                rowList.add(files.get(index + 1));
            //如果第三个文件存在
            if (index + 2 < files.size() && checkIsImageFile(files.get(index + 2)))
                rowList.add(files.get(index + 2));

            // Non-image files are skipped without pulling later files forward, so a row may hold
            // fewer than three entries or none at all.
            lists.add(rowList);
        }
        return lists;
    }

    /**
     * 是否为图片文件
     * @param str
     * @return
     */
    public static boolean checkIsImageFile(String str) {
        // With no dot, lastIndexOf returns -1, so the whole name becomes the suffix and a bare
        // "jpg" counts as an image. Lower-casing makes "A.JPG" match, and a null argument throws.
        String suffix = str.substring(str.lastIndexOf(".") + 1, str.length())
                .toLowerCase();
        boolean isImage = suffix.equals("jpg") || suffix.equals("png")
                || suffix.equals("gif") || suffix.equals("jpeg")
                || suffix.equals("bmp");
        if (isImage) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 将秒数换成分秒格式
     * @param time
     * "mm:ss"
     */
    public static String getTime(int time){
        // Minutes are not wrapped into hours, so 3725 seconds gives "62:05".
        int m = time / 60;
        int s = time % 60;
        String mStr = m<10 ? "0"+m : ""+m;
        String sStr = s<10 ? "0"+s : ""+s;
        return mStr+":"+sStr;
    }


    public static String formatFreq(float freq){
        // Above 10000 the value shows in kHz with one decimal (12345 gives "12.3kHz"). Above 1000
        // it shows with two decimals (2500 gives "2.50kHz"), and exactly 1000 falls to "1000Hz".
        // DecimalFormat uses the default locale's decimal separator and half-even rounding.
        if(freq > 10000 ){
            return new DecimalFormat("0.0").format(freq/1000) + "kHz";
        }else if(freq > 1000 ){
            return new DecimalFormat("0.00").format(freq/1000) + "kHz";
        }else{
            return new DecimalFormat("0").format(freq) + "Hz";
        }
    }

    public static String[] formatDelayTime(float time){
        String ms = new DecimalFormat("0.000").format(time) + "MS";
        // The centimetre value is time times 34.6, so 1 ms gives "34.60CM".
        float ft = time*34.6f;
        String cm = new DecimalFormat("0.00").format(ft) + "CM";
        // This is an exact float comparison of time*1000*34.6 with the configured maximum times
        // 34.6. When it holds, the inch value is set to 273 for a maximum of 20000 or 341 for
        // 25000. For any other maximum the centimetre figure is left in ft as it is.
        if(ft*1000 == Constant.MAX_DELAY_MS_VALUE*34.6f) {
            if(Constant.MAX_DELAY_MS_VALUE == 20000) {
                ft = 273f;
            }
            if(Constant.MAX_DELAY_MS_VALUE == 25000) { //25s
                ft = 341f;
            }
        }else {
            // Converts centimetres to inches: 34.6 cm times 0.39370078 gives "13.62INCH".
            ft = ft * 0.39370078f;
        }
        String inch = new DecimalFormat("0.00").format(ft) + "INCH";
        // Returns the display strings in the order milliseconds, centimetres, inches.
        return new String[]{ms,cm,inch};
    }


    /**dp转换成px*/
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds half up for positive results: 11 dp at density 1.5
        // gives 16.5 + 0.5 = 17 px. Negative results truncate toward zero instead.
        return (int) (dpValue * scale + 0.5f);
    }
    
    
    public static int getXOVER_Oct(int type){
        // Codes 0 to 7 map to the slope strings; any other code gets the same string as code 0.
        switch (type){
            case 0:
                return R.string.filter_rate_6;
            case 1:
                return R.string.filter_rate_12;
            case 2:
                return R.string.filter_rate_18;
            case 3:
                return R.string.filter_rate_24;
            case 4:
                return R.string.filter_rate_30;
            case 5:
                return R.string.filter_rate_36;
            case 6:
                return R.string.filter_rate_42;
            case 7:
                return R.string.filter_rate_48;
            default:
                return R.string.filter_rate_6;
        }
    }
    public static int getXOVER_FILTER(int type){
        // Codes 0 to 6 map to filter-type strings; out-of-range codes get the bessel string, which
        // matches code 1 rather than code 0.
        switch (type){
            case 0:
                return R.string.filter_type_butter;
            case 1:
                return R.string.filter_type_bessel;
            case 2:
                return R.string.filter_type_link;
            case 3:
                return R.string.filter_type_lpd1;
            case 4:
                return R.string.filter_type_lpd2;
            case 5:
                return R.string.filter_type_pmb1;
            case 6:
                return R.string.filter_type_pmb2;
            default:
                return R.string.filter_type_bessel;
        }
    }

    public static int getChannelName(int selectIndex, int position){
        // For selectIndex 1 to 6 the result also depends on position, and an unmatched position
        // breaks out to the ch_router_null return at the end. Cases 3, 4 and 6 have no position 4,
        // and only cases 3 and 4 map position 6. So (3, 4) gives ch_router_null and (3, 6) gives
        // ch_router_sub_l. Indices 7 to 12 ignore position.
        switch (selectIndex){
            case 0:
                return R.string.ch_router_null;
            case 1:
                switch (position){
                    case 0:
                        return R.string.ch_router_fl_full;
                    case 1:
                        return R.string.ch_router_fl_high;
                    case 2:
                        return R.string.ch_router_fl_mid;
                    case 3:
                        return R.string.ch_router_fl_low;
                    case 4:
                        return R.string.ch_router_fl_mid_high;
                    case 5:
                        return R.string.ch_router_fl_mid_low;
                }
                break;
            case 2:
                switch (position){
                    case 0:
                        return R.string.ch_router_fr_full;
                    case 1:
                        return R.string.ch_router_fr_high;
                    case 2:
                        return R.string.ch_router_fr_mid;
                    case 3:
                        return R.string.ch_router_fr_low;
                    case 4:
                        return R.string.ch_router_fr_mid_high;
                    case 5:
                        return R.string.ch_router_fr_mid_low;
                }
                break;
            case 3:
                switch (position){
                    case 0:
                        return R.string.ch_router_rl_full;
                    case 1:
                        return R.string.ch_router_rl_high;
                    case 2:
                        return R.string.ch_router_rl_mid;
                    case 3:
                        return R.string.ch_router_rl_low;
                    case 5:
                        return R.string.ch_router_rl_mid_low;
                    case 6:
                        return R.string.ch_router_sub_l;
                }
                break;
            case 4:
                switch (position){
                    case 0:
                        return R.string.ch_router_rr_full;
                    case 1:
                        return R.string.ch_router_rr_high;
                    case 2:
                        return R.string.ch_router_rr_mid;
                    case 3:
                        return R.string.ch_router_rr_low;
                    case 5:
                        return R.string.ch_router_rr_mid_low;
                    case 6:
                        return R.string.ch_router_sub_r;
                }
                break;
            case 5:
                switch (position){
                    case 0:
                        return R.string.ch_router_m_full;
                    case 1:
                        return R.string.ch_router_m_high;
                    case 2:
                        return R.string.ch_router_m_mid;
                    case 3:
                        return R.string.ch_router_m_low;
                    case 4:
                        return R.string.ch_router_m_mid_high;
                    case 5:
                        return R.string.ch_router_m_mid_low;
                }
                break;
            case 6:
                switch (position){
                    case 0:
                        return R.string.ch_router_rm_full;
                    case 1:
                        return R.string.ch_router_rm_high;
                    case 2:
                        return R.string.ch_router_rm_mid;
                    case 3:
                        return R.string.ch_router_rm_low;
                    case 5:
                        return R.string.ch_router_rm_mid_low;
                }
                break;
            case 7:
                return R.string.ch_router_surround_l;
            case 8:
                return R.string.ch_router_surround_r;
            case 9:
                return R.string.ch_router_t_fl;
            case 10:
                return R.string.ch_router_t_fr;
            case 11:
                return R.string.ch_router_t_rl;
            case 12:
                return R.string.ch_router_t_rr;

        }
        return R.string.ch_router_null;
    }

    // 返回码对应的提示文字，并打印返回码及参数
    public static int handlerJNA2(String api, int ret, Object... arr) {
        // Return codes with no case, such as -9 or -18, keep the api_success hint and an empty
        // label.
        String str = "";
        int hint = R.string.api_success;
        switch (ret) {
            case 0:
                hint = R.string.api_success;
                str = "API_SUCCEED";
                break;
            case -1:
                hint = R.string.api_unknown_err;
                str = "API_UNKNOWN_ERR";
                break;
            case -2:
                hint = R.string.dev_diconnect;
                str = "DEV_DICONNECT";
                break;
            case -3:
                hint = R.string.dev_com_block;
                str = "DEV_COM_BLOCK";
                break;
            case -4:
                hint = R.string.dev_com_verify;
                str = "DEV_COM_VERIFY";
                break;
            case -5:
                hint = R.string.dev_unsupport;
                str = "DEV_UNSUPPORT";
                break;
            case -6:
                hint = R.string.dev_out_range;
                str = "DEV_OUT_RANGE";
                break;
            case -7:
                hint = R.string.dev_not_allowed;
                str = "DEV_NOT_ALLOWED";
                break;
            case -8:
                hint = R.string.dev_wrong_format;
                str = "DEV_WRONG_FORMAT";
                break;
            case -10:
                hint = R.string.dec_com_timeout;
                str = "DEC_COM_TIMEOUT";
                break;
            case -11:
                hint = R.string.dec_occupy;
                str = "DEC_OCCUPY";
                break;
            case -12:
                hint = R.string.dev_no_udisk;
                str = "DEV_NO_UDISK";
                break;
            case -13:
                hint = R.string.dev_not_match;
                str = "DEV_PRD_NOT_MATCH";
                break;
            case -14:
                hint = R.string.dev_not_register;
                str = "DEV_PRD_NOT_REGIST";
                break;
            case -15:
                hint = R.string.dev_hardware_err;
                str = "DEV_HARDWARE_ERR";
                break;
            case -16:
                hint = R.string.dev_hardware_io_err;
                str = "DEV_HARDWARE_IO_ERR";
                break;
            case -17:
                hint = R.string.dev_resource_limit;
                str = "DEV_RESOURCE_LIMIT";
                // The event is posted before logging and before the hint is returned.
                EventBus.getDefault().post(new MsgEvent(1042));
                break;
        }
        // For positive codes the label becomes "ret :N", but the non-negative branch below does
        // not print the label.
        if(ret > 0) str = "ret :" + ret;
        // Negative codes go to LLog.EE and zero or positive codes to LLog.e, with any extra
        // arguments added via Arrays.toString. handlerJNA2("setGain", -6, 3, 1.5f) logs "setGain
        // [-6] DEV_OUT_RANGE [3, 1.5]" and returns dev_out_range.
        if(ret < 0){
            if(arr.length == 0) {
                LLog.EE(String.format("%s [%d] %s", api, ret, str));
            }else{
                LLog.EE(String.format("%s [%d] %s %s", api, ret, str, Arrays.toString(arr)));
            }
        }else{
            if(arr.length == 0) {
                LLog.e(String.format("%s [%d]", api, ret));
            }else{
                LLog.e(String.format("%s [%d] %s", api, ret, Arrays.toString(arr)));
            }
        }
        return hint;
    }

    /**
     * Same code-to-hint mapping and -17 event as handlerJNA2, but it takes no extra arguments. It
     * logs api and label through the two-argument LLog.e whatever the sign of the code, so ret 5
     * logs "ret :5" and returns api_success.
     */
    public static int handlerJNA(String api, int ret){
        String str = "";
        int hint = R.string.api_success;
        switch (ret) {
            case 0:
                hint = R.string.api_success;
                str = "API_SUCCEED";
                break;
            case -1:
                hint = R.string.api_unknown_err;
                str = "API_UNKNOWN_ERR";
                break;
            case -2:
                hint = R.string.dev_diconnect;
                str = "DEV_DICONNECT";
                break;
            case -3:
                hint = R.string.dev_com_block;
                str = "DEV_COM_BLOCK";
                break;
            case -4:
                hint = R.string.dev_com_verify;
                str = "DEV_COM_VERIFY";
                break;
            case -5:
                hint = R.string.dev_unsupport;
                str = "DEV_UNSUPPORT";
                break;
            case -6:
                hint = R.string.dev_out_range;
                str = "DEV_OUT_RANGE";
                break;
            case -7:
                hint = R.string.dev_not_allowed;
                str = "DEV_NOT_ALLOWED";
                break;
            case -8:
                hint = R.string.dev_wrong_format;
                str = "DEV_WRONG_FORMAT";
                break;
            case -10:
                hint = R.string.dec_com_timeout;
                str = "DEC_COM_TIMEOUT";
                break;
            case -11:
                hint = R.string.dec_occupy;
                str = "DEC_OCCUPY";
                break;
            case -12:
                hint = R.string.dev_no_udisk;
                str = "DEV_NO_UDISK";
                break;
            case -13:
                hint = R.string.dev_not_match;
                str = "DEV_PRD_NOT_MATCH";
                break;
            case -14:
                hint = R.string.dev_not_register;
                str = "DEV_PRD_NOT_REGIST";
                break;
            case -15:
                hint = R.string.dev_hardware_err;
                str = "DEV_HARDWARE_ERR";
                break;
            case -16:
                hint = R.string.dev_hardware_io_err;
                str = "DEV_HARDWARE_IO_ERR";
                break;
            case -17:
                hint = R.string.dev_resource_limit;
                str = "DEV_RESOURCE_LIMIT";
                EventBus.getDefault().post(new MsgEvent(1042));
                break;
        }
        if(ret > 0) str = "ret :" + ret;
        LLog.e(api,  str);
        return hint;
    }

    public static int parseChType(int type){
        // Types 0, 3 and 4 choose between two resource variants depending on Constant.isQiYin. Any
        // type outside 0 to 13 gets the same string as type 0 does when the flag is false.
        switch (type){
            case 0:
                return Constant.isQiYin ?R.string.biquad_filter_type_ap :R.string.biquad_filter_type_ap1;
            case 1:
                return R.string.biquad_filter_type_lp1;
            case 2:
                return R.string.biquad_filter_type_hp1;
            case 3:
                return Constant.isQiYin ?R.string.biquad_filter_type_ls :R.string.biquad_filter_type_ls1;
            case 4:
                return Constant.isQiYin ?R.string.biquad_filter_type_hs :R.string.biquad_filter_type_hs1;
            case 5:
                return R.string.biquad_filter_type_lp2;
            case 6:
                return R.string.biquad_filter_type_hp2;
            case 7:
                return R.string.biquad_filter_type_ls2;
            case 8:
                return R.string.biquad_filter_type_hs2;
            case 9:
                return R.string.biquad_filter_type_peak;
            case 10:
                return R.string.biquad_filter_type_notch;
            case 11:
                return R.string.biquad_filter_type_ap2;
            case 12:
                return R.string.biquad_filter_type_bp2;
            case 13:
                return R.string.biquad_filter_type_bp2_0gain;
        }

        return R.string.biquad_filter_type_ap1;

    }

    public static boolean isPad(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // The diagonal in inches is found from pixels divided by the physical dpi on each axis. At
        // 240 dpi, 1200x1920 pixels is 5 by 8 inches, and sqrt(25 + 64) is about 9.43, so the
        // result is true.
        display.getMetrics(metrics);
        // 屏幕实际宽度（像素个数）
        int widthPixels = metrics.widthPixels;
        // 屏幕实际高度（像素个数）
        int heightPixels = metrics.heightPixels;

        // 屏幕宽度算法:屏幕的左右滑动的像素除以dpi
        float screenWidth = widthPixels / metrics.xdpi;
        // 屏幕高度算法:屏幕的上下滑动的像素除以dpi
        float screenHeight = heightPixels / metrics.ydpi;
        double inch = Math.sqrt(Math.pow(screenWidth,2)+Math.pow(screenHeight,2));// 屏幕尺寸
        // 7英寸及以上则为Pad
        return inch >= 7.0;
    }

    /**
     * 计算字符串的实际字数(汉字算两个字符)
     *
     * @param c
     * @return
     */
    public static int getChineseLength(String c) {

        int len = 0;
        for (int i = 0; i < c.length(); i++) {
            String temp = c.substring(i, i + 1);
            // The range U+0391 to U+FFE5 covers Greek, Cyrillic, CJK and full-width forms, so all
            // of these count 2, and "ab中" gives 4. The loop walks UTF-16 units, and surrogates
            // fall inside this range, so a supplementary character counts 4.
            if (temp.matches("[\u0391-\uFFE5]")) {
                len += 2;
            } else {
                len += 1;
            }
        }
        return len;
    }


    // 返回当前时间毫秒数和时区小时偏移（负数加24）
    public static long[] getTimeZone(){
        Calendar cd = Calendar.getInstance();
        long tt = cd.getTimeInMillis();
        TimeZone zone = cd.getTimeZone();
        // getOffset at the current instant includes daylight saving time.
        long offset = zone.getOffset(tt);
        // Integer division truncates toward zero, so +5:30 becomes 5 and -3:30 becomes -3 before
        // the wrap.
        offset = (offset / 1000 / 60 / 60);
        if(offset < 0){
            // Negative hours are moved into 0 to 23, so -5 becomes 19. The array holds {current
            // millis, hour offset}.
            offset+=24;
        }
        return new long[]{tt, offset};
    }


    /**
     * Plain-Java entry point that prints "start" and then Math.round(53.2f), which is 53.
     */
    public static void main(String[] args){
        System.out.println("start");
        float l = 53.2f;
        System.out.println(""+Math.round(l));
    }

    // 判断当前增益开关是否为always打开
    public static boolean ifGainEnable(int selectType){
        // True for types 3, 4, 7, 8 and 9, which in parseChType are the two shelf pairs and the
        // peak filter. Every other type, including 0 to 2, 5, 6 and 10 to 13, returns false.
        if(selectType == 9 || selectType == 3 || selectType == 7 || selectType == 4 || selectType == 8){
            return true;
        } else {
            return false;
        }
    }

}
