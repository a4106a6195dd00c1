package c.a.a;

import a.ac;

import c.e;

import java.io.IOException;

final class c_2<T> implements e<ac, T> {
  private final com.google.a.e gson;
  private final com.google.a.r<T> adapter;

  c_2(com.google.a.e gson, com.google.a.r<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override public T a(ac value) throws IOException {
    com.google.a.d.a_2 jsonReader = gson.newJsonReader(value.e());
    try {
      return adapter.read(jsonReader);
    } finally {
      value.close();
    }
  }
}
