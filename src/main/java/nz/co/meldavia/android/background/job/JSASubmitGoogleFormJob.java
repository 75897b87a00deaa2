/*
 * Submits rows of values to a Google Forms endpoint as URL-encoded POSTs. submit reads the form
 * key and either one row or a list of rows from the bundle. A list is mapped concurrently through
 * submitValues, each row yielding a success flag; a single row is posted directly. The results
 * come back as a Result holding an overall success flag and optional per-row flags.
 */
package nz.co.meldavia.android.background.job;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import nz.co.meldavia.android.background.JSABackgroundJob;
import nz.co.meldavia.android.util.JSAArrayUtil;
import nz.co.meldavia.android.util.JSALogUtil;
import nz.co.meldavia.android.util.JSAObjectUtil;
import nz.co.meldavia.android.util.JSAThreadUtil;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * A background job to submit google forms. It can submit a single row of values, or many rows,
 * submitting them concurrently.
 */
public class JSASubmitGoogleFormJob extends JSABackgroundJob.SimpleBackgroundJob {
    @Override
    public Object execute(Context context, Bundle param, Handler updateHandler) throws Exception {
        return submit(context, param, updateHandler);
    }

    @Override
    public final Object onFailure(Context context, Exception e) {
        return new Result(false);
    }

    public Result submit(Context context, Bundle param, Handler updateHandler) throws Exception {
        final String formKey = param.getString("form_key");
        final String[] rowValues = (String[]) param.getSerializable("row_values");
        final List<String[]> rows = (List<String[]>) param.getSerializable("rows");
        // A missing key reads as 0 through Bundle.getInt.
        final int maxThreadCount = param.getInt("max_thread_count");

        // ensure some parameters were specified
        if (formKey == null) throw new IllegalArgumentException();
        if (rowValues == null && rows == null) throw new IllegalArgumentException();

        // ensure parameters are not empty
        if (rowValues != null && (rowValues.length == 0)) throw new IllegalArgumentException();
        if (rows != null && (rows.size() == 0)) throw new IllegalArgumentException();

        // When both keys are present, rows wins and row_values is ignored.
        if (rows != null) {
            List<Boolean> results = JSAThreadUtil.mapConcurrently(rows, new JSAArrayUtil.MapFunction<String[], Boolean>() {
                @Override
                public final Boolean map(String[] values) {
                    // Any exception in a row is logged and reported as false, so one failing row
                    // does not stop the others.
                    Boolean result = false;
                    try {
                        result = JSASubmitGoogleFormJob.submitValues(formKey, values).success;
                    } catch (Exception e) {
                        logError(e);
                    }
                    return result;
                }
            }, maxThreadCount, JSASubmitGoogleFormJob.class.getSimpleName());

            // work out overall result, and result flags
            boolean hasFailure = (results.indexOf(Boolean.FALSE) != -1);
            return new Result(!hasFailure, JSAArrayUtil.toBooleanArray(results));
        } else {
            // Unlike the multi-row path, exceptions here propagate out of submit.
            return submitValues(formKey, rowValues);
        }
    }

    private static Result submitValues(String formKey, String[] values) throws ClientProtocolException, IOException {
        // format values into names
        final String BASE_NAME = "entry.%d.single";
        // Each value is named by its index, so the value at index i is sent as entry.i.single.
        List<NameValuePair> nameValuePairs = JSAArrayUtil.mapIndexed(values, new JSAArrayUtil.MapIndexedFunction<String, NameValuePair>() {
            @Override
            public final NameValuePair map(String s, int index) {
                String name = String.format(BASE_NAME, index);
                return new BasicNameValuePair(name, s);
            }
        });

        // build request
        final String REQUEST_URL = String.format("https://spreadsheets.google.com/spreadsheet/formResponse?hl=en_US&formkey=%s", formKey);
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(REQUEST_URL);

        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs);
        post.setEntity(entity);

        // execute
        client.execute(post);

        // Success here only means execute returned without throwing; the response is not read.
        return new Result(true);
    }

    protected static void logError(Exception e) {
        JSALogUtil.logError("error submitting google form", e);
    }

    public static class Result {
        /**
         * Package-private rather than private, so submit can read it from each row's result.
         */
        final boolean success;
        /**
         * Per-row outcomes, in the order of the results list; null for a single-row submit.
         */
        private final boolean[] flags;

        public Result(boolean success) {
            this(success, null);
        }

        public Result(boolean success, boolean[] flags) {
            this.success = success;
            this.flags = flags;
        }

        @Override
        public int hashCode() {
            // Example: a successful result with 3 flags hashes to 100 + 3 = 103, and a failed
            // single-row result hashes to 0.
            int result = (success ? 100 : 0);
            if (flags != null) result += flags.length;
            return result;
        }

        @Override
        public boolean equals(Object o) {
            boolean equals = false;
            if (o instanceof Result) {
                Result r = (Result) o;
                equals = (r.success == success) && (JSAObjectUtil.areEqual(r.flags, flags));
            }
            return equals;
        }

        @Override
        public String toString() {
            // Arrays.toString prints "null" for a missing flag array, as in "false null".
            return success + " " + Arrays.toString(flags);
        }
    }
}
