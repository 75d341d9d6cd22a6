/*
 * Adds execution to the binding adapter. Q1 runs the statement as an insert and returns the new
 * row id. T runs it as an update or delete and returns the number of affected rows.
 */
package b.h.a.g;

import android.database.sqlite.SQLiteStatement;

import b.h.a.f_2;

class e_2 extends d_2 implements f_2 {

  private final SQLiteStatement statement;

  e_2(final SQLiteStatement statement) {
    super(statement);
    this.statement = statement;
  }

  @Override
  public long Q1() {
    return statement.executeInsert();
  }

  @Override
  public int T() {
    return statement.executeUpdateDelete();
  }
}
