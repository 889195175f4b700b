/*
 * A set of stateless static Android helpers: reading the debug flag and manifest meta-data,
 * locating the external cache directory, status bar, overflow menu and keyboard handling,
 * measuring the content area, toggling visibility, detecting HTML text, and extracting one named
 * file from a zip stream. No method depends on another apart from copyFileFromZip using the
 * private close helper.
 */
package com.alrolix.supervise.gty.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.fenrito.android.platform.util.DimensionUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ToolKit {

    /**
     * 返回app运行状态
     * 
     * @param context
     *            上下文
     * @return boolean true：debug，false：release
     */
    public static boolean isDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // True when the FLAG_DEBUGGABLE bit is set in the application flags; any exception
            // falls through to false.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 从 &lt;application&gt; 标签中读取配置值
     * 
     * @param context
     *            上下文
     * @param metaName
     *            配置项名称
     */
    public static String getApplicationMetaData(Context context,
            String metaName) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Null when the package lookup failed; Bundle.getString also gives null for a key that is
        // absent.
        return appInfo == null ? null : appInfo.metaData.getString(metaName);
    }

    public static File getExternalCacheDir(Context context) {
        File file = null;

        // 对API < 8的处理
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            file = context.getExternalCacheDir();
            if (file != null)
                return file;
        }

        final String cacheDir = "/Android/data/" + context.getPackageName()
                + "/cache/";
        return new File(
                Environment.getExternalStorageDirectory().getPath() + cacheDir);
    }

    /**
     * 沉浸式布局设置
     * 
     * @param view
     *            导致顶部不能布局进状态栏的View（一般是root）
     * @param context
     *            上下文
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setImmerseLayout(View view, Activity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = context.getWindow();
            // The translucent status bar lets content draw under it. The top padding equal to the
            // status bar height then pushes the view's content below the bar. The other three
            // padding sides are set to 0.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusBarHeight = DimensionUtils.getStatusBarHeight(context
                    .getBaseContext());
            view.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    /**
     * 强制显示menu more按钮
     * 
     * @param context
     *            上下文
     */
    public static void forceDisplayOverflowMenu(Context context) {
        try {
            ViewConfiguration config = ViewConfiguration.get(context);
            // Reflection on ViewConfiguration's private sHasPermanentMenuKey field: setting it to
            // false makes the device count as having no menu key. getDeclaredField throws, rather
            // than returning null, when the field is absent, and that exception is only logged.
            Field menuKeyField = ViewConfiguration.class
                    .getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理带有html标签的text
     * 
     * @param text
     *            text string
     * @return 处理后的text string
     */
    public static CharSequence indentifyHtmlText(String text) {
        if (text != null) {
            // A heuristic check: conversion happens only when the first "<" comes before the first
            // ">", which comes before the first "</". "<b>x</b>" has them at 0, 2 and 4, so it is
            // converted. "1 > 0 <i>x</i>" has its first ">" at 2, before its first "<" at 6, so it
            // is returned unchanged.
            if (text.contains("<") && text.contains(">")
                    && text.contains("</")) {
                if (text.indexOf("<") < text.indexOf(">")
                        && text.indexOf(">") < text.indexOf("</")) {
                    return Html.fromHtml(text);
                }
            }
        }
        return text;
    }

    /**
     * 获取Activity的内容布局的大小, index = 0为宽，index = 1为高
     * 
     * @param activity
     *            上下文
     * @return int[2]
     */
    public static int[] getContentSize(Activity activity) {
        WindowManager w = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics d = new DisplayMetrics();
        w.getDefaultDisplay().getMetrics(d);
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // The top of the visible frame is taken as the status bar height. The title height is the
        // content view's top minus that. For a 1920-pixel screen with r.top 72 and a content top
        // of 240, the title is 168 and the returned height is 1920 - 168 - 72 = 1680.
        int statusBarHeight = r.top;
        int contentTop = activity.getWindow()
                .findViewById(Window.ID_ANDROID_CONTENT).getTop();
        int titleHeight = contentTop - statusBarHeight;
        return new int[] { d.widthPixels,
                d.heightPixels - titleHeight - statusBarHeight };
    }

    /**
     * 取反view的显示状态
     * 
     * @param view
     */
    public static void reverseVisibility(View view) {
        int visibility = view.getVisibility();
        // VISIBLE is 0 and GONE is 8, so XOR with GONE swaps between them. INVISIBLE (4) is
        // skipped because 4 ^ 8 = 12 is not a visibility value.
        if (visibility != View.INVISIBLE) {
            view.setVisibility(visibility ^ View.GONE);
        }
    }

    /**
     * 隐藏键盘
     * 
     * @param context
     *            上下文
     * @param view
     *            键盘所对应的EditText
     */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides whatever keyboard is attached to the view's window; the view must already be
        // attached, or its token is null.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 显示键盘
     * 
     * @param context
     *            context
     * @param view
     *            键盘所对应的EditText
     */
    public static void showKeyboard(Context context, View view) {
        // The view is made focusable and focused first, so that showSoftInput has a focused view
        // to target. The service is taken from the view's own context, not from the context
        // parameter.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) view
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(view, 0);
    }

    /**
     * 拷贝zip中的文件（某文件夹下面的）
     * 
     * @param is
     *            zip 的输入流
     * @param copyFileName
     *            被拷贝的文件的名住
     * @param copyFileTruePath
     *            被抽拷贝的文件的存放目录
     * @param copyFileTruePathName
     *            拷贝后文件的名字
     * @return "true"表示 "成功" ;"false" 表示 "失败"
     */
    public static boolean copyFileFromZip(InputStream is, String copyFileName,
            String copyFileTruePath, String copyFileTruePathName) {
        boolean isSuccess = false;
        ZipInputStream zis = null;
        BufferedOutputStream bos = null;
        try {
            CheckedInputStream cis = new CheckedInputStream(is, new CRC32());
            zis = new ZipInputStream(cis);
            // Reading through bis stops at the end of the current entry, because ZipInputStream
            // returns -1 there.
            BufferedInputStream bis = new BufferedInputStream(zis);
            ZipEntry ze;
            int count;
            byte data[] = new byte[2048];
            while ((ze = zis.getNextEntry()) != null) {
                String zeName = ze.getName();
                // Every directory entry is recreated under copyFileTruePath, including those that
                // do not hold the wanted file.
                String extractFilePathName = copyFileTruePath + "/" + zeName;
                if (ze.isDirectory()) {
                    File fmd = new File(extractFilePathName);
                    if (!fmd.exists()) {
                        fmd.mkdirs();
                    }
                } else {
                    // Only the last path segment is compared, so an entry "docs/a.txt" matches
                    // copyFileName "a.txt". The break below means the first match wins.
                    int index = zeName.lastIndexOf("/");
                    String fileName = "";
                    if (index == -1) {
                        fileName = zeName;
                    } else {
                        fileName = zeName.substring(index + 1);
                    }
                    if (copyFileName.equals(fileName)) {
                        if (!(new File(copyFileTruePath).exists())) {
                            new File(copyFileTruePath).mkdirs();
                        }
                        // Joined with no separator, so copyFileTruePathName must start with "/"
                        // (or copyFileTruePath end with one), for example "/dir" + "/a.txt".
                        String copeFilePath = copyFileTruePath
                                + copyFileTruePathName;
                        if (!(new File(copeFilePath).exists())) {
                            new File(copeFilePath).createNewFile();
                        }
                        FileOutputStream fos = new FileOutputStream(copeFilePath);
                        bos = new BufferedOutputStream(fos);
                        while ((count = bis.read(data)) != -1) {
                            bos.write(data, 0, count);
                        }
                        bos.flush();
                        bos.close();

                        break;
                    }
                }
            }
            // Set whether or not an entry matched, so true only means that no exception was
            // thrown.
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(bos);
            // Closing zis also closes the caller's stream through the wrapped CheckedInputStream.
            close(zis);
        }

        return isSuccess;
    }

    /**
     * Close errors are logged and swallowed, so cleanup never changes the value that
     * copyFileFromZip returns.
     */
    private static void close(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
