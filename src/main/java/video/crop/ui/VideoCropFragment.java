/*
 * Shows a video with a range-selection bar and labels for the chosen start, end and selected
 * length. onCreateView inflates the layout and keeps the root, and onActivityCreated later looks
 * up the views from that root, so it relies on onCreateView having run first. The crop bar reports
 * ranges through cropListener, which stores startTime and endTime in milliseconds and shows them
 * in the labels in seconds. Audio focus is requested once and given up in onDestroy.
 */
package video.crop.ui;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import photo.compress.video.compressor.videocompress.imagecompress.R;
import photo.compress.video.compressor.videocompress.imagecompress.widgets.videocutview.VideoCutViewBar;
import photo.compress.video.compressor.videocompress.imagecompress.widgets.videocutview.VideoTracerView;

public class VideoCropFragment extends Fragment {

    public TextView selectedTimeText;
    public TextView endTimeText;
    public TextView startTimeText;
    public String videoPath;
    public VideoView videoView;
    public VideoTracerView cropView;
    public long startTime;
    /**
     * Holds the selected length in milliseconds, not an absolute end: the end label is computed as
     * startTime plus this value.
     */
    public long endTime;
    public View rootView;
    public AudioManager audioManager;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The null check keeps focus from being requested a second time if this runs again while
        // the manager is still held.
        if (audioManager == null) {
            audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        videoView = rootView.findViewById(R.id.videoview);

        selectedTimeText = rootView.findViewById(R.id.tv_video_cut_selected);
        endTimeText = rootView.findViewById(R.id.tv_video_cut_selected_back);
        startTimeText = rootView.findViewById(R.id.tv_video_cut_selected_front);

        cropView = rootView.findViewById(R.id.video_crop_view_bar);
        cropView.setOnVideoCropViewBarListener(cropListener);
        // videoPath must be set before this point, because nothing in this class assigns it.
        cropView.setVideoPath(videoPath);


        videoView.setVideoPath(videoPath);
        videoView.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_corp, container, false);
        return rootView;
    }

    public VideoCutViewBar.VideoCropListener cropListener = new VideoCutViewBar.VideoCropListener() {
        @Override
        public void onSeek(long frontDuration) {
            // Only the start moves here and the stored length is kept, so the end label shifts
            // with it; a start of 2000 and a length of 5000 give labels of 2 and 7 seconds.
            startTime = frontDuration;
            Log.i("VideoCorpFragment", "onTouchChange " + frontDuration);

            startTimeText.setText(getActivity().getString(R.string.video_crop_time, startTime * 1.0f / 1000));
            endTimeText.setText(getActivity().getString(R.string.video_crop_time, (startTime + endTime) * 1.0f / 1000));
        }

        @Override
        public void onRangeChanged(long startTime, long endtime) {
            Log.i("VideoCorpFragment", "onRangeChanged " + startTime + ";" + endtime);
            VideoCropFragment.this.startTime = startTime;
            VideoCropFragment.this.endTime = endtime;
            startTimeText.setText(getActivity().getString(R.string.video_crop_time, startTime * 1.0f / 1000));
            // Shows the range length converted from milliseconds to seconds, so 3500 becomes 3.5.
            selectedTimeText.setText(getActivity().getString(R.string.video_crop_selected_time, endtime * 1.0f / 1000));
            endTimeText.setText(getActivity().getString(R.string.video_crop_time, (startTime + endtime) * 1.0f / 1000));
        }

        @Override
        public void onError(String message) {
            Log.i("VideoCorpFragment", "onError " + message);
        }

        @Override
        public void onTouchDown() {
        }

        @Override
        public void onTouchUp() {
        }

    };


    @Override
    public void onDestroy() {
        if (null != audioManager) {
            audioManager.abandonAudioFocus(null);
            audioManager = null;
        }
        super.onDestroy();
    }

}
