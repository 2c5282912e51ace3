/*
 * Holds one access key as three strings taken from a TLV blob. The constructor decodes the hex
 * input to bytes and lets SaltoAccessKeyTransformer split it. The getters turn the stored strings
 * back into bytes with HexCodec.decodeHex, and equals and hashCode compare all three fields.
 */
package com.oblevex.justinmobile.sdk.model;

import com.oblevex.justinmobile.obscured.ByteUtils;
import com.oblevex.justinmobile.obscured.HexCodec;
import com.oblevex.justinmobile.sdk.model.helpers.SaltoAccessKeyTransformer;

import org.apache.commons.lang3.tuple.Triple;

public final class SaltoAccessKey {

    public String authentication;
    public String image;
    public String supportedBLEVersion;

    /**
     * The Triple is ordered version, image, authentication, and a tag that is absent from the
     * input leaves its field null.
     */
    public SaltoAccessKey(String transpondersAsTlv){

        Triple<String, String, String> result = SaltoAccessKeyTransformer.parseTlvs(HexCodec.decodeHex(transpondersAsTlv));
        supportedBLEVersion = result.getLeft();
        image = result.getMiddle();
        authentication = result.getRight();
    }

    /**
     * Returns the authentication information as bytes
     *
     * @return A byte array with the authentication information
     */
    public byte[] getAuthentication() {

        return HexCodec.decodeHex(authentication);
    }

    /**
     * Returns the image information as bytes, prefixed with a header byte
     *
     * @return A byte array with the image information
     */
    public byte[] getImage() {

        // The returned array is one byte longer than this decoded image, with the header byte at
        // index 0.
        byte[] image_imageVersion = HexCodec.decodeHex(image);

        // Prefix the image with the 0x02 header byte
        return ByteUtils.concat(HexCodec.hexToBytes("02"), image_imageVersion);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || SaltoAccessKey.class != o.getClass()) return false;

        com.oblevex.justinmobile.sdk.model.SaltoAccessKey that = (com.oblevex.justinmobile.sdk.model.SaltoAccessKey) o;

        if (authentication != null ? !authentication.equals(that.authentication) : that.authentication != null)
            return false;
        if (image != null ? !image.equals(that.image) : that.image != null) return false;
        if (supportedBLEVersion != null ? !supportedBLEVersion.equals(that.supportedBLEVersion) : that.supportedBLEVersion != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, with null counted as 0, so equal keys hash the
        // same; changing a public field changes the hash.
        int result = authentication != null ? authentication.hashCode() : 0;
        result = 31 * result + (image != null ? image.hashCode() : 0);
        result = 31 * result + (supportedBLEVersion != null ? supportedBLEVersion.hashCode() : 0);
        return result;
    }
}
