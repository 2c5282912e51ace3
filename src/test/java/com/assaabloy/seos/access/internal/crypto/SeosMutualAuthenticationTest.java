/*
 * Tests mutual authentication and secure messaging between a reader and a card that share one
 * fixed AES-128 key pair and card counter 7. cardAnswer plays the card: it checks the reader's
 * cryptogram, records both sides' randoms and keys in cardKeys, and answers with its own
 * cryptogram. The first test then builds session crypto on both sides and checks a protected
 * command and response; the second checks that a wrong expected counter is reported.
 */
package com.assaabloy.seos.access.internal.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKeyBc;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.util.InvalidCounterException;
import com.assaabloy.seos.access.util.SeosException;

import java.util.Arrays;

import org.junit.Test;

/** The reader side of the tree against a card built from PseudoRandomCalculator and SessionCryptoImpl. */
public class SeosMutualAuthenticationTest {
    private final SymmetricKeyPair keys = new SymmetricKeyPair(
            new SymmetricKeyBc(EncryptionAlgorithm.AES_128, HexUtils.toBytes("000102030405060708090A0B0C0D0E0F")),
            new SymmetricKeyBc(EncryptionAlgorithm.AES_128, HexUtils.toBytes("F0E0D0C0B0A090807060504030201000")));
    /**
     * Both the card side and the reader side derive the card random from this counter, so they
     * agree only when they pass the same value.
     */
    private final short cardCounter = 7;

    /** The card: checks the reader's cryptogram and answers with its counter-derived random and key. */
    private byte[] cardAnswer(byte[] readerCryptogram) {
        // The card random and key come from the shared keys and counter alone; the check below
        // passes only because the reader computes the same random from the same inputs.
        PseudoRandomCalculator.CardRandom card = PseudoRandomCalculator.calculateCardRandom(keys, cardCounter);
        // The reader's content is wrapped back in a RESPONSE_TAG template for validateAuthResponse
        // to decrypt; plain then holds the reader random in bytes 0 to 8, the card random in 8 to
        // 16 and the reader key in 16 to 32.
        byte[] plain = AuthenticationUtil.validateAuthResponse(new AuthenticationTemplate(
                AuthenticationTemplate.RESPONSE_TAG, readerCryptogram).toByteArray(), keys);
        // A reader that did not use this card's random fails here, before any keys are stored.
        AuthenticationUtil.verifyArrayEquals(Arrays.copyOfRange(plain, 8, 16), card.randomIcc(), "R.ICC");
        // cardKeys must be set before the card's session crypto is built, so the tests read it
        // only after calling cardAnswer.
        cardKeys = new AuthenticationResult(Arrays.copyOfRange(plain, 0, 8), card.randomIcc(),
                Arrays.copyOfRange(plain, 16, 32), card.keyIcc());
        // The answer swaps the order: card random first, then the reader's random, then the card
        // key, so the reader finds the card key in bytes 16 to 32.
        return AuthenticationUtil.constructMutualAuthData(keys, card.randomIcc(), Arrays.copyOfRange(plain, 0, 8), card.keyIcc()).toByteArray();
    }

    private AuthenticationResult cardKeys;

    @Test
    public void readerAuthenticatesAndProtectsACommand() {
        byte[] randomIfd = AuthenticationUtil.generateRandom(false);
        byte[] keyIfd = AuthenticationUtil.generateRandomKeyMaterial(false);
        byte[] randomIcc = PseudoRandomCalculator.calculateCardRandom(keys, cardCounter).randomIcc();

        byte[] request = AuthenticationUtil.constructMutualAuthData(keys, randomIfd, randomIcc, keyIfd).getContent(AuthenticationTemplate.RESPONSE_TAG);
        // Validation needs the expected counter and the reader's own random to check the card's
        // reply.
        byte[] answer = AuthenticationUtil.validateAuthResponse(cardAnswer(request), keys, cardCounter, randomIfd);
        // Both sides pass the same two randoms and two keys in the same order, reader first, so
        // the two session crypto objects derive matching keys.
        SessionCrypto reader = CryptoFactory.sessionCrypto(EncryptionAlgorithm.AES_128, HashAlgorithm.SHA_256,
                new AuthenticationResult(randomIfd, randomIcc, keyIfd, Arrays.copyOfRange(answer, 16, 32)));
        SessionCrypto card = CryptoFactory.sessionCrypto(EncryptionAlgorithm.AES_128, HashAlgorithm.SHA_256, cardKeys);

        // The reader protects a command; the card checks its MAC and reads the data.
        ApduCommand command = ApduCommand.parse(HexUtils.toBytes("0CCB3FFF00"));
        // The data 5C02FF00 goes into the CRYPTOGRAM tag and a MAC tag is added, which the card's
        // checks below read.
        SecureData secured = reader.createSecureData(command, HexUtils.toBytes("5C02FF00"), null);
        // Parsing the serialized bytes checks what the card would receive, not the reader's
        // object.
        SecureData received = SecureData.parseFromBytes(secured.toByteArray());
        assertArrayEquals(received.getDataTag(SecureData.Tags.MAC).getData(),
                card.calculateCommandMac(command.getHeader(), received.toByteArrayExcludeMac()));
        assertArrayEquals(HexUtils.toBytes("5C02FF00"), card.decrypt(received.getDataTag(SecureData.Tags.CRYPTOGRAM).getData()));

        // The card's protected answer verifies on the reader side; a forged status word does not.
        SecureData response = new SecureData(SecureDataTag.createTag(SecureData.Tags.STATUS_WORD, StatusWord.NO_ERROR.toBytes()));
        response.addTag(SecureDataTag.createTag(SecureData.Tags.MAC, card.calculateResponseMac(response.toByteArrayExcludeMac())));
        // The response is reparsed from bytes before checking, as a received answer would be.
        reader.verifyResponse(SecureData.parseFromBytes(response.toByteArray()), StatusWord.NO_ERROR);
        try {
            // The MAC covers NO_ERROR, so expecting FILE_NOT_FOUND must throw SeosException.
            reader.verifyResponse(response, StatusWord.FILE_NOT_FOUND);
            fail();
        } catch (SeosException expected) {
        }
    }

    @Test
    public void cardOnAnotherCounterIsReported() {
        byte[] randomIfd = AuthenticationUtil.generateRandom(true);
        byte[] randomIcc = PseudoRandomCalculator.calculateCardRandom(keys, cardCounter).randomIcc();
        byte[] request = AuthenticationUtil.constructMutualAuthData(keys, randomIfd, randomIcc, AuthenticationUtil.generateRandomKeyMaterial(true))
                .getContent(AuthenticationTemplate.RESPONSE_TAG);
        try {
            // The reader checks against counter 6 while the card derived its random from 7; the
            // exception reports 7, the counter the card used.
            AuthenticationUtil.validateAuthResponse(cardAnswer(request), keys, (short) (cardCounter - 1), randomIfd);
            fail();
        } catch (InvalidCounterException e) {
            assertEquals(cardCounter, e.getCounter());
        }
    }
}
