/*
 * close is redeclared without IOException, so callers can close these in try-with-resources
 * without a catch.
 */
package b.h.a;

import java.io.Closeable;

/**
 * Binds SQLite statement parameters by 1-based index.
 */
public interface d_2 extends Closeable {

  void D0(int index, byte[] value);

  void O(int index, String value);

  @Override
  void close();

  void f0(int index, double value);

  void k1(int index);

  void x0(int index, long value);
}
