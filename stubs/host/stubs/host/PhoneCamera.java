// Stand-in for the phone's cameras, a device, on Robolectric's camera shadows. It puts a back and a
// front camera into the host, and takes a picture of what is in front of the front lens (a guest's
// face on a plain wall): the JPEG bytes go to the code where a capture delivers them, a
// Camera.PictureCallback's onPictureTaken.
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import org.robolectric.shadows.ShadowCamera;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class PhoneCamera {
    public static final int WIDTH = 480, HEIGHT = 640;

    /** The two cameras of the phone and the camera feature. */
    public static void install(Context context) {
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        ShadowCamera.addCameraInfo(0, info(Camera.CameraInfo.CAMERA_FACING_BACK, 90));
        ShadowCamera.addCameraInfo(1, info(Camera.CameraInfo.CAMERA_FACING_FRONT, 270));
    }

    /** Takes a picture with the front camera and hands the JPEG to the callback. */
    public static void takePicture(Camera.PictureCallback callback) throws IOException {
        Camera camera = Camera.open(1);
        try {
            callback.onPictureTaken(shoot(), camera);
        } finally {
            camera.release();
        }
    }

    private static Camera.CameraInfo info(int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        return info;
    }

    /** The scene: a face (skin oval, eyes, mouth) in the middle of a grey wall, with sensor noise. */
    private static byte[] shoot() throws IOException {
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x8A8F94));
        g.fillRect(0, 0, WIDTH, HEIGHT);
        g.setColor(new Color(0xE0B49A));
        g.fillOval(WIDTH / 4, HEIGHT / 4, WIDTH / 2, HEIGHT / 2);
        g.setColor(new Color(0x3B2A20));
        g.fillOval(WIDTH * 3 / 8 - 15, HEIGHT * 7 / 16, 30, 18);
        g.fillOval(WIDTH * 5 / 8 - 15, HEIGHT * 7 / 16, 30, 18);
        g.fillRoundRect(WIDTH * 3 / 8, HEIGHT * 5 / 8, WIDTH / 4, 14, 10, 10);
        g.dispose();
        for (int i = 0; i < WIDTH * HEIGHT / 50; i++) {
            int x = (int) (Math.random() * WIDTH), y = (int) (Math.random() * HEIGHT);
            image.setRGB(x, y, image.getRGB(x, y) ^ 0x030303);
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        return jpeg.toByteArray();
    }
}
