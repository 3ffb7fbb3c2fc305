/*
 * Takes MySQLite through a full life cycle on the real file save.db in the activity's files
 * directory: open, create table, insert, read, update, delete, reopen, drop table and delete the
 * file. Each row holds 17 strings. insertData returns the new row id, 1 and then 2, and returns -1
 * for a row of the wrong length.
 */
package com.galdeno;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.GoogleActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MySQLiteTest {
    private static final String[] ROW1 = {"乾为天", "吉", "export1", "2026", "12", "15", "9", "30", "0",
            "1", "2", "3", "4", "5", "6", "1", "3"};
    private static final String[] ROW2 = {"坤为地", "平", "export2", "2025", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "10", "11", "0", "9"};

    @Test
    public void savesRowsInTheAppsOwnDatabase() {
        GoogleActivity activity = Robolectric.buildActivity(GoogleActivity.class).setup().get();
        MySQLite db = new MySQLite(activity);
        File file = new File(activity.getFilesDir(), "save.db");

        // Opening creates the database but no table, so isTableExists starts out false.
        db.openOrCreate();
        assertFalse(db.isTableExists());
        db.creatTable();
        assertTrue(db.isTableExists());
        assertEquals(1, db.insertData(ROW1));
        assertEquals(2, db.insertData(ROW2));
        // A row of two values is rejected with -1 rather than an exception.
        assertEquals(-1, db.insertData(new String[] {"too", "short"}));

        assertArrayEquals(new String[][] {ROW1, ROW2}, db.fetchAllData());
        assertArrayEquals(ROW2, db.fetchRow(2L));
        // An unknown id gives an array of full row length filled with nulls, not null and not an
        // empty array.
        assertArrayEquals(new String[ROW1.length], db.fetchRow(9L));
        // fetchData takes a row id and a column name.
        assertEquals("坤为地", db.fetchData(2, "title"));
        assertEquals(2, db.getRowNum());

        assertTrue(db.updateData(1, "title", "离为火"));
        assertEquals("离为火", db.fetchData(1, "title"));
        assertTrue(db.updateRow(2, ROW1));
        assertArrayEquals(ROW1, db.fetchRow(2L));
        assertTrue(db.deleteData(1L));
        // Deleting an id that is already gone returns false.
        assertFalse(db.deleteData(1L));
        assertEquals(1, db.getAllDataCur().getCount());

        // Closing and reopening shows that the deletion was written to the file.
        db.close();
        db.open();
        assertEquals(1, db.getRowNum());
        db.deleteTable();
        assertFalse(db.isTableExists());
        db.close();
        // The file outlives both close and the table drop; only deleteDataBase removes it.
        assertTrue(file.exists());
        db.deleteDataBase();
        assertFalse(file.exists());
    }
}
