/*
 * Checks that the converter factory from a_2.d() writes a request body as UTF-8 JSON and reads a
 * UTF-8 JSON response back into fields, with Retrofit running against a loopback MockWebServer.
 */
package i.p.a;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import okhttp3.mockwebserver.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import retrofit2.*;
import retrofit2.http.*;

@RunWith(RobolectricTestRunner.class)
public class ConverterTest {
    /**
     * Package-private fields with no accessors, so the converter must work on fields directly.
     */
    static class Msg { String text; int n; }
    interface Api { @POST("echo") Call<Msg> echo(@Body Msg m); }

    @Test public void jsonBothWaysAsUtf8() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"text\":\"Grüße, 世界\",\"n\":2}"));
        server.start(InetAddress.getLoopbackAddress(), 0);
        Msg out = new Msg();
        out.text = "héllo 你好";
        Msg in = new Retrofit.Builder().baseUrl(server.url("/")).addConverterFactory(a_2.d()).build()
            .create(Api.class).echo(out).execute().body();
        assertEquals("Grüße, 世界 2", in.text + " " + in.n);
        RecordedRequest req = server.takeRequest();
        assertEquals("application/json; charset=UTF-8", req.getHeader("Content-Type"));
        // The unset int field n is sent as 0, and the non-ASCII text is written as raw UTF-8, not
        // escaped.
        assertEquals("{\"text\":\"héllo 你好\",\"n\":0}", req.getBody().readUtf8());
        server.shutdown();
    }
}
