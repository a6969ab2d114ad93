/*
 * Round-trips an album holding one image through Java serialization. It then checks that the
 * copy's cover image keeps the original path, which needs every object the album reaches to be
 * serializable.
 */
package com.jalrolix.mocha.helper.image;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ImageAlbumTest {

    @Test
    public void albumWithAnImageSurvivesSerialization() throws Exception {
        ImageAlbum album = new ImageAlbum();
        album.setName("Camera");
        album.addImage(new ImageInfo("/sdcard/DCIM/Camera/a.jpg"));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the object stream flushes its buffered bytes before they are read back.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(album);
        }
        ImageAlbum copy = (ImageAlbum) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

        assertEquals("/sdcard/DCIM/Camera/a.jpg", copy.getCoverImage().getImagePath());
    }
}
