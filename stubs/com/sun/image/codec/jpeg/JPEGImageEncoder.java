// Stand-in for com.sun.image.codec.jpeg.JPEGImageEncoder, which left the JDK. Only what
// mauto.form.FormCoche calls: encode an image as JPEG to the encoder's stream. JPEGCodec gives
// the encoder, and javax.imageio does the work.
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;

public interface JPEGImageEncoder {

    void encode(BufferedImage bi) throws IOException;
}
