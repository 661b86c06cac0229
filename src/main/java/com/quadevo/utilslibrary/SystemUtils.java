/*
 * Queries the system about this app and device and opens system screens: version lookup,
 * foreground and task checks through ActivityManager, an image-size check through a bounds-only
 * decode, settings intents chosen by API level, and contact reads through ContentResolver. The
 * methods share no state. Most lookups fall back to a default value (empty string, true, false or
 * null) when a service, list or package is missing; getIsSetMeeting does not catch query
 * exceptions, so they reach its caller.
 */
package com.quadevo.utilslibrary;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.provider.Settings;

import com.quadevo.utilslibrary.bean.ContactPhoneBean;

import java.util.ArrayList;
import java.util.HashMap;

import java.util.List;
import java.util.Map;

/**
 * 应用版本、前后台状态和系统设置页
 */
public class SystemUtils {

    /**
     * 版本名，如 "4.2.4"
     */
    public static String getVersionName(Context context) {
        try {
            // Flag 0 asks for no extra package data; if the lookup fails, the result is "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 应用是否在后台(没有前台可见的进程)
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or process list counts as being in the background.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
            // Only processes at IMPORTANCE_FOREGROUND count, so a process that is visible but not
            // foreground still makes the method return true.
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && processInfo.pkgList != null) {
                for (String activeProcess : processInfo.pkgList) {
                    // pkgList holds every package running in that process; a match with this app's
                    // package name means foreground.
                    if (activeProcess.equals(context.getPackageName())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 应用的任务栈里是否有该页面
     *
     * @param className 页面的完整类名
     */
    public static boolean isActivityRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Looks at up to 100 tasks; on newer Android versions getRunningTasks may return only the
        // caller's own tasks.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
        if (tasks == null) {
            return false;
        }
        for (ActivityManager.RunningTaskInfo task : tasks) {
            // Only the top and the root activity of each task are compared, so an activity in the
            // middle of a stack is not found.
            if ((task.topActivity != null && className.equals(task.topActivity.getClassName()))
                    || (task.baseActivity != null && className.equals(task.baseActivity.getClassName()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 该页面是否在最前面
     *
     * @param className 页面的完整类名
     */
    public static boolean isForeground(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Only the most recent task is fetched, and only its top activity is compared.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            return cpn != null && className.equals(cpn.getClassName());
        }
        return false;
    }

    /**
     * 本地图片是否大到不能整张解码(宽或高超过 4096)
     */
    public static boolean isThisBitmapTooLargeToRead(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only decode fills outWidth and outHeight without allocating pixels; for an
        // unreadable file both stay -1, and the result is false.
        BitmapFactory.decodeFile(path, options);
        // Example: 5000x3000 returns true, while 4096x4096 returns false because the limit is
        // exclusive.
        return options.outWidth > 4096 || options.outHeight > 4096;
    }

    /**
     * 打开本应用的通知设置
     */
    public static void goNotificationSetting(Activity activity) {
        Intent intent = new Intent();
        // Android O and later open the app's own notification page; older versions open the app
        // details page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivity(intent);
    }

    /**
     * 请求忽略电池优化，让应用在后台保持运行
     */
    public static void addAppBackRunning(Context context) {
        Intent intent;
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The exemption request opens only from Android M onward, when a PowerManager exists and
        // the app is not already exempt; otherwise the app details page opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && pm != null
                && !pm.isIgnoringBatteryOptimizations(context.getPackageName())) {
            intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            // This action expects a package: URI naming the app.
            intent.setData(Uri.parse("package:" + context.getPackageName()));
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // NEW_TASK is needed because context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 通讯录里是否已有"示例电话会议"联系人
     */
    public static boolean getIsSetMeeting(Context context) {
        Cursor cursor = null;
        try {
            // Counts contacts whose display name exactly equals the fixed name; only _ID is
            // fetched because just the count is used.
            cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts._ID},
                    ContactsContract.Contacts.DISPLAY_NAME + " = ?", new String[]{"示例电话会议"}, null);
            // The finally block closes the cursor even after this return.
            return cursor != null && cursor.getCount() > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 读取手机通讯录：每个联系人一项，第一个号码为 contact_phone，其余号码逗号分隔放在 phones
     * (号码去掉空格和 "-")；读取失败(如没有权限)时为 null
     */
    public static ArrayList<ContactPhoneBean> getPhoneContacts1(Context context) {
        ArrayList<ContactPhoneBean> list = new ArrayList<>();
        // Maps each contact id to its bean so that rows for the same contact merge, while list
        // keeps the first-seen order.
        Map<String, ContactPhoneBean> contacts = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            // A null cursor, e.g. when the provider is unavailable, returns null, the same as an
            // exception.
            if (cursor == null) {
                return null;
            }
            while (cursor.moveToNext()) {
                String number = cursor.getString(2);
                if (number == null) {
                    continue;
                }
                // Example: "12 34-56" becomes "123456".
                number = number.replace(" ", "").replace("-", "");
                String contactId = cursor.getString(0);
                ContactPhoneBean bean = contacts.get(contactId);
                if (bean == null) {
                    bean = new ContactPhoneBean();
                    // The name and the first number come from the first row seen for this contact.
                    bean.contact_name = cursor.getString(1);
                    bean.contact_phone = number;
                    contacts.put(contactId, bean);
                    list.add(bean);
                } else if (!number.equals(bean.contact_phone)) {
                    bean.phones = bean.phones == null ? number : bean.phones + "," + number;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as a SecurityException without contacts permission, returns null
            // instead of a partial list.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
