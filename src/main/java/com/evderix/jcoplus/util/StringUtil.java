/*
 * Static helpers used across the app for formatting text and a few media chores: an int as a
 * dotted four-byte string, durations as hh:mm:ss, byte counts as B/K/M/G labels, masking of names,
 * parsing key=value strings, and saving a bitmap or registering a file with the media store. The
 * methods keep no shared state and do not call one another except for small helpers. Only
 * isPasswordStrong reaches into ToastUtil, to show a hint when it rejects input.
 */
package com.evderix.jcoplus.util;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;

import com.evderix.jcoplus.app.JcoApplication;
import com.yunantong.iosapp.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    public static String FormatString(int value) {
        String strValue = "";
        byte[] ary = intToByteArray(value);
        for (int i = ary.length - 1; i >= 0; i--) {
            strValue += (ary[i] & 0xFF);
            if (i > 0) {
                strValue += ".";
            }
        }
        return strValue;
    }

    /**
     * Big-endian split: index 0 gets bits 24 to 31 of value and index 3 gets bits 0 to 7.
     */
    private static byte[] intToByteArray(int value) {
        byte[] b = new byte[4];
        for (int i = 0; i < b.length; i++) {
            int offset = (b.length - 1 - i) * 8;
            b[i] = (byte) ((value >>> offset) & 0xFF);
        }
        return b;
    }


    /**
     * Compresses the bitmap as PNG into memory, then copies it to a file in the external storage
     * root named after DateUtil.getNow(). The bitmap is recycled afterwards, also after a caught
     * file or I/O error, so callers must not use it after this call; errors are only printed.
     */
    public static void saveBitmapToDisk(Bitmap inBitmap) {
        FileOutputStream fos = null;
        ByteArrayOutputStream bos = null;
        String screenShotFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + DateUtil.getNow() + ".png";
        if (null != screenShotFilePath) {
            try {
                // The file is opened before the null check, so an empty file is still created when
                // inBitmap is null.
                fos = new FileOutputStream(screenShotFilePath);
                bos = new ByteArrayOutputStream();
                if (null != inBitmap) {
                    inBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                    bos.writeTo(fos);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (null != inBitmap) {
            inBitmap.recycle();
        }

    }

    /**
     * @param time 时长 单位(ms)
     * @return 时间字符串 00:00:01
     */
    public static String getTimeFormatMills(long time) {
        // Truncates to whole seconds, so 1999 ms shows as 00:00:01; hours do not wrap at 24, e.g.
        // 90061000 ms gives 25:01:01.
        time = time / 1000;
        int h = (int) (time / (60 * 60));
        int m = (int) ((time - h * 60 * 60) / 60);
        int s = (int) (time - h * 60 * 60 - m * 60);
        return getZeroStr(h) + ":" + getZeroStr(m) + ":" + getZeroStr(s);
    }

    /**
     * @param time 时长 单位(s)
     * @return 时间字符串 00:00:01
     */
    public static String getTimeFormatSeconds(int time) {
        // Same split as getTimeFormatMills without the millisecond step: 3725 s gives h=1,
        // m=(3725-3600)/60=2, s=5, so "01:02:05".
        int h = time / (60 * 60);
        int m = (time - h * 60 * 60) / 60;
        int s = time - h * 60 * 60 - m * 60;
        return getZeroStr(h) + ":" + getZeroStr(m) + ":" + getZeroStr(s);
    }

    public static String getZeroStr(int data) {
        // Pads to two digits only; values of 100 or more are returned as they are.
        return data < 10 ? "0" + data : String.valueOf(data);
    }

    /**
     * Inserts a media-store row whose data column is filePath, then broadcasts a scan request for
     * the same file. Returns false when external storage is not mounted or either step throws.
     * imageType 0 records the MIME type image/jpg and any other value records video/mp4.
     */
    public static boolean saveImgToGallery(Application app, String filePath, int imageType) {
        boolean result;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {              //判断是否插入了存储卡
            result = true;
            try {
                ContentValues contentVaues = new ContentValues();
                contentVaues.put(MediaStore.Images.Media.DATE_TAKEN, new Date().getTime());

                if (imageType == 0) {
                    contentVaues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
                } else {
                    contentVaues.put(MediaStore.Images.Media.MIME_TYPE, "video/mp4");
                }
                contentVaues.put(MediaStore.Images.Media.DATA, filePath);
                ContentResolver contentResolver = app.getContentResolver();
                contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentVaues);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(new File(filePath));
                intent.setData(uri);
                JcoApplication.mContext.sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        } else {
            result = false;       //没有插入sd卡
        }
        return result;
    }

    /**
     * @param str
     * @return true if null or ""
     */
    public static boolean isEmpty(String str) {
        return (null == str || str.length() == 0);
    }

    /**
     * 把指定字符串转换为Map
     *
     * @param param     字符串内容：name=jack;age=30
     * @param splitChar 指定分隔符
     * @return
     */
    public static Map<String, String> strToMap(String param, String splitChar) {
        Map<String, String> map = new HashMap<String, String>();
        // splitChar is a regular expression for String.split, so characters such as "|" or "."
        // must be escaped; a null param throws NullPointerException.
        String[] strArr = param.split(splitChar);
        for (String str : strArr) {
            if (!isEmpty(str)) {
                // indexOf > 0 skips pieces with no "=" and pieces that start with "=". For
                // "name=jack; age=30" split on ";", trimming gives name to jack and age to 30. A
                // repeated key overwrites the earlier value, "a=b=c" keeps only "b", and "k=" maps
                // k to "" because split drops the trailing empty piece.
                if (str.indexOf("=") > 0) {     //name=jack
                    String[] value = str.split("=");
                    map.put(value[0].trim(), (value.length > 1) ? value[1].trim() : "");
                }
            }
        }
        return map;
    }


    /**
     * 获取EditText控件输入字段
     *
     * @param editText
     * @return
     */
    public static String getEdtText(EditText editText) {
        // editText itself must not be null; a null Editable gives "", otherwise the text is
        // returned without leading or trailing whitespace.
        return (null == editText.getText()) ? "" : editText.getText().toString().trim();
    }

    public static String hiddenString(String name) {
        char[] ch = name.toCharArray();
        int len = 0;
        if (name.contains("@")) {
            int index = name.indexOf("@");
            len = index + 1;
            for (int i = len; i < name.length() - 4; i++) {
                ch[i] = '*';
            }
        } else {
            len = name.length() / 3;
            for (int i = len; i < name.length() - len; i++) {
                ch[i] = '*';
            }
        }
        return String.valueOf(ch);
    }


    /**
     * 获取文件大小的描述
     *
     * @param len
     * @return
     */
    public static String formatFileSizeFF(long len) {
        // 1024 = 1000 * 1.024...
        // 100 * 1024 = 100000*1.024...
        String size = null;
        if (len < 1024) {
            size = String.valueOf(len + "B");
        } else if (len < 1024 * 10) {
            // Two decimals come from scaling by 100 before the integer division and dividing by
            // 100.0 afterwards, with truncation rather than rounding: 1536 bytes gives 150 and
            // then "1.5K", and 2048 gives "2.0K".
            size = (int) (len * 100L / 1024) / 100. + "K";
        } else if (len < 1024 * 100) {
            // One decimal between 10 KiB and 100 KiB, e.g. 15000 bytes gives 146 and then "14.6K".
            size = (int) (len * 10L / 1024) / 10. + "K";
        } else if (len < 1024 * 1024) {
            // Whole kilobytes, truncated: 1048575 bytes gives "1023K".
            size = len / 1024 + "K";
        } else if (len < 1024 * 1024 * 10) {
            size = (int) (len * 100L / 1024 / 1024) / 100.
                    + "M";
        } else if (len < 1024 * 1024 * 100) {
            size = (int) (len * 10L / 1024 / 1024) / 10. + "M";
        } else if (len < 1024 * 1024 * 1024) {
            size = (int) (len / 1024 / 1024) + "M";
        } else {
            // Every size from 1 GiB up uses G with two decimals and no larger unit, so 5 TiB shows
            // as "5120.0G".
            size = (int) (len * 100L / 1024 / 1024 / 1024) / 100.
                    + "G";
        }
        return size;
    }



    /**
     * @param password
     * @return true or false
     */
    public static boolean isPasswordStrong(String password) {
        boolean result = false;

        // Only the length is checked, 6 to 20 characters inclusive; a rejected password also shows
        // the login_password_hint toast, and a null password throws.
        if (password.length() < 6 || password.length() > 20) {
            ToastUtil.show(R.string.login_password_hint);
            return false;
        } else {
            result = true;
        }

        return result;
    }

    /**
     * 是否是中文
     *
     */
    public static boolean isLocalCN(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // Uses the language code of the configuration's primary locale, which is "zh" for both
        // zh-CN and zh-TW.
        return language.endsWith("zh");
    }

    /**
     * @param str
     * @return comma-joined string, or null if the array is null or empty
     */
    public static String arrayToCharacter(String[] str) {
        if (str == null || str.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0, len = str.length; i < len; i++) {
            // A null element is appended as the text "null".
            sb.append(str[i]);
            if (i < len - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }


    /**
     * Removes characters that are not allowed in names.
     */
    public static String stringFilter(String editText) {
        String regEx = "[/\\:*?？【】<>{}《》|\"\n\t]"; // 要过滤掉的字符

        // Every character in the class is removed wherever it occurs, including newline and tab; a
        // null editText throws NullPointerException.
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(editText);
        return m.replaceAll("");

    }

}
