/*
 * Stand-in for TakePhoto's TImage (TakePhoto is not on Maven Central): one picked or taken picture.
 */
package com.jph.takephoto.model;

public class TImage {

    private final String originalPath;

    public TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }
}
