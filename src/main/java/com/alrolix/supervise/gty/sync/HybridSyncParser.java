/*
 * Wraps one parser of either kind behind both interfaces. The constructor chosen decides which
 * parser is set. The parse method of the other kind returns false because its parser is null, and
 * getTableName asks the wrapped parser.
 */
package com.alrolix.supervise.gty.sync;

import java.io.File;

/**
 * Parses a sync file with the JSON or the XML parser it wraps.
 */
public class HybridSyncParser implements ISyncJsonParser, ISyncXmlParser {

    private ISyncJsonParser mJsonParser;
    private ISyncXmlParser mXmlParser;

    public HybridSyncParser(ISyncJsonParser jsonParser) {
        mJsonParser = jsonParser;
    }

    public HybridSyncParser(ISyncXmlParser xmlParser) {
        mXmlParser = xmlParser;
    }

    @Override
    public boolean parseJson(File file) {
        return mJsonParser != null && mJsonParser.parseJson(file);
    }

    @Override
    public boolean parseXml(File file) {
        return mXmlParser != null && mXmlParser.parseXml(file);
    }

    @Override
    public String getTableName() {
        // Prefers the JSON parser's name; a parser sets its table name only while a parse runs.
        return mJsonParser != null ? mJsonParser.getTableName() : mXmlParser.getTableName();
    }
}
