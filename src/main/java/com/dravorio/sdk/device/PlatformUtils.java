/*
 * Static helpers for app metadata, hashing and decryption, runtime permissions, notch detection
 * and status-bar control, store links, and a persistent device UUID. The UUID is kept in two
 * places: a file under the external storage's Android/data directory and the SDK's
 * SharedPreferences. readDeviceUuid checks these in order and writes back whatever it finds
 * through saveDeviceUuid, and getDeviceUuid creates a new MD5-hashed random UUID only when nothing
 * is stored. Most helpers catch failures and return null or a sentinel instead of throwing.
 */
package com.dravorio.sdk.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class PlatformUtils {
    private static final String SDK_PREFS_NAME = "com.dravorio.sdk";
    /**
     * Serves both as the SharedPreferences key and as the name of the UUID file on external
     * storage.
     */
    private static final String PREF_KEY_DEVICE_UUID = "pz_device_uuid";

    private static final String VALUE_UNKNOWN = "unknown";

    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // Returns null rather than throwing if the package lookup fails.
            return packageManager.getApplicationLabel(packageManager.getApplicationInfo(context.getPackageName(), 0)).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    public static String getVersionName(Context context) {
        String versionName = null;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // A failed lookup yields "unknown", while a package whose versionName is unset still
            // returns null from the try branch.
            versionName = VALUE_UNKNOWN;
        }
        return versionName;
    }

    public static int getVersionCode(Context context) {
        // Integer.MIN_VALUE is the result whenever the lookup throws.
        int versionCode = Integer.MIN_VALUE;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            versionCode = Integer.MIN_VALUE;
        }
        return versionCode;
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    public static String md5(String param) {
        String ret = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset; a null param throws here, and the method
            // then returns null.
            messageDigest.update(param.getBytes());
            // An MD5 digest is 16 bytes, so a successful result is 32 lowercase hex characters.
            ret = toHexString(messageDigest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    public static String generateHashedUuid() {
        // The result is the 32-character hex MD5 of a random UUID string.
        return md5(generateUuid());
    }

    private static String toHexString(byte[] data) {
        // Signum 1 reads the bytes as an unsigned value, and a width of twice the byte count pads
        // leading zeros, so {0x0a, 0xff} formats with %04x as "0aff".
        BigInteger bi = new BigInteger(1, data);
        return String.format("%0" + (data.length << 1) + "x", bi);
    }


    public static String hmacSha256(String param, String key) {
        String ret = null;
        try {
            Mac sha256Hmac = Mac.getInstance("HmacSHA256");
            sha256Hmac.init(new SecretKeySpec(key.getBytes(), "HmacSHA256"));
            byte[] hmacSha256Bytes = sha256Hmac.doFinal(param.getBytes());
            // The MAC is hex-encoded first and that text is then Base64-encoded: 32 MAC bytes
            // become 64 hex characters and then 88 Base64 characters, with NO_WRAP keeping them on
            // one line.
            String hash = toHexString(hmacSha256Bytes);
            ret = Base64.encodeToString(hash.getBytes(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    public static String aesDecrypt(String cipherText, String encryptionKey) {
        try {
            // The key is the 16-byte MD5 digest of the UTF-8 passphrase, so a passphrase of any
            // length yields an AES-128 key.
            byte[] key = MessageDigest.getInstance("MD5").digest(encryptionKey.getBytes("UTF-8"));
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            // No mode or padding is named, so the provider's default transformation for "AES"
            // applies, and the ciphertext must have been made with the same one.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            // The input is hex text and the plaintext bytes are decoded with the platform default
            // charset; any failure, including bad padding or a wrong key, returns null.
            return new String(cipher.doFinal(hexToBytes(cipherText)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] hexToBytes(String hex) {
        // Reads two hex digits per byte and ignores a trailing odd digit: "0aff" gives 0x0a and
        // 0xff, where valueOf yields 255 and byteValue wraps it to -1. A non-hex pair throws
        // NumberFormatException, which aesDecrypt turns into null.
        int byteArraySize = hex.length() / 2;
        byte[] bytes = new byte[byteArraySize];
        for (int idx = 0; idx < byteArraySize; idx++) {
            int endPos = idx * 2 + 2;
            int startPos = idx * 2;
            bytes[idx] = Integer.valueOf(hex.substring(startPos, endPos), 16).byteValue();
        }
        return bytes;
    }

    public static boolean hasPermission(Context context, String permission) {
        // A null permission counts as not granted instead of reaching ContextCompat.
        if (null == permission) {
            return false;
        } else {
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
    }

    public static boolean isFeatureAvailable(Context context, String permission) {
        return false;
    }

    public static void requestPermission(Activity activity, String permission){
        if (null == permission){
            return;
        }
        // Request code 1 is what the activity's permission-result callback receives.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, 1);
    }

    public static void setStatusBarHidden(Activity activity, boolean hidden) {
        Logger.debug("Call setStatusBar activity="+activity+", hidden=" + hidden);

        // Only devices that report a notch get the change; on all others the call just logs and
        // returns.
        if (!hasNotch(activity)){
            Logger.warn("Current device is not NotchInScreen, Not support set status bar.");
            return;
        }
        // Window flags must be changed on the UI thread, so the work is posted there.
        activity.runOnUiThread(new StatusBarRunnable(hidden, activity));
    }

    public static boolean hasNotch(Activity activity) {
        boolean hasNotchInScreen = false;
        // From API 28 the platform DisplayCutout decides. Earlier versions fall back to
        // per-manufacturer checks, and any manufacturer not listed counts as having no notch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
            // null until the decor view is attached, as during activity creation
            DisplayCutout displayCutout = windowInsets == null ? null : windowInsets.getDisplayCutout();
            Logger.debug("Check hasNotchInScreen displayCutout="+displayCutout);
            hasNotchInScreen = displayCutout != null;
        } else {
            String manufacturer = Build.MANUFACTURER;
            if (TextUtils.isEmpty(manufacturer)) {
                return false;
            } else if (manufacturer.equalsIgnoreCase("HUAWEI")) {
                hasNotchInScreen = hasHuaweiNotch(activity);
            } else if (manufacturer.equalsIgnoreCase("xiaomi")) {
                hasNotchInScreen = hasXiaomiNotch(activity);
            } else if (manufacturer.equalsIgnoreCase("oppo")) {
                hasNotchInScreen = hasOppoNotch(activity);
            } else if (manufacturer.equalsIgnoreCase("vivo")) {
                hasNotchInScreen = hasVivoNotch(activity);
            }
        }

        return hasNotchInScreen;
    }

    private static boolean hasHuaweiNotch(Activity activity) {
        boolean hasNotchInScreen = false;
        try {
            // The vendor class is loaded through reflection, so on devices without it the
            // exception is swallowed and the answer stays false.
            ClassLoader cl = activity.getClassLoader();
            Class hwNotchSizeUtilClz = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method hasNotchMethod = hwNotchSizeUtilClz.getMethod("hasNotchInScreen");
            // The Class object is passed as the target, which Method.invoke ignores for a static
            // method.
            hasNotchInScreen = (boolean) hasNotchMethod.invoke(hwNotchSizeUtilClz);
        } catch (Exception e) {

        }
        return hasNotchInScreen;
    }

    private static boolean hasXiaomiNotch(Activity activity){
        int value = 0;
        try {
            Class spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getMethod("getInt", String.class, int.class);
            // Reads an integer system property with default 1, so a missing property counts as a
            // notch, while a reflection failure leaves value at 0 and gives false.
            value = (int) method.invoke(spClz, new Object[]{"ro.miui.notch", 1});
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value == 1;
    }

    private static boolean hasOppoNotch(Activity activity) {
        // A plain system-feature query, so it needs no reflection or exception handling.
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    private static boolean hasVivoNotch(Activity activity){
        boolean hasNotchInScreen = false;
        try {
            Class ftFeatureClz = Class.forName("android.util.FtFeature");
            Method method = ftFeatureClz.getMethod("isFeatureSupport", int.class);
            // Calls the static feature query with the argument 32; any reflection failure leaves
            // the result false.
            hasNotchInScreen = (boolean) method.invoke(ftFeatureClz, new Object[]{32});
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hasNotchInScreen;
    }

    public static void openAppStore(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
        // resolveActivity guards each startActivity, since starting an intent with no handler
        // would throw ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            // Falls back to the store's web page; if that has no handler either, nothing is
            // opened.
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        }
    }

    public static String readDeviceUuid(Context context) {
        String uuid = null;
        // Without read permission the file is skipped entirely, and only the two preference stores
        // are consulted.
        boolean read = hasPermission(context, "android.permission.READ_EXTERNAL_STORAGE");
        if (read) {
            File uuidFile = new File(getStorageDir(context), PREF_KEY_DEVICE_UUID);
            // A UUID file left directly in the external storage root is moved into Android/data
            // once, before the read below.
            if (!uuidFile.exists()) {
                File uuidOlderFile = new File(Environment.getExternalStorageDirectory(), PREF_KEY_DEVICE_UUID);
                if (uuidOlderFile.exists()) {
                    uuidOlderFile.renameTo(uuidFile);
                    uuidOlderFile.delete();
                }
            }
            RandomAccessFile readFile;
            try {
                readFile = new RandomAccessFile(uuidFile, "r");
                // The whole file is taken as the UUID using the platform default charset; a
                // missing file throws and is only logged.
                byte[] bytes = new byte[(int) readFile.length()];
                readFile.readFully(bytes);
                readFile.close();
                uuid = new String(bytes);
            } catch (Exception e) {
                Logger.warn("FileNotFoundException: /storage/emulated/0/Android/data/pz_device_uuid.");
            }
            // A non-empty value from the file returns at once, without being saved back.
            if (!TextUtils.isEmpty(uuid)) {
                return uuid;
            }
            // Next come the SDK's own preferences, then a legacy preference file and key.
            uuid = context.getSharedPreferences(SDK_PREFS_NAME, Context.MODE_PRIVATE).getString(PREF_KEY_DEVICE_UUID, null);
            if (TextUtils.isEmpty(uuid)) {
                SharedPreferences oldPrefs = context.getSharedPreferences("com.kingsgroup.sdk", Context.MODE_PRIVATE);
                uuid = oldPrefs.getString("kg_device_uuid", null);
                // When every source is empty, the empty value is returned unsaved, which lets
                // getDeviceUuid create a new one.
                if (TextUtils.isEmpty(uuid)) {
                    return uuid;
                }
            }
        } else {
            // Same preference fallback as the branch above, without touching the file.
            uuid = context.getSharedPreferences(SDK_PREFS_NAME, Context.MODE_PRIVATE).getString(PREF_KEY_DEVICE_UUID, null);
            if (TextUtils.isEmpty(uuid)) {
                SharedPreferences oldPrefs = context.getSharedPreferences("com.kingsgroup.sdk", Context.MODE_PRIVATE);
                uuid = oldPrefs.getString("kg_device_uuid", null);
                if (TextUtils.isEmpty(uuid)) {
                    return uuid;
                }
            }
        }
        // A value found in preferences is written back to the file (when write permission allows)
        // and to the SDK preferences, so later reads find it in the first place checked.
        saveDeviceUuid(context, uuid);
        return uuid;
    }

    public static String createDeviceUuid(Context context) {
        // Always replaces any stored UUID with a fresh one, unlike getDeviceUuid.
        String uuid = md5(generateUuid());
        saveDeviceUuid(context, uuid);
        return uuid;
    }

    public static String getDeviceUuid(Context context) {
        // A stored UUID wins; a new one is generated and stored only when every source is empty.
        String uuid = readDeviceUuid(context);
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }

        uuid = md5(generateUuid());
        saveDeviceUuid(context, uuid);
        return uuid;
    }

    public static void persistDeviceUuid(Context context, String deviceUuid) {
        saveDeviceUuid(context, deviceUuid);
    }

    public static void clearDeviceUuid(Context context) {
    }

    public static String getLegacyUuid(Context context) {
        return null;
    }

    private static void saveDeviceUuid(Context context, String uuid) {
        // The file copy needs write permission; the preferences copy below is written either way.
        if (hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            try {
                File uuidFile = new File(getStorageDir(context), PREF_KEY_DEVICE_UUID);
                // FileOutputStream truncates an existing file, so the new UUID replaces the old
                // one rather than being appended.
                FileOutputStream foutput = new FileOutputStream(uuidFile);
                foutput.write(uuid.getBytes());
                foutput.flush();
                foutput.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read straight after sees the new value.
        context.getSharedPreferences(SDK_PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(PREF_KEY_DEVICE_UUID, uuid).apply();
    }

    private static String getStorageDir(Context context) {
        // The directory is created on demand so the UUID file can be opened inside it, and callers
        // use the returned path as that file's parent.
        String path = Environment.getExternalStorageDirectory() + "/Android/data/";
        File file = new File(path);
        if (!file.isDirectory()) {
            file.mkdirs();
        }
        return path;
    }
}
