package retrofit2.converter.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Converter factory that writes request bodies and reads response bodies through a
 * {@link Gson} instance. It accepts every type it is asked for.
 */
public final class GsonConverterFactory extends Converter.Factory {
  /**
   * Creates an instance backed by a default {@link Gson} instance.
   */
  public static GsonConverterFactory create() {
    // A default Gson leaves null fields out of request bodies and leaves model fields at their
    // defaults when a key is absent.
    return create(new Gson());
  }

  /**
   * Creates an instance backed by {@code gson}.
   */
  public static GsonConverterFactory create(Gson gson) {
    // Passing null fails here, in the constructor, with a NullPointerException rather than on the
    // first request.
    return new GsonConverterFactory(gson);
  }

  private final Gson gson;

  private GsonConverterFactory(Gson gson) {
    // Rejecting null here lets both converter methods use gson without checking it again.
    if (gson == null) throw new NullPointerException("gson == null");
    this.gson = gson;
  }

  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                             Retrofit retrofit) {
    // The adapter is looked up once, when the converter is created. A type the gson instance
    // cannot handle therefore fails here, not on each response.
    TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
    // Neither the annotations nor retrofit are read, so the tests can pass empty arrays and null.
    return new GsonResponseBodyConverter<>(gson, adapter);
  }

  @Override
  public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                               Annotation[] methodAnnotations, Retrofit retrofit) {
    // The request-body side uses the same adapter lookup, paired with GsonRequestBodyConverter for
    // writing instead of GsonResponseBodyConverter for reading.
    TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
    return new GsonRequestBodyConverter<>(gson, adapter);
  }
}
