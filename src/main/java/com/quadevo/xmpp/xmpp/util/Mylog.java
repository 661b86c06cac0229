/*
 * Wraps android.util.Log in static methods that only output while the public debug flag, set
 * through setDebug, is true. v, d, e and w walk the current thread's stack to find the calling
 * frame. They wrap the message as "### File.java method: line N - text ###" and tag it with the
 * caller's file name without ".java", falling back to "Mylog". error turns an exception's stack
 * into one such message. write can also append timestamped lines to a log.txt file under external
 * storage.
 */
package com.quadevo.xmpp.xmpp.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Mylog {

    private static final String TAG = Mylog.class.getSimpleName();

    public static final String This_PROJECT = "fangyuanjian";

    /**
     * Defaults to false, so every method that checks it logs nothing until setDebug(true) is
     * called.
     */
    public static boolean debug;

    /**
     * Read when the class is first loaded, so the path is fixed from then on.
     */
    public static final String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    private static String LOG_PATH = SD_PATH + "/" + This_PROJECT + "/logs/";

    /**
     * Created lazily by getFunctionName; it is used only for its class name when skipping Mylog's
     * own stack frames.
     */
    private static Mylog instance;

    /**
     * 是否把日志写进SD卡
     */
    private static boolean isWrite = false;

    /**
     * 根据当前线程获取调用类.
     */

    private static String getFileName() {
        StackTraceElement[] ste = Thread.currentThread().getStackTrace();
        if (ste == null) {
            return null;
        }
        // Skips native frames, Thread's own frames and Mylog's frames, so the first remaining
        // frame with a file name is the caller; for a call from MessageParser this yields
        // "MessageParser".
        for (StackTraceElement st : ste) {
            if (st.isNativeMethod()) {
                continue;
            }
            if (st.getClassName().equals(Thread.class.getName())) {
                continue;
            }
            // instance is set only by getFunctionName, so createMessage has to run before this
            // method; v, d, e and w call them in that order.
            if (st.getClassName().equals(instance.getClass().getName())) {
                continue;
            }
            if (st.getFileName() != null) {
                return st.getFileName().replace(".java", "");
            }
        }
        return null;
    }

    /**
     * 根据当前线程获取调用的函数名.
     */
    private static String getFunctionName() {
        if (instance == null) {
            instance = new Mylog();
        }
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();
        if (sts == null) {
            return null;
        }
        for (StackTraceElement st : sts) {
            if (st.isNativeMethod()) {
                continue;
            }
            if (st.getClassName().equals(Thread.class.getName())) {
                continue;
            }
            if (st.getClassName().equals(instance.getClass().getName())) {
                continue;
            }
            /**
             *先打文件名，再打函数名，最后打行数
             */
            return st.getFileName() + " " + st.getMethodName() + ": line "
                    + st.getLineNumber();
        }
        return null;
    }

    private static String createMessage(String msg) {
        String functionName = getFunctionName();
        // Without a caller frame, the text is passed through unchanged.
        String message = functionName != null ? "### " + functionName + " - "
                + msg + " ###" : msg;
        return message;
    }

    public static void v(String msg) {
        if (debug) {
            msg = createMessage(msg);
            String file = getFileName();
            if (file != null)
                Log.v(file, msg);
            else
                Log.v(TAG, msg);
        }
    }

    public static void i(String msg) {

        if (debug) {
            // Unlike v, d, e and w, this adds no caller prefix and always uses the "Mylog" tag.
            android.util.Log.i(TAG, msg);
        }

    }

    public static void d(String msg) {
        if (debug) {
            msg = createMessage(msg);
            String file = getFileName();
            if (file != null)
                Log.d(file, msg);
            else
                Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (debug) {
            msg = createMessage(msg);
            String file = getFileName();
            if (file != null)
                Log.e(file, msg);
            else
                Log.e(TAG, msg);
        }
    }

    public static void e(String tag, Throwable throwable) {
        if (debug) {
            // Logs at error level under the given tag, with the fixed message "onError" and the
            // throwable's stack.
            Log.e(tag, "onError", throwable);
        }
    }

    /**
     * 打印异常堆栈
     *
     * @param ex
     */
    public static void error(Exception ex) {
        if (debug) {
            StringBuffer sb = new StringBuffer();
            String functionName = getFunctionName();
            StackTraceElement[] sts = ex.getStackTrace();
            if (functionName != null) {
                sb.append(functionName + " - " + ex + "\r\n");
            } else {
                sb.append(ex + "\r\n");
            }
            // Each frame becomes a "[ File.java:line ]" line. The result then passes through e,
            // which wraps the whole text in the caller prefix again.
            if (sts != null && sts.length > 0) {
                for (StackTraceElement st : sts) {
                    if (st != null) {
                        sb.append("[ " + st.getFileName() + ":"
                                + st.getLineNumber() + " ]\r\n");
                    }
                }
            }
            Mylog.e(sb.toString());
        }
    }

    public static void w(String msg) {

        if (debug) {
            msg = createMessage(msg);
            String file = getFileName();
            if (file != null) {
                Log.w(file, msg);
            } else {
                Log.w(TAG, msg);
            }
        }

    }

    public static void setDebug(boolean debug_) {
        debug = debug_;
    }

    public static void write(String contents) {
        if (debug && contents != null) {
            Log.i(TAG, contents);
        }
        // isWrite is checked separately from debug, so writing to the file does not depend on the
        // debug flag.
        if (isWrite && contents != null) {

            long time = System.currentTimeMillis();
            writeLog(getDate13ToString(System.currentTimeMillis(),
                    "yyyy-MM-dd"), getDate13ToString(
                    System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss")
                    + contents);
        }

    }

    public static String getDate13ToString(long time, String template) {
        Date date = null;
        // Values below 10000000000 are taken as seconds and scaled to milliseconds: 1500000000
        // becomes 1500000000000 ms, while a current System.currentTimeMillis value is used as is.
        if (time < 10000000000l) {
            date = new Date(time * 1000l);
        } else {
            date = new Date(time);
        }
        SimpleDateFormat sf = new SimpleDateFormat(template);
        return sf.format(date);
    }

    private static void writeLog(String fileName, String info) {
        File f = null;
        File file_ = null;
        try {
            file_ = new File(LOG_PATH);
            if (!file_.exists()) {
                file_.mkdirs();
            }
        } catch (Exception ex) {

        }
        try {
            f = new File(LOG_PATH + "log.txt");
            if (!file_.exists()) {
                file_.createNewFile();
            }
        } catch (Exception e) {
            Log.i("error:", e + "");
        }

        // Each entry ends with a CR LF pair.
        info += "\r\n";
        try {
            if (!f.exists()) {
                f.getParentFile().mkdirs();
                f.createNewFile();
            }
            // Mode "rwd" makes each write of file content reach the storage device synchronously,
            // and seeking to the current length turns the write into an append. Any failure here
            // is silently dropped.
            RandomAccessFile rf = new RandomAccessFile(f, "rwd");
            rf.seek(f.length());
            rf.write(info.getBytes());
            rf.close();
        } catch (Exception e) {

        }
    }

}
