package com.altano.appresource.util;

import android.app.Application;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Source;
import okio.Okio;

public class RequestBodyUtil {

    private static Application context;

    private static RequestBody create(final MediaType mediaType, final InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return mediaType;
            }

            // The length of a content stream is not known in advance, so it is reported as unknown.
            @Override
            public long contentLength() {
                return -1;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    // Closing the source in finally also closes the wrapped input stream, so each
                    // body supplies its bytes for a single write.
                    source = Okio.source(inputStream);
                    sink.writeAll(source);
                } finally {
                    Util.closeQuietly(source);
                }
            }
        };
    }


    private static InputStream getInputStreamByUri(Uri uri) {
        InputStream inputStream = null;
        try {
            // If the resolver cannot open the uri, the exception is only printed and null is
            // returned. The public create then returns null instead of a body.
            inputStream = context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return inputStream;
    }


    public static void init(Application _context) {
        context = _context;
    }

    private static RequestBody create(MediaType mediaType, Uri uri) {
        return create(mediaType, getInputStreamByUri(uri));
    }


    public static RequestBody create(MediaType mediaType, String path) {
        if (path.startsWith("content://")) {
            return create(mediaType, Uri.parse(path));
        } else {
            return RequestBody.create(mediaType, new File(path));
        }
    }
}
