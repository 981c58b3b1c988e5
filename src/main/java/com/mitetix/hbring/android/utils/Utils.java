/*
 * Static helpers for the UI: HTML to Spanned, dp and sp to pixels, E.164 phone normalization,
 * opening a URL in a browser, bitmap to Base64 JPEG, int to two bytes, and a relative label for a
 * heartbeat time in seconds. The methods work independently of one another. Pixel conversion, the
 * browser launch and the label read resources or start activities through the MyApplication that
 * DI.i().getApp() returns.
 */
package com.mitetix.hbring.android.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.util.TypedValue;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.mitetix.hbring.android.DI;
import com.mitetix.hbring.android.MyApplication;
import com.mitetix.hbring.android.R;

import java.io.ByteArrayOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    private static DateFormat dayWeekFormat = new SimpleDateFormat("EE");

    public static Spanned fromHtml(String html) {
        Spanned result;
        // FROM_HTML_MODE_LEGACY on API 24 and above parses the same way as the single-argument
        // call used on older versions, so the output matches across versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

    public static int toPx(int gDp) {
        // The cast truncates, so 3 dp at density 1.5 is 4.5 and is returned as 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, gDp, DI
                .i().getApp().getResources().getDisplayMetrics());
    }

    public static int spToPx(int gSp) {
        // Unlike toPx, the result also scales with the user's font size setting.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, gSp, DI
                .i().getApp().getResources().getDisplayMetrics());
    }

    public static String getParsedPhoneNumberByE164(String phoneNumber) {
        // Get an instance of PhoneNumberUtil.
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

        // Parse string phone number and return it in E.164 format, or null if it can't be parsed.
        Phonenumber.PhoneNumber parsedPhoneNumber = null;
        try {
            // The default locale's country is used as the region for numbers written without a
            // leading plus. A parse failure is logged and the method returns null.
            parsedPhoneNumber = phoneUtil.parse(phoneNumber, Locale.getDefault().getCountry());
        } catch (NumberParseException ex) {
            System.err.println("NumberParseException was thrown: " + ex.toString());
        }

        return parsedPhoneNumber == null ? null : phoneUtil.format(parsedPhoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
    }

    public static void openUrlInBrowser(String url) {
        String fullUrl = url;
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            fullUrl = "http://" + url;
        }

        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(fullUrl));
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from the application
        // context rather than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        DI.i().getApp().startActivity(intent);
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // JPEG at quality 80 drops any alpha channel, and Base64.DEFAULT inserts line breaks into
        // the encoded text.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    /**
     * Keeps only the low 16 bits, high byte first, so 0x12345 gives {0x23, 0x45}.
     */
    public static final byte[] intToByteArray(int value) {
        return new byte[] {
                (byte)(value >>> 8),
                (byte)value};
    }

    /**
     * Both times are Unix seconds, since the last branch multiplies by 1000 to build a Date. A
     * beat time of zero or less returns an empty string. A beat later than the current time gives
     * a negative difference and shows the now text.
     */
    public static String getTextForLastBeatTimestamp(long currentTimestamp, long
            beatTimestamp) {
        String resultText = "";
        if (beatTimestamp <= 0) {
            return resultText;
        }

        final MyApplication app = DI.i().getApp();

        final long diffTimestamp = currentTimestamp - beatTimestamp;

        // The bands are tested in ascending order and the first match wins. For example, 305 s
        // gives 5 with the mins text, 3601 s gives 1 with the singular hour, and 86401 s gives 1
        // with the singular day.
        if (diffTimestamp < 1 * 60) {
            // pred minutou a menej
            resultText = app.getString(R.string.elapsed_time_now);
        } else if (diffTimestamp < 2 * 60) {
            // minuta
            resultText = "1 " + app.getString(R.string.elapsed_time_min);
        } else if (diffTimestamp < 60 * 60) {
            // nasobok minuty
            resultText = "" + diffTimestamp / 60 + " " + app.getString(R.string.elapsed_time_mins);
        } else if (diffTimestamp < 24 * 60 * 60) {
            // hodina a viac - do 24h
            long hours = diffTimestamp / 60 / 60;
            resultText = "" + hours + " " + (hours == 1 ? app.getString(R.string.elapsed_time_hour) : app.getString
                    (R.string.elapsed_time_hours));
        } else if (diffTimestamp < 31 * 24 * 60 * 60) {
            // dni do jedneho mesiaca
            long days = diffTimestamp / 60 / 60 / 24;
            resultText = "" + days + " " + (days == 1 ? app.getString(R.string.elapsed_time_day) : app.getString
                    (R.string.elapsed_time_days));
        } else {
            // format 01 Jan 2000, lebo dlhsie ako mesiac
            SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
            // From 31 days (2678400 s) on, the absolute date is shown, formatted in the default
            // locale and time zone.
            resultText = formatter.format(new Date(beatTimestamp * 1000L));
        }

        return resultText;
    }

    public static void testGetText() {
        long current = System.currentTimeMillis() / 1000;
        getTextForLastBeatTimestamp(current, current - 1);
        getTextForLastBeatTimestamp(current, current - 61);
        getTextForLastBeatTimestamp(current, current - 305);
        getTextForLastBeatTimestamp(current, current - 3601);
        getTextForLastBeatTimestamp(current, current - 18001);
        getTextForLastBeatTimestamp(current, current - 86401);
        getTextForLastBeatTimestamp(current, current - 432000 - 1);
        getTextForLastBeatTimestamp(current, current - 2678400 - 1);
        getTextForLastBeatTimestamp(current, current - 2937600 - 1);
    }
}
