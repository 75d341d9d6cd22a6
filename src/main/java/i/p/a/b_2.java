/*
 * Serializes one object as UTF-8 JSON into an in-memory okio Buffer and returns those bytes as a
 * request body typed application/json.
 */
package i.p.a;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

final class b_2<T> implements Converter<T, RequestBody> {
    private static final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");
    private static final Charset   UTF_8 = Charset.forName("UTF-8");

    private final Gson           gson;
    private final TypeAdapter<T> adapter;

    b_2(Gson aGson, TypeAdapter<T> aAdapter) {
        gson = aGson;
        adapter = aAdapter;
    }

    @Override
    public RequestBody convert(T obj)
        throws IOException
    {
        Buffer arBuffer = new Buffer();
        OutputStreamWriter arWriter = new OutputStreamWriter(arBuffer.outputStream(), UTF_8);
        JsonWriter jsonWriter = gson.newJsonWriter(arWriter);
        adapter.write(jsonWriter, obj);
        // Closing flushes the JsonWriter and the OutputStreamWriter into the buffer; without this,
        // encoded characters could stay in the writer and be missing from the body.
        jsonWriter.close();
        // readByteString drains the buffer into an immutable copy that the request body holds.
        return RequestBody.create(MEDIA_TYPE, arBuffer.readByteString());
    }
}
