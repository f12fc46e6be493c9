/*
 * Named integer codes, one for each kind of content: text, video, photo, audio and URL.
 */
package com.lorbeza.hola;

public class ContentType {

    public final static int TEXT = 1;
    public static final int VIDEO = 2;
    public static final int PHOTO = 3;
    public static final int AUDIO = 4;
    public static final int URL = 5;
}
