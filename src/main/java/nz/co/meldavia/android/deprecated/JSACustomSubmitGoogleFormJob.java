package nz.co.meldavia.android.deprecated;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import nz.co.meldavia.android.background.job.JSASubmitGoogleFormJob;
import nz.co.meldavia.android.util.JSAArrayUtil;
import nz.co.meldavia.android.util.JSADeviceUtil;

/**
 * Submits the given form values to a Google Form, preceded by the package name,
 * the app version and details of the device.
 *
 */
@Deprecated
public abstract class JSACustomSubmitGoogleFormJob extends JSASubmitGoogleFormJob {

    @Override
    public final Object execute(Context context, Bundle parameters, Handler callbackHandler) throws Exception {
        return submit(context, parameters, callbackHandler);
    }
    /**
     * Executes the job
     */
    @Override
    public final Result submit(Context context, Bundle parameters, Handler callbackHandler) throws Exception {

        // Fetch parameter values, arrange into easy-to-work-with structre
        String strFormValues[] = (String[]) parameters.getSerializable("form_values");
        // The "form_values" array is required; a missing entry fails here before any row is built.
        if (strFormValues == null) {
            throw new IllegalArgumentException();
        }
        List<String> lstRowValues = new ArrayList<String>();

        // Column order is fixed: package name, version, device details, device id, then the
        // caller's values.
        lstRowValues.add(context.getPackageName());

        // Stays "unknown" if the package lookup fails, so the version column is never skipped.
        String strVersion = "unknown";
        try {
            strVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Shouldn't happen
        }
        lstRowValues.add(strVersion);

        // Device details share one column, separated by "|", so the column count does not change.
        lstRowValues.add(Build.MANUFACTURER + "|" + Build.BRAND + "|" + Build.MODEL + "|" +
                Build.PRODUCT + "|" + Build.VERSION.SDK_INT);

        // The device id is only read when READ_PHONE_STATE is granted; otherwise its column holds
        // "unknown", so the caller's values keep their columns.
        if (context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            lstRowValues.add(JSADeviceUtil.getDeviceId(context));
        } else {
            lstRowValues.add("unknown");
        }
        List<String> lstOptionalValues = JSAArrayUtil.toList(strFormValues);
        lstRowValues.addAll(lstOptionalValues);

        // The built row goes back into the same Bundle under "row_values" for the parent submit to
        // use.
        parameters.putSerializable("row_values", JSAArrayUtil.toArray(lstRowValues, String.class));
        return super.submit(context, parameters, callbackHandler);
    }
}
