/*
 * SQLiteOpenHelper opens the database file and calls onCreate the first time to create the carichi
 * table. open must run before database is read; until then the lateinit property throws
 * UninitializedPropertyAccessException.
 */
package model

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The user's own loads: database "carichi_predefiniti", table "carichi" (_id, nome, potenza).
 */
class DatabaseHelper(context: Context) : SQLiteOpenHelper(context, "carichi_predefiniti", null, 1) {
    lateinit var database: SQLiteDatabase

    fun open() {
        // writableDatabase creates the file and runs onCreate on first use. It throws
        // SQLiteException when the database cannot be opened.
        database = writableDatabase
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE carichi(_id INTEGER PRIMARY KEY AUTOINCREMENT, nome TEXT, potenza INTEGER)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }
}
