/*
 * Reads a response body's character stream as JSON and turns it into a T through the Gson adapter.
 */
package i.p.a;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import okhttp3.ResponseBody;

import retrofit2.Converter;

import java.io.IOException;

final class c_2<T> implements Converter<ResponseBody, T> {
    private final Gson           gson;
    private final TypeAdapter<T> adapter;

    c_2(Gson aGson, TypeAdapter<T> aAdapter) {
        gson = aGson;
        adapter = aAdapter;
    }

    @Override
    public T convert(ResponseBody value)
        throws IOException
    {
        JsonReader jsonReader = gson.newJsonReader(value.charStream());
        try {
            return adapter.read(jsonReader);
        } finally {
            // The body is closed whether parsing returns or throws.
            value.close();
        }
    }
}
