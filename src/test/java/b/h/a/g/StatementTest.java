/*
 * Wraps compiled statements in e_2 on an in-memory SQLite database, binds one value per column,
 * and checks the rows that INSERT OR IGNORE, UPDATE and DELETE leave behind.
 */
package b.h.a.g;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import b.h.a.f_2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatementTest {
    @Test public void insertUpdateDeleteWithEachBind() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE t (b BLOB, s TEXT UNIQUE, d REAL, n TEXT, l INTEGER)");
        f_2 ins = new e_2(db.compileStatement("INSERT OR IGNORE INTO t VALUES (?,?,?,?,?)"));
        ins.D0(1, new byte[] {1, 2});
        ins.O(2, "a");
        ins.f0(3, 1.5);
        ins.k1(4);
        ins.x0(5, 42);
        assertEquals(1, ins.Q1());
        // Bindings persist between runs, so the repeated 'a' hits the UNIQUE column and is
        // skipped, which makes the expected result -1; rebinding column 2 to 'b' then lets a
        // second row in.
        assertEquals(-1, ins.Q1()); // ignored: s is unique
        ins.O(2, "b");
        assertEquals(2, ins.Q1());
        f_2 upd = new e_2(db.compileStatement("UPDATE t SET s = ? WHERE s = ?"));
        upd.O(1, "c");
        upd.O(2, "a");
        assertEquals(1, upd.T());
        Cursor c = db.rawQuery("SELECT b, d, n, l FROM t WHERE s = 'c'", null);
        assertTrue(c.moveToFirst());
        assertArrayEquals(new byte[] {1, 2}, c.getBlob(0));
        assertEquals(1.5, c.getDouble(1), 0);
        // Column n was left null while the others carry the bound values, read back from the row
        // renamed from 'a' to 'c'.
        assertTrue(c.isNull(2));
        assertEquals(42, c.getLong(3));
        f_2 del = new e_2(db.compileStatement("DELETE FROM t WHERE l = ?"));
        del.x0(1, 42);
        // Both rows kept l = 42 from the shared binding, so the delete removes 2.
        assertEquals(2, del.T());
    }
}
