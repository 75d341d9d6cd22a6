/*
 * Builds Retrofit converters that use Gson to turn request objects into JSON bodies and JSON
 * response bodies back into objects. Each converter request looks up the Gson TypeAdapter for the
 * declared type. It then wraps that adapter with the shared Gson in b_2 for requests or c_2 for
 * responses.
 */
package i.p.a;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public final class a_2 extends Converter.Factory {
    /**
     * Create an instance using a default {@link Gson} instance for conversion.
     */
    public static a_2 d() {
        return e(new Gson());
    }

    /**
     * Create an instance using {@code gson} for conversion.
     */
    public static a_2 e(Gson gson) {
        return new a_2(gson);
    }

    private final Gson gson;

    private a_2(Gson gson) {
        // Rejecting null here guarantees that every converter built later holds a usable Gson.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type aType, Annotation[] aAnnotations,
        Annotation[] aMethodAnnotations, Retrofit aRetrofit)
    {
        // The annotations and Retrofit arguments are ignored, so the adapter depends only on the
        // declared type.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(aType));
        return new b_2<>(gson, adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type aType, Annotation[] annotations,
        Retrofit retrofit)
    {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(aType));
        return new c_2<>(gson, adapter);
    }
}
