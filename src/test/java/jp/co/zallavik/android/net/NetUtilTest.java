package jp.co.zallavik.android.net;

import host.ServerTest;

import jp.co.zallavik.android.FileUtil;
import jp.co.zallavik.android.HashMapEX;
import jp.co.zallavik.android.io.HTTPRequestByteArrayOutputStream;

import org.junit.Test;

import java.io.File;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The SDK's HTTP client and the HTTP message helpers, as library calls. */
public class NetUtilTest extends ServerTest {
    @Test
    public void getPostSaveAndFetch() throws Exception {
        NetUtil get = new NetUtil();
        get.setParam("page", 2);
        get.setParam("q", "sky high");
        assertEquals("GET /news", get.getString(server.url() + "/news"));
        assertEquals("sky high", server.received("/news").get(0).params.get("q"));
        assertEquals(200, get.getResponseCode());  // still known after the request ended
        assertTrue(get.isSuccess());

        NetUtil post = new NetUtil();
        HashMapEX form = new HashMapEX();
        form.set("name", "Ikaros");
        form.set("fleet", new HashMapEX("{\"ships\":\"12\"}"));  // a nested map is no form field
        post.setParam(form);
        assertEquals("POST /save name=Ikaros", post.postString(server.url() + "/save"));
        assertEquals("GET /news", post.getString(server.url() + "/news"));  // the form is not sent again

        NetUtil upload = new NetUtil();
        upload.setMultipart(true);
        upload.setParam("title", "shot");
        upload.setFile("image", "PNGDATA".getBytes(), "image/png");
        upload.postString(server.url() + "/upload");
        String body = server.received("/upload").get(0).body;
        assertTrue(body, body.contains("Content-Disposition: form-data; name=\"title\"\r\n\r\nshot\r\n"));
        assertTrue(body, body.contains("name=\"image\"; filename=\"image\"\r\nContent-Type: image/png\r\n\r\nPNGDATA\r\n"));

        File saved = new File(host.activity.getFilesDir(), "dl/news.txt");
        assertTrue(NetUtil.fetch(server.url() + "/news", saved));
        assertEquals("GET /news", FileUtil.readString(saved.getPath()));
        assertEquals("Analytics ready for a 1",
                NetUtil.fetchHashtableEX(server.url() + "/app/param?appid=a&appver=1").getHashMapEX("log").getString("text"));
        assertNull(NetUtil.fetchHashtableEX(server.url() + "/news"));  // no JSON
    }

    @Test
    public void unreachableServerGivesNoAnswer() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        NetUtil net = new NetUtil();
        assertNull(net.postString("http://127.0.0.1:" + port + "/app/event"));
        assertEquals(0, net.getResponseCode());
        assertFalse(net.isSuccess());
        assertNull(NetUtil.fetchString("not a url"));
    }

    @Test
    public void requestLineIsReplacedInPlace() {
        HTTPRequestByteArrayOutputStream request = new HTTPRequestByteArrayOutputStream();
        request.set("GET /a?x=1 HTTP/1.1\r\nHost: fleet.example\r\n\r\n".getBytes());
        assertTrue(request.setPath("/b".getBytes()));
        assertEquals("GET /b HTTP/1.1", request.getRequest());
        assertEquals("fleet.example", request.getHost());

        HTTPRequestByteArrayOutputStream lineOnly = new HTTPRequestByteArrayOutputStream();
        lineOnly.set("GET /a HTTP/1.1\r\n\r\n".getBytes());
        assertFalse(lineOnly.setPath("/b".getBytes()));  // no header line after the request line
        assertEquals("GET /a HTTP/1.1", lineOnly.getRequest());
    }
}
