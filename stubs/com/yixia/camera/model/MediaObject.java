// Stand-in for the Yixia VCamera SDK's com.yixia.camera.model.MediaObject (not served); written from the app's callers.
package com.yixia.camera.model;

import java.io.File;
import java.util.LinkedList;

/**
 * A recording: its parts (one per press of the record button) in an output directory. The fields
 * are plain so that Gson can save and read it.
 */
public class MediaObject {
    private String key;
    private String outputDirectory;
    private int maxDuration;
    private LinkedList<MediaPart> mediaParts = new LinkedList<MediaPart>();

    public MediaObject(String key, String outputDirectory) {
        this.key = key;
        this.outputDirectory = outputDirectory;
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public int getMaxDuration() {
        return maxDuration;
    }

    /** Total length in ms of all parts; a part being recorded counts up to now. */
    public int getDuration() {
        int duration = 0;
        if (mediaParts != null) {
            for (MediaPart part : mediaParts) {
                duration += part.getDuration();
            }
        }
        return duration;
    }

    /** The file the parts are joined into. */
    public String getOutputTempVideoPath() {
        return outputDirectory + File.separator + key + ".mp4";
    }

    /** The file the object itself is saved in. */
    public String getObjectFilePath() {
        return outputDirectory + File.separator + key + ".obj";
    }

    public MediaPart getCurrentPart() {
        if (mediaParts == null || mediaParts.isEmpty()) {
            return null;
        }
        return mediaParts.getLast();
    }

    public LinkedList<MediaPart> getMediaParts() {
        return mediaParts;
    }

    /** Starts a new part at the current end of the recording. */
    public MediaPart newPart() {
        if (mediaParts == null) {
            mediaParts = new LinkedList<MediaPart>();
        }
        MediaPart part = new MediaPart();
        part.index = mediaParts.size();
        part.mediaPath = outputDirectory + File.separator + part.index + ".v";
        part.startTime = getDuration();
        part.recording = true;
        part.recordStartedAt = System.currentTimeMillis();
        mediaParts.add(part);
        return part;
    }

    /** Deletes the recording's files and directory. */
    public void delete() {
        File dir = new File(outputDirectory);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        dir.delete();
        if (mediaParts != null) {
            mediaParts.clear();
        }
    }

    public static class MediaPart {
        public int index;
        public String mediaPath;
        /** Length in ms, set when the part stops. */
        public int duration;
        public int startTime;
        public int endTime;
        /** Marked for removal. */
        public boolean remove;
        public boolean recording;
        public long recordStartedAt;

        public int getDuration() {
            return recording ? (int) (System.currentTimeMillis() - recordStartedAt) : duration;
        }

        public void stop() {
            duration = getDuration();
            recording = false;
            endTime = startTime + duration;
        }
    }

    public static class RecordOutput {
        public String outputPath;
        public String outputParam;

        public RecordOutput(String outputPath, String outputParam) {
            this.outputPath = outputPath;
            this.outputParam = outputParam;
        }
    }
}
