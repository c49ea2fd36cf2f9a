// Stand-in for com.sun.image.codec.jpeg.JPEGCodec, which left the JDK. Only what
// mauto.form.FormCoche calls: an encoder that writes JPEG to a stream, handing on to
// javax.imageio.
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class JPEGCodec {

    private JPEGCodec() {
    }

    public static JPEGImageEncoder createJPEGEncoder(final OutputStream dest) {
        return new JPEGImageEncoder() {
            public void encode(BufferedImage bi) throws IOException {
                if (!ImageIO.write(bi, "jpg", dest)) {
                    throw new IOException("no JPEG writer for this image");
                }
            }
        };
    }
}
