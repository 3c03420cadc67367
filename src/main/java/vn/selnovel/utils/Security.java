/*
 * Encrypts and decrypts strings with one shared symmetric Cipher and builds hex HMAC digests. All
 * algorithm names, the charset, the key bytes and the IV come from the PARAMS table. encrypt and
 * decrypt each set up the shared cipher state when it is still null, then re-initialise the cipher
 * in their own mode on every call. Both return an empty string on any exception.
 */
package vn.selnovel.utils;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Security
{
    public static String KEY = "REPLACE_WITH_SECRET_KEY";

	/**
	 * Indexes as used below: 0 is the charset name, 1 the IV bytes, 2 the key bytes, 3 the Cipher
	 * transformation, 4 the key algorithm, and 5 the Mac algorithm.
	 */
	private static final byte[][] PARAMS = new byte[][]
    {
        new byte[] { 'U', 'T', 'F', '-', '8' },
        new byte[] { 'I', 'V', '_', 'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R', '_', '!' },
        new byte[] { 'K', 'E', 'Y', '_', 'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R', '!' },
        new byte[] { 'A', 'E', 'S' },
        new byte[] { 'A', 'E', 'S' },
        new byte[] { 'H', 'm', 'a', 'c', 'S', 'H', 'A', '2', '5', '6' }
    };

    /**
     * Shared by encrypt and decrypt and built once by whichever of them runs first.
     */
    private static String charsetName = null;
    private static Cipher cipher = null;
    private static IvParameterSpec ivSpec = null;
    private static SecretKeySpec secretKey = null;

    public static String encrypt(String data)
    {
        final String result;

        try
        {
            // Init cipher if not.
            if (cipher == null)
            {
                cipher = Cipher.getInstance(new String(PARAMS[3]));
                secretKey = new SecretKeySpec(PARAMS[2], new String(PARAMS[4]));
                ivSpec = new IvParameterSpec(PARAMS[1]);
                charsetName = new String(PARAMS[0]);
            }

            // The cipher object is shared with decrypt, so it is re-initialised in encrypt mode on
            // every call rather than left in its last mode.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
            // Android's Base64.DEFAULT breaks the output into lines and ends it with a newline, so
            // the result contains line breaks.
            result = Base64.encodeToString(cipher.doFinal(data.getBytes(charsetName)), Base64.DEFAULT);
        }
        catch (Exception ex)
        {
            Log.e(Tag.TAG_ATHENA, "encrypt", ex);
            // Any failure, including null data, is logged and yields an empty string instead of an
            // exception.
            return "";
        }

        return result;
    }

    /**
     * Reverses encrypt: it takes the input's bytes in the table charset, Base64-decodes them,
     * decrypts the result and rebuilds a string in that same charset.
     */
    public static String decrypt(String data)
    {
        final String result;

        try
        {
            // Init cipher if not.
            if (cipher == null)
            {
                cipher = Cipher.getInstance(new String(PARAMS[3]));
                secretKey = new SecretKeySpec(PARAMS[2], new String(PARAMS[4]));
                ivSpec = new IvParameterSpec(PARAMS[1]);
                charsetName = new String(PARAMS[0]);
            }

            // Switches the shared cipher to decrypt mode, because the last call may have left it
            // set up for encryption.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            byte[] encryptedText = data.getBytes(charsetName);
            byte[] clearText = cipher.doFinal(Base64.decode(encryptedText, Base64.DEFAULT));
            result = new String(clearText, charsetName);
        }
        catch (Exception ex)
        {
            Log.e(Tag.TAG_ATHENA, "decrypt", ex);
            // Failures such as bad Base64 or a padding error are logged and yield an empty string.
            return "";
        }

        return result;
    }

    /**
     * Create HMAC SHA256 message.
     */
    public static String hmacDigest(String msg, String keyString)
    {
        String digest = null;
        try
        {
            // The same Mac algorithm name from PARAMS[5] is used for both the key spec and the Mac
            // instance.
            SecretKeySpec key = new SecretKeySpec(keyString.getBytes(new String(PARAMS[0])), new String(PARAMS[5]));
            Mac mac = Mac.getInstance(new String(PARAMS[5]));
            mac.init(key);

            byte[] bytes = mac.doFinal(msg.getBytes("ASCII"));

            StringBuilder hash = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF turns a negative byte into its unsigned value, so byte -1
                // gives "ff" rather than "ffffffff".
                String hex = Integer.toHexString(0xFF & bytes[i]);
                // toHexString drops the leading zero, so 0x0A gives "a". Padding it to "0a" keeps
                // every byte at exactly two characters.
                if (hex.length() == 1) {
                    hash.append('0');
                }
                hash.append(hex);
            }

            digest = hash.toString();
        }
        catch (UnsupportedEncodingException ex)
        {

        }
        catch (InvalidKeyException ex)
        {
        }

        catch (NoSuchAlgorithmException ex)
        {
        }

        // The result stays null if one of the three caught exceptions occurs. A null msg or
        // keyString throws outside these catches.
        return digest;
    }
}
