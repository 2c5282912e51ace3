/*
 * Checks CryptoSession under a random 16-byte key: encrypt changes the bytes and decryptBytes
 * restores them, while decrypting encrypted blocks fails with DATA_STORAGE_DECRYPTION_FAILED. A
 * session built on KeyVault.DEFAULT_KEY refuses to encrypt with a SecurityException.
 */
package app.access;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageEncryptionTest {
    private final byte[] plain = "endpoint 1001".getBytes(StandardCharsets.UTF_8);

    @Test
    public void storedDataComesBackUnderItsKey() throws Exception {
        MobileKeysApi.getInstance().initialize(RuntimeEnvironment.getApplication());
        byte[] key = CryptoUtil.randomBytes(16);
        // The key source is a reference to clone, so each request gets a fresh copy of the array
        // and the test's own key array is never handed out.
        CryptoSession storage = new CryptoSession(key::clone);

        EncryptedPayload payload = storage.encrypt(plain, null);
        // Encryption must change the data; equal arrays would mean plain was kept as is.
        assertFalse(Arrays.equals(plain, payload.getCiphertext()));
        assertArrayEquals(plain, storage.decryptBytes(payload));

        // Blocks are joined with a hidden separator, so they cannot be split again.
        ApiException hidden = assertThrows(ApiException.class,
                () -> storage.decryptToBlocks(storage.encryptBlocks(new byte[][] {plain}, null)));
        assertEquals(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, hidden.getErrorCode());
    }

    @Test
    public void theDefaultKeyIsRefused() {
        CryptoSession storage = new CryptoSession(KeyVault.DEFAULT_KEY::clone);
        assertThrows(SecurityException.class, () -> storage.encrypt(plain, null));
    }
}
