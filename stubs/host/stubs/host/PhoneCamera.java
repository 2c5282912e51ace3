// Stand-in for the phone's cameras (a device), on Robolectric's camera shadow: install() fits a
// back and a front camera, so Camera.open finds them, and a capture (takePicture) hands the JPEG
// callback a real photo instead of the shadow's empty bytes: a document page on a desk, with the
// holder's photo at the left and the text lines drawn as bars; the front lens sees the guest's face
// on a plain wall. Tests that capture name this class in @Config(shadows = PhoneCamera.class).
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.hardware.Camera;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

@Implements(Camera.class)
public class PhoneCamera extends ShadowCamera {

    @RealObject
    private Camera camera;

    public static void install() {
        int[] facings = {Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT};
        for (int id = 0; id < facings.length; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facings[id];
            ShadowCamera.addCameraInfo(id, info);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    /** The photo the lens sees: a 1280x960 JPEG. */
    public static byte[] photo() {
        BufferedImage image = new BufferedImage(1280, 960, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(92, 70, 52));
        g.fillRect(0, 0, 1280, 960);
        g.setColor(new Color(236, 232, 220));
        g.fillRect(100, 150, 1080, 660);
        g.setColor(new Color(150, 140, 130));
        g.fillRect(140, 230, 300, 390);
        g.setColor(new Color(40, 40, 60));
        for (int y = 250; y < 600; y += 60) {
            g.fillRect(480, y, 560, 18);
        }
        g.fillRect(140, 680, 1000, 22);
        g.fillRect(140, 730, 1000, 22);
        g.dispose();
        return jpeg(image);
    }

    /** What the front lens sees: a face (skin oval, eyes, mouth) on a grey wall, 960x1280. */
    public static byte[] face() {
        BufferedImage image = new BufferedImage(960, 1280, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(138, 143, 148));
        g.fillRect(0, 0, 960, 1280);
        g.setColor(new Color(224, 180, 154));
        g.fillOval(240, 320, 480, 640);
        g.setColor(new Color(59, 42, 32));
        g.fillOval(330, 540, 70, 40);
        g.fillOval(560, 540, 70, 40);
        g.fillRoundRect(380, 780, 200, 30, 20, 20);
        g.dispose();
        return jpeg(image);
    }

    private static byte[] jpeg(BufferedImage image) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "jpg", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) shutter.onShutter();
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(getLastOpenedCameraId(), info);
        if (jpeg != null) jpeg.onPictureTaken(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? face() : photo(), camera);
    }
}
