/*
 * Describes one media job and carries it between Android components as a Parcelable. The queue
 * reads type, both paths, codec, the cut window and deleteSource to decide what to run, and writes
 * progress as the job moves on. Only type, both paths, the cut values, deleteSource and progress
 * cross a Parcel, so codec, label and the other display fields are lost on the way.
 */
package photo.compress.video.compressor.videocompress.imagecompress.videocompress.core;

import pic.util.DateFormatUtils;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import photo.compress.video.compressor.videocompress.imagecompress.enums.CodecEnum;

public class CompressEntity implements Parcelable {
    public static final Creator<CompressEntity> CREATOR = new Creator<CompressEntity>() {
        @Override
        public CompressEntity createFromParcel(Parcel in) {
            return new CompressEntity(in);
        }

        @Override
        public CompressEntity[] newArray(int size) {
            return new CompressEntity[size];
        }
    };
    /**
     * Selects the queue branch: 0 re-encodes the video, 1 only marks the job done, and 2 extracts
     * audio through the muxer.
     */
    public int type = 0;
    public String sourcePath;
    public String outputPath;
    public CodecEnum codec;
    public int cutPoint;
    public int cutDuration;
    public boolean deleteSource;
    public String label;
    public String tempPath;
    public String fileSize;
    public String mediaInfo;
    public long lastModified;

    /**
     * -1 means not yet handled. The queue skips any entity at 0 or above, and addEntities sets
     * duplicates to 100 so they are skipped.
     */
    public int progress = -1;

    /**
     * Used for jobs that set type directly. Codec stays null, so the queue key for such a job gets
     * no profile suffix.
     */
    public CompressEntity(String sourcePath, String cutPath, int video2Audio) {
        this.sourcePath = sourcePath;
        this.outputPath = cutPath;
        this.type = video2Audio;
    }

    public CompressEntity(String sourcePath, String outputPath, CodecEnum codec, boolean deleteSource) {
        this.sourcePath = sourcePath;
        this.outputPath = outputPath;
        this.codec = codec;
        this.deleteSource = deleteSource;

        long createTime = System.currentTimeMillis();
        int unused = DateFormatUtils.zero;
        long result = createTime;
        String fromat = "yyyy/MM/dd HH:mm";
        // the formatted creation time is computed but not kept
        if (result != 0L && !TextUtils.isEmpty(fromat)) {
            SimpleDateFormat sdf = new SimpleDateFormat(fromat);
            sdf.format(new Date(result));
        }
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one side without the
     * other shifts every later value.
     */
    public CompressEntity(Parcel in) {
        type = in.readInt();
        sourcePath = in.readString();
        outputPath = in.readString();
        cutPoint = in.readInt();
        cutDuration = in.readInt();
        deleteSource = in.readByte() != 0;
        progress = in.readInt();
    }


    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof CompressEntity)) {
            return false;
        }

        CompressEntity entity = (CompressEntity) obj;
        // Equal when both paths match (TextUtils.equals treats two nulls as equal), or when both
        // references are the same object.
        return TextUtils.equals(entity.sourcePath, this.sourcePath) && TextUtils.equals(entity.outputPath, this.outputPath) || super.equals(obj);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(sourcePath);
        dest.writeString(outputPath);
        dest.writeInt(cutPoint);
        dest.writeInt(cutDuration);
        dest.writeByte((byte) (deleteSource ? 1 : 0));

        dest.writeInt(progress);
    }
}
