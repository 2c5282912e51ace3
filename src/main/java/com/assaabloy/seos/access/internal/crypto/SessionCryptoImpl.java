/*
 * Secures APDU exchanges for one session by encrypting command data, building command MACs over a
 * send sequence counter plus padded header and data, and checking response MACs and the secured
 * status word. Each MAC calculation advances the shared counter and records the direction in the
 * state field, so commands and responses must be MACed in exchange order. resetSessionState
 * returns both to their starting values. Static helpers derive the encryption and MAC keys and the
 * starting counter from an authentication result, and an optional KEK key pair is handed to
 * KekProtected objects.
 */
package com.assaabloy.seos.access.internal.crypto;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.commands.KekProtected;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.crypto.KeyDerivationResult;
import com.assaabloy.seos.access.crypto.SessionEstablishmentResult;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.crypto.SymmetricKeyBc;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.util.SeosException;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.paddings.BlockCipherPadding;
import org.bouncycastle.crypto.paddings.ISO7816d4Padding;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SessionCryptoImpl extends SeosCryptoBase {

    public static final Logger LOGGER = LoggerFactory.getLogger(SessionCryptoImpl.class);

    public static final int SESSION_KEY_LENGTH = 16;
    public static final int BYTES_IN_LONG = 8;
    /**
     * Precedes the one-byte round counter at the start of every hash input in
     * calculateSessionKeyData.
     */
    public static final byte[] THREE_BYTES_ZERO = HexUtils.toBytes("000000");

    public final EncryptionAlgorithm encryptionAlgorithm;

    public final BlockCipherPadding paddingAlgorithm = new ISO7816d4Padding();

    /**
     * Kept unchanged so resetSessionState can restart from it and keys() can report it.
     */
    public byte[] initialSendSequenceCounter;
    /**
     * Advanced by every command and response MAC; only its last eight bytes ever change.
     */
    public byte[] sendSequenceCounter;

    /**
     * Direction of the most recent MAC, used by calculateCounterIncrement to choose the step size.
     */
    public State state = State.INITIALIZED;

    /**
     * Null means KEK protection is unavailable and protectWithKek does nothing.
     */
    public SymmetricKeyPair kekWrappingKeys;

    public SessionCryptoImpl(EncryptionAlgorithm encryptionAlgorithm, SymmetricKey encryptionKey, SymmetricKey macKey, SymmetricKey kekEncryptionKey, SymmetricKey kekMacKey, byte[] initialSendSequenceCounter) {
        // The base class receives a zero-filled array one cipher block long.
        super(encryptionKey, macKey, true, new byte[encryptionAlgorithm.blockSize()]);
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.initialSendSequenceCounter = ArrayUtils.copy(initialSendSequenceCounter);
        this.sendSequenceCounter = ArrayUtils.copy(initialSendSequenceCounter);
        // A pair is built only when both KEK keys are given; passing just one leaves KEK support
        // off.
        if (kekEncryptionKey != null && kekMacKey != null) {
            this.kekWrappingKeys = new SymmetricKeyPair(kekEncryptionKey, kekMacKey);
        }
    }

    public SessionCryptoImpl(EncryptionAlgorithm encryptionAlgorithm, SymmetricKey encryptionKey, SymmetricKey macKey, byte[] initialSendSequenceCounter) {
        this(encryptionAlgorithm, encryptionKey, macKey, (SymmetricKey) null, null, initialSendSequenceCounter);
    }

    @Override
    public final SecureData createSecureData(ApduCommand command, byte[] data, Byte exp) {
        // The cryptogram must exist before the MAC, because the MAC covers the encoded cryptogram
        // and Le tags in that order.
        SecureDataTag cryptogram = SecureDataTag.createTag(SecureData.Tags.CRYPTOGRAM, this.encrypt(data));
        SecureDataTag le = SecureDataTag.createTag(SecureData.Tags.LENGTH_EXPECTED);

        byte[] tagData = new FluentOutputStream()
                .write(cryptogram.toByteArray())
                .write(le.toByteArray()).toByteArray();

        // Calculating this MAC advances the send sequence counter, so each call consumes one
        // counter value.
        SecureDataTag mac = new SecureDataTag(SecureData.Tags.MAC, this.calculateCommandMac(command.getHeader(), tagData));

        return new SecureData(cryptogram, le, mac);
    }

    @Override
    public final void verifyResponse(SecureData response, StatusWord sw) {
        byte[] rMac = response.getDataTag(SecureData.Tags.MAC).getData();
        // The MAC covers every response tag except the MAC tag, and this call advances the counter
        // in the RESPONSE direction, so a response must be verified exactly once.
        byte[] calculatedRMac = this.calculateResponseMac(response.toByteArrayExcludeMac());
        CryptoUtils.validateMac(calculatedRMac, rMac);

        StatusWord securedSw = null;
        SecureDataTag swTag = response.getDataTag(SecureData.Tags.STATUS_WORD);
        if (swTag != null) {
            securedSw = StatusWord.parse(swTag.getData());
        }

        // A missing secured status-word tag is rejected the same way as a mismatch with the plain
        // status word.
        if (securedSw == null || !securedSw.equals(sw)) {
            throw new SeosException("Secured status word does not match plain SW, " + "secured: " + (securedSw != null ? securedSw.toHexString() : "null") + ", plain: " + sw.toHexString());
        }
    }

    @Override
    public final void resetSessionState() {
        sendSequenceCounter = ArrayUtils.copy(initialSendSequenceCounter);
        state = State.INITIALIZED;
    }

    @Override
    public final SessionEstablishmentResult keys() {
        // Both KEK keys are reported as null when no KEK pair is set.
        SymmetricKey kekEncryptionKey = kekWrappingKeys != null ? kekWrappingKeys.encryptionKey() : null;
        SymmetricKey kekMacKey = kekWrappingKeys != null ? kekWrappingKeys.macKey() : null;

        return new SessionEstablishmentResult(encryptionAlgorithm,
                new KeyDerivationResult(encryptionKey(), macKey(), kekEncryptionKey, kekMacKey), initialSendSequenceCounter);
    }

    @Override
    public final void staticKekKeys(SymmetricKeyPair staticKekKeys) {
        // A null argument is ignored and keeps any existing pair.
        if (staticKekKeys != null) {
            this.kekWrappingKeys = staticKekKeys;
        }
    }

    @Override
    public final void protectWithKek(KekProtected kekProtected) {
        if (supportsKek()) {
            kekProtected.protect(kekWrappingKeys);
        }
    }

    private boolean supportsKek() {
        return kekWrappingKeys != null;
    }

    // Always pads, adding a full block when the data is already block aligned
    private byte[] applyPadding(byte[] data) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write(data, 0, data.length);

        // Example with a 16-byte block: 5 bytes of data get 11 padding bytes, while 16 bytes of
        // data get 16, and empty data becomes one full padding block.
        int paddingLen = data.length % encryptionAlgorithm.blockSize() != 0
            ? (encryptionAlgorithm.blockSize() - (data.length % encryptionAlgorithm.blockSize()))
            : encryptionAlgorithm.blockSize();

        byte[] padding = new byte[paddingLen];
        // ISO 7816-4 padding fills the buffer with 0x80 followed by zero bytes.
        paddingAlgorithm.addPadding(padding, 0);

        baos.write(padding, 0, padding.length);
        return baos.toByteArray();
    }

    @Override
    public final byte[] calculateCommandMac(byte[] header, byte[] data) {
        // Counter step, increment and state update happen before the MAC so the MAC covers the
        // advanced counter.
        int incrementValue = calculateCounterIncrement(State.COMMAND);
        incrementSendSequenceCounter(incrementValue);
        state = State.COMMAND;

        // The full counter is prepended, and header and data are padded separately, each to its
        // own block boundary.
        final byte[] mac = calculateMac(new FluentOutputStream()
                .write(sendSequenceCounter)
                .write(applyPadding(header))
                .write(applyPadding(data))
                .toByteArray());

        return CryptoUtils.trimMacToSeosSize(mac);
    }

    @Override
    public final byte[] calculateResponseMac(byte[] data) {
        // Same counter handling as for commands, but in the RESPONSE direction.
        int incrementValue = calculateCounterIncrement(State.RESPONSE);
        incrementSendSequenceCounter(incrementValue);
        state = State.RESPONSE;

        final byte[] mac = calculateMac(new FluentOutputStream()
                .write(sendSequenceCounter)
                .write(applyPadding(data))
                .toByteArray());
        return CryptoUtils.trimMacToSeosSize(mac);
    }

    // Skips a counter value when the expected command/response alternation was broken
    public final int calculateCounterIncrement(State nextState) {
        // From INITIALIZED the first MAC gets step 1 for a command and 2 for a response, so
        // commands land on odd offsets from the start and responses on even ones. After COMMAND, a
        // response steps by 1; a second command steps by 2, skipping the response slot. Example:
        // starting at ...00, a command uses ...01, a response ...02, and a command sent after an
        // unanswered command moves from ...01 to ...03.
        if (nextState == State.INITIALIZED) {
            throw new IllegalArgumentException("Can't go to INITIALIZED state");
        }

        if (state == State.INITIALIZED) {
            return nextState == State.RESPONSE ? 2 : 1;
        } else if (state == nextState) {
            return 2;
        }
        return 1;
    }

    public final void incrementSendSequenceCounter(int value) {
        // The counter must hold at least eight bytes; a 16-byte counter increments only its low
        // eight bytes.
        int lengthFrom = sendSequenceCounter.length - BYTES_IN_LONG;
        int lengthTo = lengthFrom + BYTES_IN_LONG;

        byte[] lastBytes = Arrays.copyOfRange(sendSequenceCounter, lengthFrom, lengthTo);
        // Reads the bytes as a big-endian long; overflow wraps within those bytes and never
        // carries into the higher bytes.
        byte[] incrementedLastBytes = longToBytes(bytesToLong(lastBytes) + value);

        System.arraycopy(incrementedLastBytes, 0, sendSequenceCounter, lengthFrom, incrementedLastBytes.length);
    }

    public static KeyDerivationResult calculateSessionKeyData(EncryptionAlgorithm algorithm, HashAlgorithm hash, AuthenticationResult authenticationResult) {
        FluentOutputStream outputStream = new FluentOutputStream();

        byte counter = 0x01;

        // Hashes rounds until at least twice the key size is produced. Example with a 16-byte key:
        // SHA-1 gives 20 bytes per round, so two rounds give 40 bytes, while SHA-256 needs one
        // round of 32.
        while (outputStream.size() < (algorithm.keySize() * 2)) {
            byte[] data = new FluentOutputStream()
                    .write(THREE_BYTES_ZERO).write(counter)
                    .write(Arrays.copyOf(authenticationResult.keyIfd(), algorithm.keySize() / 2))
                    .write(Arrays.copyOf(authenticationResult.keyIcc(), algorithm.keySize() / 2))
                    .write(algorithm.algorithmId())
                    .write(algorithm.algorithmId())
                    .write(authenticationResult.randomIcc())
                    .write(authenticationResult.randomIfd())
                    .toByteArray();

            final Digest digest = createDigest(hash);
            digest.update(data, 0, data.length);

            final byte[] digestArray = new byte[digest.getDigestSize()];
            digest.doFinal(digestArray, 0);

            outputStream.write(digestArray);
            // The round counter changes each input so each round yields a different digest.
            counter++;
        }

        byte[] bytes = outputStream.toByteArray();
        // The encryption key is always the first 16 bytes and the MAC key the next 16, whatever
        // the algorithm's key size.
        byte[] keyEnc = Arrays.copyOfRange(bytes, 0, SESSION_KEY_LENGTH);
        byte[] keyMac = Arrays.copyOfRange(bytes, SESSION_KEY_LENGTH, SESSION_KEY_LENGTH * 2);

        return new KeyDerivationResult(new SymmetricKeyBc(algorithm, keyEnc), new SymmetricKeyBc(algorithm, keyMac));
    }

    public static SessionCryptoImpl createSessionEncryptionService(EncryptionAlgorithm encryption, HashAlgorithm hash, AuthenticationResult authenticationResult) {
        KeyDerivationResult keyDerivationResult = calculateSessionKeyData(encryption, hash, authenticationResult);
        byte[] sendSq = calculateInitialSendSequenceCounter(authenticationResult.randomIfd(), authenticationResult.randomIcc(), encryption.blockSize());

        // The resulting service has no KEK pair until staticKekKeys supplies one.
        return new SessionCryptoImpl(encryption, keyDerivationResult.encryptionKey(), keyDerivationResult.macKey(), sendSq);
    }

    public static byte[] calculateInitialSendSequenceCounter(byte[] randomIfd, byte[] randomIcc, int blockSize) {
        // Example with a 16-byte block: the first eight bytes of the card random come first, then
        // the first eight of the reader random, with zero-fill for shorter inputs.
        return new FluentOutputStream()
                .write(Arrays.copyOf(randomIcc, blockSize / 2))
                .write(Arrays.copyOf(randomIfd, blockSize / 2))
                .toByteArray();
    }

    public static Digest createDigest(HashAlgorithm algorithm) {
        switch (algorithm) {
            case SHA_1:
                return new SHA1Digest();

            case SHA_256:
                return new SHA256Digest();

            default:
                // A null algorithm fails earlier with a NullPointerException from the enum switch.
                throw new SeosException("Hash algorithm not supported: " + algorithm);
        }
    }

    public static long bytesToLong(byte[] bytes) {
        // Uses the first eight bytes in big-endian order and fails if fewer are supplied.
        return ByteBuffer.wrap(bytes).getLong();
    }

    public static byte[] longToBytes(long l) {
        return ByteBuffer.allocate(BYTES_IN_LONG).putLong(l).array();
    }

    public final byte[] getSendSequenceCounter() {
        return ArrayUtils.copy(sendSequenceCounter);
    }

    /**
     * Lets callers set the counter directly; the state is not changed, so the next step size still
     * depends on the last recorded direction.
     */
    public final void setSendSequenceCounter(byte[] sendSequenceCounter) {
        this.sendSequenceCounter = ArrayUtils.copy(sendSequenceCounter);
    }

    public final State getState() {
        return state;
    }

    /**
     * Changing the state alters the step size of the next MAC calculation.
     */
    public final void setState(State state) {
        this.state = state;
    }

    public enum State {
        INITIALIZED,
        COMMAND,
        RESPONSE
    }
}
