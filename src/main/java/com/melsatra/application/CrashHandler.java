/*
 * Single process-wide handler for uncaught exceptions. It writes a crash log under the app's files
 * directory and then passes the exception to the handler that was installed before it. init must
 * run with a context before any crash for the log to be written.
 */
package com.melsatra.application;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃 log 写入本地, 再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // Without this check, a second init would save this handler as its own predecessor and
        // forward to itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            File dir = new File(context.getFilesDir(), "crash");
            dir.mkdirs();
            String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
            // One file per crash, named by local time to the second, in the crash folder.
            PrintWriter pw = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
            pw.println("thread: " + thread.getName());
            ex.printStackTrace(pw);
            pw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (defaultHandler != null) {
            // Passing on to the earlier handler lets the platform's usual crash handling go ahead
            // after logging.
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
