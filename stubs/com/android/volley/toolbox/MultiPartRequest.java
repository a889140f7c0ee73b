// Stand-in for a MultiPartRequest in Volley's toolbox package (in no Volley release): POSTs the params and files as a multipart/form-data body.
package com.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MultiPartRequest extends Request<String> {
    private static final String CRLF = "\r\n";

    private final Response.Listener<String> listener;
    private final Map<String, File> files;
    private final Map<String, String> params;
    private final String boundary = "----MultiPart" + UUID.randomUUID().toString().replace("-", "");

    public MultiPartRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
                            HashMap<String, File> files, Map<String, String> params) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.files = files == null ? new HashMap<String, File>() : files;
        this.params = params == null ? new HashMap<String, String>() : params;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    /** One part per param, then one part per file, each file sent under its own name. */
    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                write(body, "--" + boundary + CRLF
                        + "Content-Disposition: form-data; name=\"" + param.getKey() + "\"" + CRLF
                        + "Content-Type: text/plain; charset=" + getParamsEncoding() + CRLF + CRLF);
                write(body, param.getValue());
                write(body, CRLF);
            }
            for (Map.Entry<String, File> file : files.entrySet()) {
                write(body, "--" + boundary + CRLF
                        + "Content-Disposition: form-data; name=\"" + file.getKey()
                        + "\"; filename=\"" + file.getValue().getName() + "\"" + CRLF
                        + "Content-Type: application/octet-stream" + CRLF + CRLF);
                copy(file.getValue(), body);
                write(body, CRLF);
            }
            write(body, "--" + boundary + "--" + CRLF);
        } catch (IOException e) {
            throw new IllegalStateException("cannot build the multipart body", e);
        }
        return body.toByteArray();
    }

    private void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(getParamsEncoding()));
    }

    private static void copy(File file, ByteArrayOutputStream out) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String text;
        try {
            text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            text = new String(response.data);
        }
        return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
