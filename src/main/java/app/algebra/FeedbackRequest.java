/*
 * Sends the feedback message as a form-style POST to the feedback_url resource and turns the reply
 * into a string with an optional Volley cache entry. getBody percent-encodes the message as UTF-8
 * bytes and joins it with fixed fields and the activity's subject; parseNetworkResponse stores the
 * status code and raw bytes on the activity, decodes the body by the header charset and derives
 * cache expiry from Date, Cache-Control, Expires, Last-Modified and ETag.
 */
package app.algebra;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.solvilin.www.differentiationcalculator.FeedbackActivity;
import com.solvilin.www.differentiationcalculator.R;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * feedback request to send data to server: a POST to the R.string.feedback_url setting
 */
public final class FeedbackRequest extends StringRequest {
    /**
     * Read for the message text and subject, and written with the status code and raw reply bytes.
     */
    public final FeedbackActivity activity;

    public FeedbackRequest(FeedbackActivity activity,
                           FeedbackActivityRef listener,
                           FeedbackActivityRef errorListener) {
        // The target URL is read from resources once, when the request is built.
        super(Request.Method.POST, activity.getString(R.string.feedback_url), listener, errorListener);
        this.activity = activity;
    }

    @Override
    public final byte[] getBody() {
        // Stays empty when the field has no text, so only the fixed fields and an empty message
        // are sent.
        String message = "";
        if(activity.feedbackText != null) {
            if(activity.feedbackText.getText() != null) {
                message = activity.feedbackText.getText().toString();
            }
            // Percent-encode every character as its UTF-8 bytes
            String encoded = "";
            // codePoints joins surrogate pairs, so a character beyond the 16-bit range is encoded
            // once as four bytes rather than as two halves.
            for (int code : message.codePoints().toArray()) {
                String encodedChar;
                if (code <= 127) {
                    // Every ASCII character is escaped too, letters included, in lower-case hex:
                    // 'A' (65) gives "%41", and a newline (10) needs the padding zero to give
                    // "%0a".
                    encodedChar = (code < 16 ? "%0" : "%") + Integer.toHexString(code);
                } else if (code <= 2047) {
                    // Two-byte form: 'é' (233) gives 233 >> 6 = 3, plus 192 is c3, and 233 & 0x3f
                    // = 41, plus 128 is a9, so "%c3%a9".
                    encodedChar = "%" + Integer.toHexString((code >> 6) + 192)
                            + "%" + Integer.toHexString((code & 0x3f) + 128);
                } else if (code <= 65535) {
                    // Three-byte form: '€' (8364) gives "%e2%82%ac".
                    encodedChar = "%" + Integer.toHexString((code >> 12) + 224)
                            + "%" + Integer.toHexString((code >> 6 & 0x3f) + 128)
                            + "%" + Integer.toHexString((code & 0x3f) + 128);
                } else if (code <= 2097151) {
                    encodedChar = "%" + Integer.toHexString((code >> 18) + 240)
                            + "%" + Integer.toHexString((code >> 12 & 0x3f) + 128)
                            + "%" + Integer.toHexString((code >> 6 & 0x3f) + 128)
                            + "%" + Integer.toHexString((code & 0x3f) + 128);
                } else {
                    encodedChar = "";
                }
                encoded = encoded + encodedChar;
            }
            return ("email=diffcal&subject=" + activity.subject +
                    "&message=" + encoded +
                    "&messageSubmit=Submit")
                    .getBytes();
        } else {
            // Without a feedback field the request still goes out, with an empty body.
            return "".getBytes();
        }
    }

    @Override
    public final Response<String> parseNetworkResponse(NetworkResponse response) {
        Map<String, String> headers = response.headers;
        activity.statusCode = response.statusCode;
        activity.responseData = response.data;
        // <editor-fold defaultstate="collapsed" desc="Define response string">
        String responseString;
        try {
            // Decodes with the charset Volley reads from the Content-Type header; an unsupported
            // name falls back to the platform default.
            responseString = new String(response.data,
                    HttpHeaderParser.parseCharset(headers));
        } catch (UnsupportedEncodingException e) {
            responseString = new String(response.data);
        }
        // </editor-fold>
        long now = System.currentTimeMillis();
        if (headers == null) {
            return Response.success(responseString, null);
        }
        // <editor-fold defaultstate="collapsed" desc="Parse headers">
        long serverDate = 0;
        long lastModified = 0;
        long serverExpires = 0;
        long softExpire = 0;
        long finalExpire = 0;
        long maxAge = 0;
        long staleWhileRevalidate = 0;
        boolean hasCacheControl = false;
        boolean mustRevalidate = false;

        String serverEtag = null;
        String headerValue;

        headerValue = headers.get("Date");
        if (headerValue != null) {
            serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
        }

        headerValue = headers.get("Cache-Control");
        boolean handleCache = true;
        if (headerValue != null) {
            hasCacheControl = true;
            // Directives are comma-separated and trimmed, so "max-age=60, must-revalidate" yields
            // "max-age=60" and "must-revalidate".
            String[] tokens = headerValue.split(",", 0);
            for (int i = 0; i < tokens.length; i++) {
                String token = tokens[i].trim();
                if (token.equals("no-cache") || token.equals("no-store")) {
                    // The response must not be cached
                    handleCache = false;
                    // no-cache or no-store stops the scan, so later directives are ignored, and
                    // handleCache false leaves the entry null.
                    break;
                } else if (token.startsWith("max-age=")) {
                    try {
                        // A malformed number leaves the value at 0; the same holds for
                        // stale-while-revalidate.
                        maxAge = Long.parseLong(token.substring(8));
                    } catch (Exception e) {
                        // do nothing
                    }
                } else if (token.startsWith("stale-while-revalidate=")) {
                    try {
                        staleWhileRevalidate = Long.parseLong(token.substring(23));
                    } catch (Exception e) {
                        // do nothing
                    }
                } else if (token.equals("must-revalidate") ||
                        token.equals("proxy-revalidate")) {
                    mustRevalidate = true;
                }
            }
        }

        headerValue = headers.get("Expires");
        if (headerValue != null) {
            serverExpires = HttpHeaderParser.parseDateAsEpoch(headerValue);
        }

        headerValue = headers.get("Last-Modified");
        if (headerValue != null) {
            lastModified = HttpHeaderParser.parseDateAsEpoch(headerValue);
        }

        serverEtag = headers.get("ETag");

        // Cache-Control takes precedence over an Expires header, even if both exist and Expires
        // is more restrictive.
        if (hasCacheControl) {
            // With max-age=60 and stale-while-revalidate=30 the soft expiry is now + 60000 ms and
            // the hard one now + 90000 ms; must-revalidate makes both now + 60000.
            softExpire = now + maxAge * 1000;
            finalExpire = mustRevalidate
                    ? softExpire
                    : softExpire + staleWhileRevalidate * 1000;
        } else if (serverDate > 0 && serverExpires >= serverDate) {
            // Expires counts only with a known Date not later than it, and the server's own
            // difference is added to the local clock: Date at 1000 ms and Expires at 61000 ms give
            // now + 60000.
            softExpire = now + (serverExpires - serverDate);
            finalExpire = softExpire;
        }
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="Initialize cache entry">
        Cache.Entry entry = null;
        // An entry is built even when both expiries stayed 0, as happens when neither
        // Cache-Control nor a usable Expires is present.
        if (handleCache) {
            entry = new Cache.Entry();
            entry.data = response.data;
            entry.etag = serverEtag;
            entry.softTtl = softExpire;
            entry.ttl = finalExpire;
            entry.serverDate = serverDate;
            entry.lastModified = lastModified;
            entry.responseHeaders = headers;
            entry.allResponseHeaders = response.allHeaders;
        }
        // </editor-fold>

        return Response.success(responseString, entry);
    }
}
