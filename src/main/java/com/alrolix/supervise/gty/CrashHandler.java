/*
 * Records crashes. init stores the context and the default handler that was installed before, then
 * installs this singleton in its place. On an uncaught exception, the stack trace is appended to
 * crash.log in the app's files directory, and the exception is then passed to the saved handler so
 * the usual crash handling still runs. init must run before a crash, or mContext is null.
 */
package com.alrolix.supervise.gty;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Writes the stack trace of an uncaught exception to files/crash.log, then hands the exception to
 * the previous handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            // The true flag of FileWriter appends, so traces from earlier crashes stay in the
            // file.
            PrintWriter writer = new PrintWriter(new FileWriter(new File(mContext.getFilesDir(), "crash.log"), true));
            ex.printStackTrace(writer);
            writer.close();
        } catch (Exception e) {
            // A failure to write the log is only printed, so the handover below still happens.
            e.printStackTrace();
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
