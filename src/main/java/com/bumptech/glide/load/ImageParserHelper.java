/*
 * Asks a list of header parsers, in order, for an image's orientation or type and returns the
 * first definite answer. A stream without mark support is wrapped in a MarkableStream. The stream
 * is marked once with a read limit of 5242880 bytes (5 MiB). It is rewound after every parser, so
 * each parser reads from the same starting point.
 */
package com.bumptech.glide.load;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import pool.ArrayPool;

import streams.MarkableStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class ImageParserHelper {
    /**
     * Returns -1 for a null stream, for an empty parser list, or when every parser answers -1. An
     * IOException from a parser escapes only after the rewind has run.
     */
    public static int getOrientation(@NonNull ArrayPool arrayPool, @Nullable InputStream inputStream, @NonNull List<ImageHeaderParser> list) throws IOException {
        if (inputStream == null) {
            return -1;
        }
        InputStream markStream = inputStream;
        if (!markStream.markSupported()) {
            markStream = new MarkableStream(markStream, arrayPool);
        }
        // Each parser reads from the marked position and the stream is rewound after it.
        markStream.mark(5242880);
        for (ImageHeaderParser parser : list) {
            try {
                int orientation = parser.getOrientation(markStream, arrayPool);
                if (orientation != -1) {
                    return orientation;
                }
            } finally {
                // Runs on return and on exception alike, so the stream is always left at the mark,
                // whatever the outcome.
                markStream.reset();
            }
        }
        return -1;
    }

    @NonNull
    public static ImageHeaderParser.ImageType getType(@NonNull ArrayPool arrayPool, @Nullable InputStream inputStream, @NonNull List<ImageHeaderParser> list) throws IOException {
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        InputStream markStream = inputStream;
        if (!markStream.markSupported()) {
            markStream = new MarkableStream(markStream, arrayPool);
        }
        markStream.mark(5242880);
        for (ImageHeaderParser parser : list) {
            try {
                ImageHeaderParser.ImageType type = parser.getType(markStream);
                if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                    return type;
                }
            } finally {
                markStream.reset();
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
