package jp.co.zallavik.android.net;

import host.ServerTest;

import jp.co.zallavik.android.FileUtil;
import jp.co.zallavik.android.HashMapEX;
import jp.co.zallavik.android.ArrayUtil;
import jp.co.zallavik.android.io.HTTPRequestByteArrayOutputStream;
import jp.co.zallavik.android.io.StreamHTTPSupport;
import jp.co.zallavik.android.io.StreamUtil;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The SDK's HTTP client and the HTTP message helpers, as library calls. */
public class NetUtilTest extends ServerTest {
    @Test
    public void getPostSaveAndFetch() throws Exception {
        // Params set before a GET go into its query string, and the space arrives decoded on the
        // server.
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
        // In multipart mode each field and each file becomes its own part. The file is given no
        // name here, so its field name is used as the filename.
        upload.setMultipart(true);
        upload.setParam("title", "shot");
        upload.setFile("image", "PNGDATA".getBytes(), "image/png");
        upload.postString(server.url() + "/upload");
        String body = server.received("/upload").get(0).body;
        assertTrue(body, body.contains("Content-Disposition: form-data; name=\"title\"\r\n\r\nshot\r\n"));
        assertTrue(body, body.contains("name=\"image\"; filename=\"image\"\r\nContent-Type: image/png\r\n\r\nPNGDATA\r\n"));

        File saved = new File(host.activity.getFilesDir(), "dl/news.txt");
        // fetch saves the response body to the given file and returns true.
        assertTrue(NetUtil.fetch(server.url() + "/news", saved));
        assertEquals("GET /news", FileUtil.readString(saved.getPath()));
        // fetchHashtableEX parses the answer as a JSON object, and plain text gives null.
        assertEquals("Analytics ready for a 1",
                NetUtil.fetchHashtableEX(server.url() + "/app/param?appid=a&appver=1").getHashMapEX("log").getString("text"));
        assertNull(NetUtil.fetchHashtableEX(server.url() + "/news"));  // no JSON
    }

    @Test
    public void unreachableServerGivesNoAnswer() throws Exception {
        int port;
        // Binding to port 0 picks a free port, which is closed again so the connection is refused.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        NetUtil net = new NetUtil();
        assertNull(net.postString("http://127.0.0.1:" + port + "/app/event"));
        // A failed request leaves the response code at 0.
        assertEquals(0, net.getResponseCode());
        assertFalse(net.isSuccess());
        assertNull(NetUtil.fetchString("not a url"));
    }

    @Test
    public void answerCutShortIsNoAnswer() throws Exception {
        try (ServerSocket origin = new ServerSocket(0)) {
            Thread answers = new Thread(() -> {
                // Serves two connections: one for get and one for fetch.
                for (int i = 0; i < 2; i++) {
                    try (Socket s = origin.accept()) {
                        InputStream in = s.getInputStream();
                        // Each byte read is shifted into an int until the last four are CR LF CR
                        // LF, the end of the request header. The request body is not read.
                        for (int tail = 0; tail != 0x0d0a0d0a; tail = tail << 8 | in.read()) {
                            // the request's header
                        }
                        // The chunk header announces 0x20 = 32 bytes, but only 10 follow before
                        // the socket closes, so the answer is incomplete.
                        s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n20\r\n0123456789".getBytes("UTF-8"));
                    } catch (IOException e) {
                        return;
                    }
                }
            });
            answers.start();
            String url = "http://127.0.0.1:" + origin.getLocalPort() + "/news";
            // A cut-short answer gives null from get and false from fetch.
            assertNull(new NetUtil().get(url));
            assertFalse(NetUtil.fetch(url, new File(host.activity.getFilesDir(), "dl/cut.txt")));
        }
    }

    @Test
    public void postIsWholeOnceItsBodyIsInAndGoesOutOnce() throws Exception {
        // Content-Length says 11, and 'name=Ikaros' is exactly 11 bytes, so only the header plus
        // the body counts as a whole request.
        byte[] head = "POST /save HTTP/1.1\r\nContent-Type: application/x-www-form-urlencoded\r\nContent-Length: 11\r\n\r\n".getBytes("UTF-8");
        assertFalse(HTTPRequest.hasHTTPRequest(head));
        assertTrue(HTTPRequest.hasHTTPRequest(ArrayUtil.concat(head, "name=Ikaros".getBytes("UTF-8"))));

        ByteArrayOutputStream toLocal = new ByteArrayOutputStream();
        ByteArrayOutputStream toRemote = new ByteArrayOutputStream();
        // A listener proxy whose every method returns null, for a run where no callback result
        // matters.
        StreamHTTPSupport.SyncHTTPListener quiet = (StreamHTTPSupport.SyncHTTPListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {StreamHTTPSupport.SyncHTTPListener.class}, (p, m, a) -> null);
        String answer = "HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\nok";
        // syncHTTP is handed the header that was already read. It forwards that header, then the
        // body from the local input, to the remote output, and copies the remote answer to the
        // local output, with a timeout of 1000.
        StreamUtil.syncHTTP(new ByteArrayInputStream("name=Ikaros".getBytes("UTF-8")), toLocal,
                new ByteArrayInputStream(answer.getBytes("UTF-8")), toRemote, 1000, quiet, head);
        assertEquals(new String(head, "UTF-8") + "name=Ikaros", toRemote.toString("UTF-8"));  // the header once, then the body
        assertEquals(answer, toLocal.toString("UTF-8"));
    }

    @Test
    public void requestLineIsReplacedInPlace() {
        HTTPRequestByteArrayOutputStream request = new HTTPRequestByteArrayOutputStream();
        request.set("GET /a?x=1 HTTP/1.1\r\nHost: fleet.example\r\n\r\n".getBytes());
        // setPath replaces the path and its query in the request line and keeps the method and
        // version.
        assertTrue(request.setPath("/b".getBytes()));
        assertEquals("GET /b HTTP/1.1", request.getRequest());
        assertEquals("fleet.example", request.getHost());

        HTTPRequestByteArrayOutputStream lineOnly = new HTTPRequestByteArrayOutputStream();
        lineOnly.set("GET /a HTTP/1.1\r\n\r\n".getBytes());
        assertFalse(lineOnly.setPath("/b".getBytes()));  // no header line after the request line
        // When setPath fails, the request line is left as it was.
        assertEquals("GET /a HTTP/1.1", lineOnly.getRequest());
    }
}
