/*
 * Reads the whole file as one UTF-8 string and parses it as a JSON object. Each row object is
 * copied into ContentValues, with every value as a string or null, and the list goes to
 * SyncRowWriter, whose result is returned. Any parse or I/O error is printed and gives false.
 */
package com.alrolix.supervise.gty.sync;

import android.content.ContentValues;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses one JSON section of a sync response, {"table": NAME, "rows": [{COLUMN: value, ...}]},
 * and writes its rows into the table.
 */
public class SyncJsonParser implements ISyncJsonParser {

    private String mTableName;

    @Override
    public boolean parseJson(File file) {
        try {
            Scanner scanner = new Scanner(file, "UTF-8");
            // The \A delimiter matches only at the start of the input, so next() returns the whole
            // file as one token. An empty file makes next() throw, which the catch below turns
            // into false.
            JSONObject section = new JSONObject(scanner.useDelimiter("\\A").next());
            scanner.close();
            // Set before the rows are read, so getTableName reports the table even when a later
            // step fails.
            mTableName = section.getString("table");
            JSONArray rows = section.getJSONArray("rows");
            List<ContentValues> values = new ArrayList<ContentValues>();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                ContentValues rowValues = new ContentValues();
                Iterator<String> keys = row.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // getString turns numbers and booleans into text, so 12 becomes "12". A JSON
                    // null is stored as SQL NULL, not as the string "null".
                    rowValues.put(key, row.isNull(key) ? null : row.getString(key));
                }
                values.add(rowValues);
            }
            return SyncRowWriter.write(mTableName, values);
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
