/*
 * Serializable record of one media file: folder, file name, media type and modification time.
 */
package com.velravik.localfile.domain;

import com.velravik.localfile.fragment.MediaFragment;

import java.io.Serializable;

public class MediaObj implements Serializable {
    public String fileDir;
    public String fileName;
    public MediaFragment.MediaType mediaType;

    public long lastModified;
}
