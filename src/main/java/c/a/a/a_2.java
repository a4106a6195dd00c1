package c.a.a;

import a.aa;
import a.ac;

import c.e;
import c.m;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Converter factory that writes request bodies and reads response bodies through a
 * {@link com.google.a.e} instance. It accepts every type it is asked for.
 */
public final class a_2 extends e.a_2 {
  /**
   * Creates an instance backed by a default {@link com.google.a.e} instance.
   */
  public static a_2 a() {
    return a(new com.google.a.e());
  }

  /**
   * Creates an instance backed by {@code gson}.
   */
  public static a_2 a(com.google.a.e gson) {
    return new a_2(gson);
  }

  private final com.google.a.e gson;

  private a_2(com.google.a.e gson) {
    // Rejecting null here lets both converter methods use gson without checking it again.
    if (gson == null) throw new NullPointerException("gson == null");
    this.gson = gson;
  }

  @Override
  public e<ac, ?> a(Type type, Annotation[] annotations,
                                                             m retrofit) {
    // The adapter is looked up once, when the converter is created. A type the gson instance
    // cannot handle therefore fails here, not on each response.
    com.google.a.r<?> adapter = gson.getAdapter(com.google.a.c.a_2.get(type));
    return new c_2<>(gson, adapter);
  }

  @Override
  public e<?, aa> a(Type type, Annotation[] parameterAnnotations,
                                                               Annotation[] methodAnnotations, m retrofit) {
    // The request-body side uses the same adapter lookup, paired with b_2 for writing instead of
    // c_2 for reading.
    com.google.a.r<?> adapter = gson.getAdapter(com.google.a.c.a_2.get(type));
    return new b_2<>(gson, adapter);
  }
}
