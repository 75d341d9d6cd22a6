package b.h.a;

/**
 * A bound statement that can be executed.
 */
public interface f_2 extends d_2 {

  /** Executes an insert; returns the new row ID, or -1 if it failed. */
  long Q1();

  /** Executes an update or delete; returns the number of rows changed. */
  int T();
}
