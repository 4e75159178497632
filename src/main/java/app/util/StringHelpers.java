package app.util;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.prefs.ServerConfig;

/**
 * The app's string helpers. Preferences and database rows are stored through encodeForStorage
 * and read back through decodeFromStorage.
 */
public final class StringHelpers {

    private StringHelpers() {
    }

    /**
     * Encodes a value for storage: Base64 (no line breaks) of its UTF-8 bytes. The result holds no
     * quote characters, so it can stand inside '...' in SQL.
     */
    public static String encodeForStorage(String value) {
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Decodes what encodeForStorage wrote. Text that is not Base64 throws IllegalArgumentException.
     */
    public static String decodeFromStorage(String stored) {
        return new String(Base64.decode(stored, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    /**
     * MD5 of the UTF-8 text as 32 lowercase hex digits.
     */
    public static String md5Hex(String text) {
        return toHex(digest("MD5", text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * File name under which a url (or a book code) is saved: the MD5 hex of the text, so the same
     * url always maps to the same file. A null url is taken as "".
     */
    public static String fileNameOfUrl(String url) {
        return md5Hex(url == null ? "" : url);
    }

    /**
     * Account id handed to billing: SHA-256 of the text as 64 lowercase hex digits.
     */
    public static String sha256Hex(String text) {
        return toHex(digest("SHA-256", text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Turns configured key text into 16 key bytes (the MD5 digest), which fits both an AES-128 key
     * and a CBC IV.
     */
    public static byte[] toKeyBytes(byte[] keyText) {
        return digest("MD5", keyText);
    }

    /**
     * Seals a downloaded book for storage: AES/CBC with the configured aes_key and aes_iv, each
     * turned into 16 bytes by toKeyBytes, which is what EbookDownloadKt.decryptEbookFile opens it with
     * (PKCS5 and PKCS7 padding are the same for AES's 16-byte blocks).
     */
    public static byte[] sealBook(byte[] bytes) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(toKeyBytes(ServerConfig.getString("aes_key").getBytes(StandardCharsets.UTF_8)), "AES"),
                    new IvParameterSpec(toKeyBytes(ServerConfig.getString("aes_iv").getBytes(StandardCharsets.UTF_8))));
            return cipher.doFinal(bytes);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Appends text to the builder in the given colour and returns the builder.
     */
    public static SpannableStringBuilder appendColored(SpannableStringBuilder builder, CharSequence text, int color) {
        int start = builder.length();
        builder.append(text);
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Colours the first occurrence of part inside the builder with a "#RRGGBB" colour. Nothing is
     * coloured when part does not occur.
     */
    public static void colorFirstMatch(SpannableStringBuilder builder, String part, String color) {
        int start = builder.toString().indexOf(part);
        if (start >= 0) {
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, start + part.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Formats a number given as text with thousands separators: "12000" gives "12,000". Text that
     * is not a whole number comes back unchanged.
     */
    public static String formatThousands(String number) {
        try {
            return new DecimalFormat("#,###").format(Long.parseLong(number.replace(",", "").trim()));
        } catch (NumberFormatException e) {
            return number;
        }
    }

    /**
     * Reads a count stored as text, ignoring thousands separators. Empty or unreadable text gives 0.
     */
    public static int parseCount(String number) {
        try {
            return Integer.parseInt(number.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static byte[] digest(String algorithm, byte[] bytes) {
        try {
            return MessageDigest.getInstance(algorithm).digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
