/*
 * Streams the file through an XmlPullParser. The table name comes from the name attribute of a
 * table element, and each row element's attributes become one ContentValues; text and end tags are
 * skipped. The collected rows go to SyncRowWriter, and its result is returned. Parse or I/O errors
 * are printed and give false.
 */
package com.alrolix.supervise.gty.sync;

import android.content.ContentValues;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Parses one XML section of a sync response, &lt;table name="NAME"&gt;&lt;row COLUMN="value"
 * .../&gt;...&lt;/table&gt;, and writes its rows into the table.
 */
public class SyncXmlParser implements ISyncXmlParser {

    private String mTableName;

    @Override
    public boolean parseXml(File file) {
        try {
            InputStream in = new FileInputStream(file);
            List<ContentValues> rows = new ArrayList<ContentValues>();
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event != XmlPullParser.START_TAG) {
                        continue;
                    }
                    if ("table".equals(parser.getName())) {
                        // If several table elements appear, the last name wins, and all rows go to
                        // that table.
                        mTableName = parser.getAttributeValue(null, "name");
                    } else if ("row".equals(parser.getName())) {
                        ContentValues row = new ContentValues();
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            // Every attribute becomes a string column value; SyncRowWriter later
                            // drops columns the table lacks.
                            row.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                        }
                        rows.add(row);
                    }
                }
            } finally {
                // Closed in finally, so the file is released even when parsing throws.
                in.close();
            }
            // Without a table element, mTableName keeps any earlier value; when that is null the
            // writer returns false.
            return SyncRowWriter.write(mTableName, rows);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public String getTableName() {
        return mTableName;
    }
}
