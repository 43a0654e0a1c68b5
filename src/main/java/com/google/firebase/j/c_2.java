package com.google.firebase.j;

import com.google.firebase.components.n;

import java.util.Iterator;
import java.util.Set;

/**
 * An implementation of {@link g_2} which yields a string containing the name/version pairs of
 * one or more libraries.
 */
public class c_2 implements g_2 {

  private final String a;
  private final d_2 b;

  /**
   * Creates an instance which will yield a single string containing the versions of the given
   * set of libraries, followed by the versions currently held by the given registry.
   */
  c_2(
      Set<e_2> libraryVersions, d_2 registry) {
    // The library part is formatted once here. Only the registry part is read again on each call.
    this.a = a(libraryVersions);
    this.b = registry;
  }

  public static com.google.firebase.components.d_2<g_2> b() {
    com.google.firebase.components.d_2.b_2 builder = com.google.firebase.components.d_2.a(g_2.class);
    builder.a(n.c(e_2.class));
    builder.a(b_2.a());
    return builder.b();
  }

  @Override
  public String a() {
    // An empty registry yields the library string alone, with no trailing space. Otherwise a
    // single space joins the two parts.
    if (b.a().isEmpty()) {
      return a;
    }
    return a + " " + a(b.a());
  }

  /**
   * Writes each entry as a()/b() in the set's iteration order, separated by single spaces. For
   * example, two entries give "x/1 y/2", and an empty set gives an empty string.
   */
  private static String a(Set<e_2> libraryVersions) {
    StringBuilder userAgentBuilder = new StringBuilder();
    for (Iterator<e_2> it = libraryVersions.iterator(); it.hasNext(); ) {
      e_2 libraryVersion = it.next();
      userAgentBuilder.append(libraryVersion.a());
      userAgentBuilder.append('/');
      userAgentBuilder.append(libraryVersion.b());
      if (it.hasNext()) {
        userAgentBuilder.append(' ');
      }
    }
    return userAgentBuilder.toString();
  }
}
