/*
 * Sorts a MIME type or file name into video, gif, image or none by substring matching against
 * fixed name lists. The lists are tried in that order, and a later list is checked only if nothing
 * has matched yet. A null input gives none.
 */
package com.obletix.help;

public class MediaHelper {

    public enum MediaType {
        none,
        image,
        video,
        gif
    }

    public static final String String_3gp = "3gp";
    public static final String String_avi = "avi";
    public static final String String_gif = "gif";
    public static final String String_image = "image";
    public static final String String_mkv = "mkv";
    public static final String String_mp4 = "mp4";
    public static final String String_mpeg = "mpeg";
    public static final String String_mpg = "mpg";
    public static final String String_video = "video";
    public static final String String_webm = "webm";
    public static final String String_wmv = "wmv";

    /**
     * Each entry matches in its lowercase form or its full uppercase form, so mixed case such as
     * "Video/MP4" matches through "MP4" but not through "video". Examples: "video/mp4" gives
     * video, "image/gif" gives gif, "image/png" gives image.
     */
    public static MediaType checkMimeType(String mimeType) {

        String[] videoExtensions =    {String_video,String_avi,String_3gp,String_mkv,String_webm,String_wmv,String_mpg,String_mpeg,String_mp4     };
        String[] gifExtensions =    {String_gif};
        // The dotted entries also match file names such as "photo.JPG", not just MIME types.
        String[] imageExtensions =      {String_image,".jpg",".jpeg",".png", };

        MediaType returnType = MediaType.none;
        if (mimeType != null) {

            for(int i = 0; i < videoExtensions.length; i++) {
                String currentExtension = videoExtensions[i];
                // Skipping "avi" for AVIF types keeps "image/avif" from being classed as video; it
                // then falls through to image by way of "image".
                if (currentExtension.equals(String_avi) && (mimeType.contains("avif") || mimeType.contains("AVIF"))) {
                    continue;
                }
                if (mimeType.contains(currentExtension) || mimeType.contains(currentExtension.toUpperCase())) {
                    returnType = MediaType.video;
                }
            }

            if (returnType == MediaType.none) {
                for(int i = 0; i < gifExtensions.length; i++) {
                    String currentExtension = gifExtensions[i];
                    if (mimeType.contains(currentExtension) || mimeType.contains(currentExtension.toUpperCase())) {
                        returnType = MediaType.gif;
                    }
                }
            }

            if (returnType == MediaType.none) {
                for(int i = 0; i < imageExtensions.length; i++) {
                    String currentExtension = imageExtensions[i];
                    if (mimeType.contains(currentExtension) || mimeType.contains(currentExtension.toUpperCase())) {
                        returnType = MediaType.image;
                    }
                }
            }
        }

        return returnType;
    }
}
