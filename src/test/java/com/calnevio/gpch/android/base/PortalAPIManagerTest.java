/*
 * Tests PortalAPIManager against a local PortalServer started once for the class: login returns
 * the body on success and "Error: " plus the body on failure, and uploadDocs delivers both files
 * byte for byte.
 */
package com.calnevio.gpch.android.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import stubs.host.PortalServer;

/** The client's contract against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PortalAPIManagerTest {

    @BeforeClass
    public static void startPortal() {
        // Runs once before any test, so all three tests share one server.
        PortalServer.start();
    }

    private PortalAPIManager api() {
        return PortalAPIManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void successReturnsTheBody() throws Exception {
        JSONObject user = new JSONObject(api().login("ann.lee@mail.example", "harbour8"));
        assertEquals("10231", user.getString("userId"));
        assertEquals("Lee", user.getString("last_name"));
    }

    @Test
    public void failureReturnsErrorAndTheBody() throws Exception {
        String result = api().login("ann.lee@mail.example", "wrong-password");
        // The result is passed as the message so a failure shows what came back.
        assertTrue(result, result.startsWith("Error: {"));
        // substring(7) drops the seven characters of "Error: ", leaving the JSON body that begins
        // with "{".
        assertEquals("The email or password is incorrect.", new JSONObject(result.substring(7)).getString("message"));
    }

    @Test
    public void multipartUploadArrivesWhole() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BufferedImage picture = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        // Each column gets one pixel at row x % 480 in a colour that varies with x, so columns 480
        // to 639 wrap to rows 0 to 159.
        for (int x = 0; x < 640; x++) picture.setRGB(x, x % 480, 0x33CC99 ^ x);
        File passport = new File(context.getCacheDir(), "passport.png");
        ImageIO.write(picture, "png", passport);
        File stamp = new File(context.getCacheDir(), "stamp.bin");
        // 70001 bytes is an odd size, so it is no multiple of any power-of-two buffer, and i * 31
        // + (i >> 8) varies along it, so a cut or reordered part fails the comparison.
        byte[] stampBytes = new byte[70001];
        for (int i = 0; i < stampBytes.length; i++) stampBytes[i] = (byte) (i * 31 + (i >> 8));
        Files.write(stamp.toPath(), stampBytes);

        String result = api().uploadDocs(passport, stamp, "2450001", "10231", "SERIAL1");

        // A complete upload answers with an empty message field.
        assertEquals("", new JSONObject(result).getString("message"));
        // PortalServer.uploaded returns what the server stored under the booking id and part name,
        // compared here with the files on disk.
        assertArrayEquals(Files.readAllBytes(passport.toPath()), PortalServer.uploaded("2450001", "passport"));
        assertArrayEquals(stampBytes, PortalServer.uploaded("2450001", "stamp"));
    }
}
