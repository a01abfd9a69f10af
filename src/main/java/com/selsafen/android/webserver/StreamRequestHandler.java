package com.selsafen.android.webserver;

import android.net.Uri;
import android.util.Pair;

import com.lordemex.common.managers.DocumentsManager;
import com.lordemex.common.models.SecureDocModel;
import com.lordemex.common.video.SessionValidator;
import com.lordemex.common.virt.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.input.BoundedInputStream;
import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

@Deprecated
public class StreamRequestHandler implements HttpRequestHandler {

    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext httpContext) throws HttpException, IOException {
        Utils.logD("http", "StreamRequestHandler");
        log(request);

        Uri uri = Uri.parse(request.getRequestLine().getUri());
        String docId = uri.getQueryParameter("docId");
        String sessionToken = uri.getQueryParameter("sessionToken");

        // check session token
        if (SessionValidator.validateSession(docId, sessionToken)) {

            SecureDocModel doc = DocumentsManager.getInstance().getSecuredDoc(docId);

            if(doc != null) {
                InputStream in;
                File file = new File(doc.getAbsolutePath());
                long bytesToRead = file.length();

                Header[] rangeHeaders = request.getHeaders("Range");
                if (rangeHeaders.length > 0 && allowsSeeking(doc)){
                    // prepare InputStream to skip some bytes before reading
                    Pair<Long, Long> bounds = parseRangeHeaders(rangeHeaders, file.length());
                    if (bounds.first > bounds.second) {
                        response.setStatusLine(request.getProtocolVersion(), HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE, "Requested Range Not Satisfiable");
                        response.addHeader("Content-Range", String.format("bytes */%d", bytesToRead));
                        log(response);
                        return;
                    }
                    response.addHeader("Content-Range", String.format("bytes %d-%d/%d", bounds.first, bounds.second, bytesToRead));
                    InputStream inputStream = new FileInputStream(file);
                    in = new BoundedInputStream(new SkippingInputStream(inputStream, bounds.first), bounds.second - bounds.first + 1);
                    response.setStatusLine(request.getProtocolVersion(), HttpStatus.SC_PARTIAL_CONTENT, "Partial Content");
                    bytesToRead = bounds.second - bounds.first + 1;
                } else {
                    in = new FileInputStream(file);
                }


                if (allowsSeeking(doc)) response.addHeader("Accept-Ranges", "bytes");
                InputStreamEntity entity = new InputStreamEntity(in, bytesToRead);
                entity.setContentType(doc.getMimeType());
                response.setEntity(entity);
            }else{
                response.setStatusLine(request.getProtocolVersion(), HttpStatus.SC_NOT_FOUND, "File Not Found");
            }

        } else {
            response.setStatusLine(request.getProtocolVersion(), HttpStatus.SC_UNAUTHORIZED, "Invalid Sessions Token!");
        }

        log(response);
    }

    /**
     * Used to determine whether a doc accepts seek requests. Currently every doc does.
     * @param doc a doc of any extension type to determine whether or not it should accept seek requests.
     * @return true if the doc should allow seeking, false otherwise.
     */
    boolean allowsSeeking(SecureDocModel doc){
        doc.getMetadata();
        return true;
    }

    /**
     * Takes in a set of HTTP headers representing a range request and parses the last one.
     * @param headers the Range headers of the request.
     * @param fileLength the length of the requested file.
     * @return a pair representing the start and end ranges to read from the file.
     */
    private Pair<Long,Long> parseRangeHeaders(Header[] headers, long fileLength){
        String[] bounds = headers[headers.length - 1].getValue().split("=")[1].split("-");
        Long start = bounds[0].isEmpty() ? Math.max(0L, fileLength - Long.valueOf(bounds[1])) : Long.valueOf(bounds[0]);
        Long end;
        if (bounds.length > 1 && !bounds[0].isEmpty()){
            end = Long.valueOf(bounds[1]);
            if (end >= fileLength) end = fileLength - 1;
        }else{
            end = fileLength - 1;
        }
        return new Pair<Long, Long>(start, end);
    }

    /**
     * Logs all the headers of a request.
     * @param request the request to log headers for.
     */
    private void log(HttpRequest request){
        for (Header h : request.getAllHeaders()){
            Utils.logD("HEADER", String.format("%s: %s", h.getName(), h.getValue()));
        }
    }

    /**
     * Logs all the headers of a response.
     * @param response the response to log headers for.
     */
    private void log(HttpResponse response){
        for (Header h : response.getAllHeaders()){
            Utils.logD("RESPONSE HEADER", String.format("%s: %s", h.getName(), h.getValue()));
        }
    }

    /**
     * Input stream that skips a given number of bytes up front and again after each reset.
     */
    public class SkippingInputStream extends InputStream{
        InputStream in;
        long toSkip;

        public SkippingInputStream(InputStream in, long toSkip) throws IOException {
            this.toSkip = toSkip;
            this.in = in;
            in.skip(toSkip);
        }

        @Override
        public void reset() throws IOException {
            in.reset();
            in.skip(toSkip);
        }

        @Override
        public void close() throws IOException {
            in.close();
        }

        @Override
        public int available() throws IOException {
            return in.available();
        }

        @Override
        public void mark(int readlimit) {
            in.mark(readlimit);
        }

        @Override
        public boolean markSupported() {
            return in.markSupported();
        }

        @Override
        public int read() throws IOException {
            return in.read();
        }

        @Override
        public int read(byte[] buffer) throws IOException {
            return in.read(buffer);
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            return in.read(buffer, offset, length);
        }

        @Override
        public long skip(long byteCount) throws IOException {
            return in.skip(byteCount);
        }
    }
}
