/*
 * Collects the settings for one crop-and-compress task and queues it. loadVideo reads the file
 * name, size, width, height and duration, builds the output resolutions with an estimated size for
 * each, and fills the spinner; picking an item stores selectedResolution. On confirm, onClick
 * builds a CompressEntity with an output path beside the source and the cut start and length. It
 * adds the entity to the shared CompressInstance queue unless it is a duplicate, nudges the
 * queue's handler, and opens TranslatingManagerActivity with the entity. The caller must set
 * videoPath, startTime and duration before show.
 */
package photo.compress.video.compressor.videocompress.imagecompress.videocorp;

import media.video.tools.core.common.utils.VideoUtils;
import app.handler2.HandlerRegistry;
import video.compress.callback.CompressListener;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import photo.compress.video.compressor.videocompress.imagecompress.R;
import photo.compress.video.compressor.videocompress.imagecompress.base.TranslatingManagerActivity;
import photo.compress.video.compressor.videocompress.imagecompress.entities.VideoEntity;
import photo.compress.video.compressor.videocompress.imagecompress.enums.CodecEnum;
import photo.compress.video.compressor.videocompress.imagecompress.videocompress.core.CompressEntity;
import photo.compress.video.compressor.videocompress.imagecompress.videocompress.core.CompressInstance;

public class VideoCorpDialog extends Dialog implements View.OnClickListener {
	/**
	 * Same order as the spinner items, so a spinner position indexes straight into this list.
	 */
	public List<ResolutionOption> resolutions;
	public EditText nameEdit;
	public Spinner resolutionSpinner;
	public TextView sizeText;
	public TextView confirmButton;
	public TextView cancelButton;

	/**
	 * Stays null until the spinner reports a selection, and confirm does nothing while it is null.
	 */
	public ResolutionOption selectedResolution;
	public String videoPath;

	/**
	 * Copied into the task as cutPoint and cutDuration; duration also feeds the size estimate in
	 * addResolutions.
	 */
	public long startTime;
	public long duration;
	public File videoFile;

	public VideoCorpDialog(Context context) {
		super(context, R.style.CustomDialog);
	}

	public final List<ResolutionOption> buildResolutions(VideoEntity videoEntity) {
		LinkedHashMap<String, ResolutionOption> sizeMap = new LinkedHashMap();

		// The shorter side picks the profile cap. 1920x1080 gives min 1080 > 960, so the cap is
		// 960. 1280x720 gives 720, which is not > 720, so the cap is 640. A shorter side of 320 or
		// less gets the lowest profile, 240.
		int min = Math.min(videoEntity.width, videoEntity.height);

		if (min > 960) {
			sizeMap = addResolutions(960, videoEntity, sizeMap);

		} else if (min > 720) {
			sizeMap = addResolutions(720, videoEntity, sizeMap);

		} else if (min > 640) {
			sizeMap = addResolutions(640, videoEntity, sizeMap);
		} else if (min > 480) {
			sizeMap = addResolutions(480, videoEntity, sizeMap);
		} else if (min > 360) {
			sizeMap = addResolutions(360, videoEntity, sizeMap);
		} else if (min > 320) {
			sizeMap = addResolutions(320, videoEntity, sizeMap);
		} else {
			sizeMap = addResolutions(240, videoEntity, sizeMap);
		}
		// The LinkedHashMap keeps the CodecEnum declaration order. Codecs that share a profile
		// produce the same key, so the later one replaces the earlier.
		return new ArrayList(sizeMap.values());
	}

	/**
	 * Adds one option for each codec whose profile is at most max. Callers always pass at least
	 * 240, so the guard below always passes for them.
	 */
	public final LinkedHashMap<String, ResolutionOption> addResolutions(int max, VideoEntity videoEntity, LinkedHashMap<String, ResolutionOption> sizeMap) {

		if (max >= 240) {
			CodecEnum[] values = CodecEnum.values();
			int size = values.length;
			for (int i = 0; i < size; i++) {
				CodecEnum codec = values[i];
				if (codec.profile <= max) {
					// Index 2 of the returned array is used only in the size estimate.
					int[] size1 = VideoUtils.computeTargetSize(videoEntity.width, videoEntity.height, codec);
					int width = size1[0];
					int height = size1[1];
					// Uses the dialog's duration field, not the metadata duration. Example:
					// duration 30000 gives 30 seconds; with a third value of 2000, 30 * 2000 /
					// 1024 / 8 ≈ 7.32, and 7.32 * 1024 ≈ 7500 goes to formatFileSize.
					float afterSize_M = ((float) Math.round(duration / 1000L) * 1f * size1[2]) / 1024f / 8f;
					afterSize_M += 0f;
					// The key is the profile with a P suffix, for example "720P".
					sizeMap.put(codec.profile + "P", new ResolutionOption(codec, width, height, VideoUtils.formatFileSize((long) (afterSize_M * 1024))));
				}
			}
		}

		return sizeMap;
	}

	public final void loadVideo(String filepath) {

		try {
			if (TextUtils.isEmpty(filepath)) return;
			// The file checked is the videoPath field, while the reads below use filepath; both
			// callers here pass that same field.
			videoFile = new File(videoPath);
			if (!videoFile.exists()) {
				return;
			}
			String name = videoFile.getName();
			// 去除后缀
			int dot = name.lastIndexOf('.');
			// dot > 0 strips only the last extension, so "clip.v1.mp4" becomes "clip.v1", and a
			// name like ".mp4" is kept whole.
			nameEdit.setText(dot > 0 ? name.substring(0, dot) : name);

			//获取文件大小
			float size_M = (float) VideoUtils.getFileSize(filepath, 3);


			VideoUtils.getFileSize(filepath, 2);

			VideoEntity entity = new VideoEntity();
			entity.size_M = size_M;
			entity.filepath = filepath;

			MediaMetadataRetriever mediaMetadataRetriever = null;//视频获取类
			try {

				mediaMetadataRetriever = new MediaMetadataRetriever();

				mediaMetadataRetriever.setDataSource(filepath);
				//获取宽
				String widthStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
				//获取高
				String heightStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
				//获取时间
				String timeStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				// A missing value leaves that entity field unset. A parse failure jumps to the
				// catch, but the resolutions are still built from whatever was read.
				if (!TextUtils.isEmpty(widthStr))
					entity.width = Integer.parseInt(widthStr);
				if (!TextUtils.isEmpty(heightStr))
					entity.height = Integer.parseInt(heightStr);
				if (!TextUtils.isEmpty(timeStr))
					entity.duration = Long.parseLong(timeStr);


			} catch (Exception e) {
				Log.e(VideoCorpDialog.class.getSimpleName(), (new File(filepath)).getName() + ":" + e.getMessage());
			} finally {
				try { mediaMetadataRetriever.release(); } catch (java.io.IOException ignored) { }
			}

			resolutions = buildResolutions(entity);
			ArrayList<String> items = new ArrayList<>();
			for (ResolutionOption resolution : resolutions) {
				// Labels read height*width, so a 1280 wide, 720 high option shows "720*1280".
				items.add(resolution.height + "*" + resolution.width);
			}
			ArrayAdapter adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, items);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			resolutionSpinner.setAdapter(adapter);
			resolutionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// This listener is the only place selectedResolution is set, and the confirm
					// handler depends on it.
					sizeText.setText(getContext().getString(R.string.after_compress_size) + resolutions.get(position).sizeLabel);
					selectedResolution = resolutions.get(position);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		} catch (Throwable th) {
			throw th;
		}
	}


	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.tv_corp_cancel) {
			dismiss();
		} else if (view.getId() == R.id.tv_corp) {
			// Confirm is ignored until a resolution is chosen and a non-empty name is typed.
			if (selectedResolution != null && nameEdit != null && nameEdit.getText() != null && !TextUtils.isEmpty(nameEdit.getText().toString())) {

				String outPath = videoPath;
				outPath = VideoUtils.getOutputPath(outPath, "vcorp_");
				// Only the parent directory from getOutputPath is kept. The name becomes "vcorp_",
				// the current millisecond time, then the typed name, for example
				// "vcorp_<millis>clip".
				outPath = (new File(outPath).getParent()) + File.separator + "vcorp_" + System.currentTimeMillis() + nameEdit.getText().toString();


				// Appended unless the typed name already ends in ".mp4".
				if (!outPath.endsWith(".mp4"))
					outPath += ".mp4";

				final CompressEntity e = new CompressEntity(videoPath, outPath, selectedResolution.codec, false);


				// Milliseconds narrowed to int, as CompressEntity stores them.
				e.cutPoint = (int) startTime;
				e.cutDuration = (int) duration;

				CompressInstance instance = CompressInstance.Instance.INSTANCE.instance;
				LinkedHashMap<String, CompressEntity> taskMap = instance.pendingEntities;
				boolean exists;
				// The duplicate check and the insert run under the pendingEntities lock, so
				// anything else that locks that map sees them as one step.
				synchronized (taskMap) {
					exists = instance.isDuplicate(e);
					if (exists) {
						// A duplicate is not queued; it is marked complete and still handed to the
						// manager screen below.
						e.progress = 100;
					} else {
						// Keyed by output path and codec, the same values buildKey turns into the
						// map key.
						instance.pendingEntities.put(instance.buildKey(e.outputPath, e.codec), e);
					}
				}
				if (!exists) {
					CompressListener listener = instance.listener2;
					if (listener != null) {
						listener.onStart(e);
					}
					// reschedule the queue message so the new task gets picked up
					if (instance.listener != null) {
						// Removing any pending message 1 before posting a new one collapses
						// repeated confirms into a single queue wake-up 30 ms later.
						Handler handler = HandlerRegistry.getInstance().getHandler(instance.listener);
						if (handler != null) {
							handler.removeMessages(1);
						}
					}
					if (instance.listener != null) {
						Handler handler = HandlerRegistry.getInstance().getHandler(instance.listener);
						if (handler != null) {
							handler.sendEmptyMessageDelayed(1, 30L);
						}
					}
				}

				Intent intent = new Intent(getContext(), TranslatingManagerActivity.class);
				int extra1 = TranslatingManagerActivity.INITIAL_VALUE;
				// The entity goes to the manager screen whether it was queued or found as a
				// duplicate.
				intent.putExtra("CompressEntity", e);
				getContext().startActivity(intent);

				dismiss();
			}
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.dialog_video_corp);

		//初始化
		nameEdit = findViewById(R.id.et_video_name);
		resolutionSpinner = findViewById(R.id.spinner);
		sizeText = findViewById(R.id.tv_video_size);
		confirmButton = findViewById(R.id.tv_corp);
		cancelButton = findViewById(R.id.tv_corp_cancel);


		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);


		// This covers the case where the caller set videoPath before show; the activity's own
		// loadVideo call only runs once nameEdit exists.
		if (!(TextUtils.isEmpty(videoPath))) {

			loadVideo(videoPath);

		}

	}

	/**
	 * One spinner choice: the codec, the target dimensions from VideoUtils.computeTargetSize, and
	 * the formatted size estimate.
	 */
	public class ResolutionOption {
		public CodecEnum codec;
		public int width;
		public int height;
		public String sizeLabel;

		public ResolutionOption(CodecEnum codec, int width, int height, String sizeLabel) {
			this.codec = codec;
			this.width = width;
			this.height = height;
			this.sizeLabel = sizeLabel;
		}
	}
}
