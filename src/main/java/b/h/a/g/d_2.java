/*
 * Adapts an SQLiteProgram to the b.h.a.d_2 binding interface. Each bind and close call is
 * forwarded unchanged to the wrapped program.
 */
package b.h.a.g;

import android.database.sqlite.SQLiteProgram;

class d_2 implements b.h.a.d_2 {

  /**
   * Parameter indices are passed straight through, so callers must use SQLite's 1-based positions.
   */
  private final SQLiteProgram program;

  d_2(final SQLiteProgram program) {
    this.program = program;
  }

  @Override
  public void D0(final int index, final byte[] value) {
    program.bindBlob(index, value);
  }

  @Override
  public void O(final int index, final String value) {
    program.bindString(index, value);
  }

  @Override
  public void close() {
    program.close();
  }

  @Override
  public void f0(final int index, final double value) {
    program.bindDouble(index, value);
  }

  @Override
  public void k1(final int index) {
    program.bindNull(index);
  }

  @Override
  public void x0(final int index, final long value) {
    program.bindLong(index, value);
  }
}
