package cc.xwg.show.ui.publish.video;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Cuts and joins MP4 files using mp4parser tracks.
 */
public class VideoCutter {


	/**
	 * 根据时间剪切视频文件
	 */
	public static void trimVideo(File srcFile, File dstFile, long startTimeMs, long endTimeMs) throws IOException {
		Movie movie = MovieCreator.build(srcFile.getAbsolutePath());
		List<Track> tracks = movie.getTracks();
		movie.setTracks(new LinkedList<Track>());
		// Milliseconds to seconds with the fraction kept: 2500 ms becomes 2.5 s.
		double startTime = startTimeMs / 1000.0;
		double endTime = endTimeMs / 1000.0;
		boolean timeEvolved = false;
		/**
		 * Here we try to find a track that has sync samples, since we can only
		 * start decoding at such a sample.
		 */
		for (Track track : tracks) {
			// Only one track with sync samples may move the cut points; a second one throws.
			if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {
				if (timeEvolved) {
					throw new RuntimeException("The startTime has already been corrected by another track with SyncSample. Not Supported.");
				}
				// The start moves back to the last keyframe before it, and the end moves forward
				// to the next one, so the cut can begin decoding.
				startTime = findSyncTime(track, startTime, false);
				endTime = findSyncTime(track, endTime, true);
				timeEvolved = true;
			}
		}

		for (Track track : tracks) {
			long currentSample = 0;
			double currentTime = 0;
			long startSample = -1;
			long endSample = -1;
			for (long delta : track.getSampleDurations()) {
				// delta is the amount of time the current sample covers.
				if (currentTime <= startTime) {
					// current sample is still before the new starttime
					startSample = currentSample;
				}
				if (currentTime <= endTime) {
					// current sample is after the new start time and still before the new endtime
					endSample = currentSample;
				} else {
					// current sample is after the end of the cropped video
					break;
				}
				// Sample durations are in track timescale units; dividing by the timescale
				// gives seconds.
				currentTime += (double) delta / (double) track.getTrackMetaData().getTimescale();
				currentSample++;
			}
			// With startTime past the track's end, endSample may come before startSample.
			movie.addTrack(new CroppedTrack(track, startSample, endSample));
		}
		Container out = new DefaultMp4Builder().build(movie);

		if (!dstFile.exists())
			dstFile.createNewFile(); //create  your mp4 file path

		FileOutputStream fos = new FileOutputStream(dstFile);

		FileChannel fc = fos.getChannel();
		out.writeContainer(fc);

		fc.close();
		fos.close();
	}

	private static double findSyncTime(Track track, double time, boolean ceil) {
		double[] syncTimes = new double[track.getSyncSamples().length];
		long currentSample = 0;
		double currentTime = 0;

		for (long delta : track.getSampleDurations()) {
			// Sync sample numbers start at 1 while currentSample starts at 0. The binary
			// search needs the sync-sample array to be sorted.
			if (Arrays.binarySearch(track.getSyncSamples(), currentSample + 1) >= 0) {
				// samples always start with 1 but we start with zero therefore +1
				syncTimes[Arrays.binarySearch(track.getSyncSamples(), currentSample + 1)] = currentTime;
			}
			currentTime += (double) delta / (double) track.getTrackMetaData().getTimescale();
			currentSample++;
		}
		// When the first keyframe is already after time, the floor search returns 0.
		double previous = 0;
		for (double next : syncTimes) {
			if (next > time) {
				if (ceil) {
					return next;
				} else {
					return previous;
				}
			}
			previous = next;
		}
		// A time past the last keyframe is clamped to that keyframe.
		return syncTimes[syncTimes.length - 1];
	}

	/**
	 * @param strings string of video paths.
	 * @param target  target path to save final video track.
	 * @throws IOException
	 * @function is concatenate target video to a target at the end of the target.
	 */
	public static void concatVideos(String[] strings, String target) throws IOException {
		Movie[] inMovies = new Movie[strings.length];
		int index = 0;
		for (String pathStr : strings) {
			inMovies[index] = MovieCreator.build(pathStr);
			index++;
		}
		List<Track> videoTracks = new LinkedList<Track>();
		List<Track> audioTracks = new LinkedList<Track>();

		for (Movie module : inMovies) {
			for (Track t : module.getTracks()) {
				if (t.getHandler().equals("soun")) {
					audioTracks.add(t);
				}
				if (t.getHandler().equals("vide")) {
					videoTracks.add(t);
				}
			}
		}
		Movie result = new Movie();
		if (audioTracks.size() > 0) {
			result.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
		}
		if (videoTracks.size() > 0) {
			result.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
		}
		Container out = new DefaultMp4Builder().build(result);
		FileChannel fileChannel =
				new RandomAccessFile(String.format(
						target), "rw").getChannel();
		out.writeContainer(fileChannel);
		fileChannel.close();
	}

	/**
	 * The result is in the track's timescale units, not milliseconds.
	 */
	protected static long getTrackDuration(Track track) {
		long duration = 0L;
		for (long delta : track.getSampleDurations()) {
			duration += delta;
		}
		return duration;
	}

}
