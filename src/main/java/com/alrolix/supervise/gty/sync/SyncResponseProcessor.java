/*
 * Turns a sync response body into local data. parse() hands the stream to process(), which first
 * splits it into temporary files under the file root plus /datasync/, cutting at each separator
 * line. It then parses every file with HybridSyncParser in JSON or XML mode and deletes the files
 * that parsed successfully. Finally it releases the syncing mark and posts a SyncFinishEvent once
 * for each distinct table found. mSyncDataFiles and isJsonSupport are set by the saving step and
 * read by the parsing step, so saving must run first.
 */
package com.alrolix.supervise.gty.sync;

import android.text.TextUtils;

import com.alrolix.supervise.gty.SystemConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.xutils.http.app.InputStreamResponseParser;
import org.xutils.http.request.UriRequest;

public class SyncResponseProcessor extends InputStreamResponseParser {

    private String syncFilePath = "/datasync/";

    /**
     * A line must equal this exactly, with no trimming, to start a new file.
     */
    private static final String DEPART_FILE_SINGLES = "########";

    //返回的文件有多个同步表格的数据，每次返回后就会开辟一个临时文件来进行数据的存储
    private List<File> mSyncDataFiles = null;

    /**
     * Once any non-empty line starts with '{', this stays true, and every file of the response is
     * parsed as JSON.
     */
    private boolean isJsonSupport = false;

    public SyncResponseProcessor() {
    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass,
                        InputStream stream) throws Throwable {
        process(stream);
        return new DataSyncResponse(this);
    }


    @Override
    public void checkResponse(UriRequest request) throws Throwable {
    }


    public void process(InputStream is) {
        //将数据流写入临时文件
        saveSyncDataFile(is);
        //解析文件并保存数据
        parseFileAndSave();
    }

    /**
     * 将返回的数据流按分隔行拆分，分别存入临时文件
     */
    private void saveSyncDataFile(InputStream is) {
        // Reset on each call; a null stream leaves it empty, so the parsing step does nothing.
        mSyncDataFiles = new ArrayList<File>();
        if (is == null){
            return;
        }
        File dir = new File(SystemConfig.getInstance().getFileRootPath()
                + syncFilePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        BufferedReader br = null;
        PrintWriter writer = null;
        try {
            // The first file exists before reading starts, so text before the first separator goes
            // into it, and a stream that opens with a separator leaves an empty first file.
            File f = createSyncFile(dir.getAbsolutePath());
            mSyncDataFiles.add(f);
            br = new BufferedReader(new InputStreamReader(is));
            writer = new PrintWriter(new OutputStreamWriter(
                    new FileOutputStream(f)));
            String readContent;
            while ((readContent = br.readLine()) != null) {
                // Other non-empty lines are copied as-is, and blank lines are dropped.
                if (DEPART_FILE_SINGLES.equals(readContent)) {
                    // 对分割线过后的开始新的字符收集
                    writer.flush();
                    writer.close();
                    writer = null;
                    f = createSyncFile(dir.getAbsolutePath());
                    mSyncDataFiles.add(f);
                    writer = new PrintWriter(new OutputStreamWriter(
                            new FileOutputStream(f)));
                } else if (!TextUtils.isEmpty(readContent)) {
                    // 表示读到的内容为非空字符串
                    writer.println(readContent);
                    // 判断此文件属性是否为json支持的文件
                    isJsonSupport = isJsonSupport ? isJsonSupport : readContent.trim().startsWith("{");
                }
            }
        } catch (Exception ex) {
            // Files written before a failure stay in the list and are still parsed.
            ex.printStackTrace();
        } finally {
            // Closes the last open file, which the loop never closes because no separator follows
            // it.
            if (writer != null) {
                try {
                    writer.flush();
                    writer.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    // 为同步数据创建临时文件
    private File createSyncFile(String rootPath) {
        // A random UUID name keeps files from one or many responses from overwriting each other.
        String sourceFilePath = rootPath + "/"
                + UUID.randomUUID().toString() + ".sync";
        File f = new File(sourceFilePath);
        try {
            f.createNewFile();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return f;
    }

    private void parseFileAndSave() {
        List<String> tables = new ArrayList<String>();
        for (File f : mSyncDataFiles) {
            HybridSyncParser parser = null;
            boolean isSuccess = false;
            // The single flag picks the format for every file, not per file.
            if(isJsonSupport) {
                parser = new HybridSyncParser(new SyncJsonParser());
                isSuccess = parser.parseJson(f);
            } else {
                parser = new HybridSyncParser(new SyncXmlParser());
                isSuccess = parser.parseXml(f);
            }
            String tableName = parser.getTableName();
            // Several files can name the same table, so each table is kept once and gets one
            // release and one event.
            if (tableName != null && !tables.contains(tableName)) {
                // 以唯一的方式存储取得的表格
                tables.add(tableName);
            }
            // A file that failed to parse stays on disk.
            if (isSuccess) {
                f.delete();
            }
        }
        for (String table : tables) {
            DataSyncManager.getInstance().releaseSyncingTable(table);
            EventBus.getDefault().post(new SyncFinishEvent(table));
        }
    }


}
