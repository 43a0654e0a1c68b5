package com.google.firebase.j;

final class b_2 implements com.google.firebase.components.g_2 {

  private static final b_2 a = new b_2();

  private b_2() {}

  /**
   * Returns the one shared instance. The factory keeps no state, so every caller can share it.
   */
  public static com.google.firebase.components.g_2 a() {
    return a;
  }

  @Override
  public Object a(com.google.firebase.components.e_2 container) {
    return new c_2(container.b(e_2.class), d_2.b());
  }
}
