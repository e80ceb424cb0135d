package com.weldalix.arabti.model

import android.content.Context
import com.j256.ormlite.dao.Dao

/**
 * Reads and writes the history rows through the app's database helper.
 */
class CacheFileDao(context: Context?) {
    /**
     * Every dao goes through the shared helper, so all instances use the one database.
     */
    private val dao: Dao<CacheFile, Int> = DatabaseHelp.getHelp(context).getDao(CacheFile::class.java)

    fun add(cacheFile: CacheFile) {
        dao.create(cacheFile)
    }

    /**
     * The row is matched by its id, so it must have been read from the database.
     */
    fun delete(cacheFile: CacheFile?) {
        dao.delete(cacheFile)
    }

    fun queryForAll(): List<CacheFile>? {
        return dao.queryForAll()
    }
}
