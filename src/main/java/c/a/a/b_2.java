package c.a.a;

import a.aa;
import a.u;

import c.e;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

final class b_2<T> implements e {
  private static final u MEDIA_TYPE = u.a("application/json; charset=UTF-8");
  private static final Charset UTF_8 = Charset.forName("UTF-8");

  private final com.google.a.e gson;
  private final com.google.a.r<T> adapter;

  b_2(com.google.a.e gson, com.google.a.r<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override public Object a(Object value) throws IOException {
    return b((T) value);
  }

  public aa b(T value) throws IOException {
    b.c_2 buffer = new b.c_2();
    // The writer encodes UTF-8 to match the charset declared in MEDIA_TYPE. Changing one without
    // the other would mislabel the body.
    OutputStreamWriter writer = new OutputStreamWriter(buffer.d(), UTF_8);
    com.google.a.d.c_2 jsonWriter = gson.newJsonWriter(writer);
    adapter.write(jsonWriter, value);
    // Closing flushes any buffered characters into the buffer, so they must be written before its
    // contents are read on the next line.
    jsonWriter.close();
    return aa.a(MEDIA_TYPE, buffer.p());
  }
}
