/*
 * Device helpers: a stable identifier string, screen-size checks and SDK level tests.
 * getDeviceUniqueId gathers up to three system identifiers and folds their string hashes into a
 * UUID, falling back to a random UUID kept in the default SharedPreferences when all three are
 * null. The screen checks read either the resource configuration or the display size from
 * JSADimensionUtil.
 */
package nz.co.meldavia.android.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.util.UUID;

import nz.co.meldavia.android.tuple.JSATuple;

public final class JSADeviceUtil {

    public static String getDeviceUniqueId(final Context context) {
        final boolean phoneReadPermission = (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);

        if(context == null) throw new IllegalArgumentException();
        // Any of the three sources can come back null; the branch below depends only on which of
        // them did.
        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String serialNumber = JSADeviceUtil.getSerialNumber();
        String deviceId = null;
        // The telephony device ID is read only when READ_PHONE_STATE is granted, as the call needs
        // that permission; otherwise it stays null.
        if(phoneReadPermission) {
            final TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
        }

        String deviceUniqueIdentifier = null;
        // Fall back to a stored random ID when the Android ID, serial number and telephony device ID are all null.
        if (androidId == null && serialNumber == null && deviceId == null) {
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            final String uniqueIdKey = "_uniqueDeviceId";
            deviceUniqueIdentifier = sharedPreferences.getString(uniqueIdKey, null);
            // The random UUID is made once and committed synchronously, so later calls read the
            // stored value instead of making a new one.
            if (deviceUniqueIdentifier == null) {
                final SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
                deviceUniqueIdentifier = UUID.randomUUID().toString();
                sharedPreferencesEditor.putString(uniqueIdKey, deviceUniqueIdentifier);
                sharedPreferencesEditor.commit();
            }
        } else {
            // Any non-null source selects this branch, and a missing one contributes 0. The
            // Android ID hash fills the high 64 bits; the serial hash moves into the top half of
            // the low 64 bits and is ORed with the device ID hash. Android ID hash 5, no serial
            // and device ID hash 7 give 00000000-0000-0005-0000-000000000007.
            final long androidIdRepresentation = (androidId != null) ? androidId.hashCode() : 0;
            final long serialNumberRepresentation = ((serialNumber != null) ? serialNumber.hashCode() : 0L) << 32;
            final long telephonyDeviceIdRepresentation = (deviceId != null) ? deviceId.hashCode() : 0;
            deviceUniqueIdentifier = new UUID(androidIdRepresentation, serialNumberRepresentation | telephonyDeviceIdRepresentation).toString();
        }

        return deviceUniqueIdentifier;
    }

    /**
     * Reads Build.SERIAL through reflection and turns any failure, such as a missing field, into
     * null.
     */
    private static String getSerialNumber() {
        String serialNumber = null;
        try {
            final Class<?> buildClass = Class.forName("android.os.Build");
            final Field serialField = buildClass.getField("SERIAL");
            serialNumber = (String)serialField.get(null);
        } catch (final Exception exception) { serialNumber = null; }

        return serialNumber;
    }

    public static boolean isLargeScreen(final Context context) {
        // Masks out the size bits of screenLayout; large and extra-large pass the >= test, small
        // and normal fail.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Returns true only when the two values from getScreenSize are equal.
     */
    public static boolean isSquareScreen(final Context context) {
        final JSATuple<Integer, Integer> screenSize = JSADimensionUtil.getScreenSize(context);
        final int width = screenSize.getFirst();
        final int height = screenSize.getSecond();

        final int isSquare = 3;
        final int isHorizontal = 2;
        final int isVertical = 1;

        // Classifies the screen as vertical, horizontal or square, but only the square case sets
        // the result: 1080 by 1920 is vertical and returns false.
        int screenDetermination = isVertical;
        if(width == height) {
            screenDetermination = isSquare;
        } else if(width > height) {
            screenDetermination = isHorizontal;
        }

        return screenDetermination == isSquare;
    }

    /**
     * Compares the running SDK_INT with a fixed API level; the Honeycomb MR2 test is the one
     * JSADimensionUtil uses to pick Display.getSize.
     */
    public static boolean isSdkAtLeastHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isSdkAtLeastHoneycombMr2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2;
    }

    public static boolean isSdkAtLeastIceCreamSandwich() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * True where a date picker should show its calendar view: on large screens, which have room
     * for it beside the spinners.
     */
    public static boolean prefersCalendarView(final Context context) {
        return isLargeScreen(context);
    }

}
