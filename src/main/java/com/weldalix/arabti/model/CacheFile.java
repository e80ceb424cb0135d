/*
 * Maps one history row to the cache_file_info table through ORMLite field annotations. Other code
 * reads and fills the row only through the getters and setters.
 */
package com.weldalix.arabti.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One row of the translation history: the source text or picture, its result and when it was made.
 */
@DatabaseTable(tableName = "cache_file_info")
public class CacheFile {
    /**
     * ORMLite assigns this id when the row is created and uses it to find the row on delete.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String name;
    @DatabaseField
    private String result;
    @DatabaseField
    private String filePath;
    /**
     * Stored as free text rather than a date type; nothing here checks its format or orders rows
     * by it.
     */
    @DatabaseField
    private String time;
    @DatabaseField
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
