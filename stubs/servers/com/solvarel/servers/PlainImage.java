/*
 * The plain one-colour images the stand-ins serve where their data names a picture (GIF search results, the photos of
 * the messaging data, the CMS's icons): placeholders, no drawing.
 */
package com.solvarel.servers;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public final class PlainImage {

    private PlainImage() {
    }

    /** The bytes of an image of one colour (#RRGGBB) in that format (png, gif). */
    public static byte[] of(String format, String color, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(color).getRGB();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, format, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
