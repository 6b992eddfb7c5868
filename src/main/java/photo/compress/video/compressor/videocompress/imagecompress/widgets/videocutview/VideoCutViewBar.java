/*
 * A horizontal video trim bar: it reads a video's metadata, shows a scrollable strip of thumbnails
 * along a time axis, and draws a white selection box with two draggable handles over it.
 * Thumbnails are Frame nodes in a doubly linked list, with pointers to the head, the first visible
 * node and the tail; onDraw and touch scrolling grow that list, and every new node is queued in
 * pendingFrames. A background FrameLoader thread takes queued nodes, fills their bitmaps from the
 * retriever and posts a redraw. Dragging a handle moves the selection while keeping it at least
 * 1500 ms long and within maxRangeMs, while other drags scroll the strip one node per frameWidth
 * of movement and release nodes at the far end. setVideoPath must run first to load metadata,
 * setSpeed and setMaxTime reset the selection and clear the strip, and results go out through
 * VideoCropListener.
 */
package photo.compress.video.compressor.videocompress.imagecompress.widgets.videocutview;

import app.video.editor.core.common.ui.cut.thumbnail.Frame;
import app.video.editor.core.common.ui.cut.thumbnail.MetadataRetriever;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import java.util.ArrayList;

/**
 * Subclasses provide the MetadataRetriever used for both metadata and frame extraction.
 */
public abstract class VideoCutViewBar extends View {
    /**
     * Set when metadata cannot be read. It ends the loader thread, makes onDraw return before
     * drawing anything and makes loadFrameAt return a placeholder; setVideoPath clears it.
     */
    public boolean loadFailed;
    /**
     * Volatile so the loader thread sees the UI thread replace or null this field; a loader exits
     * once the field no longer refers to it.
     */
    private volatile FrameLoader frameLoader;
   
    public static final int INITIAL_INDEX = 0;
    /**
     * Milliseconds spanned by the full view width; handle positions convert between pixels and ms
     * with width / maxTime, e.g. 1080 px over 15000 ms gives 0.072 px per ms.
     */
    public int maxTime = 15000;
    /**
     * aspectRatio is video width over height after the rotation swap; frameWidth is the pixel
     * width of one thumbnail.
     */
    public float aspectRatio, frameWidth;
    /**
     * Video time between neighbouring thumbnails before the speed multiplier; recomputed in
     * onMeasure and setMaxTime from the view and thumbnail widths.
     */
    public long frameIntervalMs = 1000;
    public int videoWidth, videoHeight, rotation, sampleSize = 1;
    public long durationMs;
    /**
     * Pixel offset of the strip relative to currentFrame; touch scrolling moves currentFrame one
     * node whenever this passes one frameWidth in either direction.
     */
    public int scrollX;
    public float lastTouchX;
    public VelocityTracker velocityTracker;
    public Frame headFrame; // 链表头，最左侧图片
    public Frame currentFrame; // 指向链表最左侧第一个可见的图片
    public Frame pendingFrame; // 指向链表尾部，最右侧图片
    /**
     * Queue of nodes waiting for a bitmap, shared by the UI thread and the loader; every access
     * locks on the list itself.
     */
    public ArrayList<Frame> pendingFrames = new ArrayList<>();
    public VideoSpeed speed = VideoSpeed.SPEED_L2;
    public String videoPath;

    /**
     * leftOffset and rightOffset are the selection edges in ms on the maxTime scale of the view;
     * maxRangeMs is the upper bound for rightOffset.
     */
    public float leftOffset, rightOffset, maxRangeMs;
    public boolean isDragging, isDraggingRight;
    public VideoCropListener listener;
    /**
     * Called from a field initializer, so the subclass implementation runs during View
     * construction, before the subclass's own fields and constructor body are set up.
     */
    public MetadataRetriever metadataRetriever=getMetadataRetriever();

    public abstract MetadataRetriever getMetadataRetriever();

    {
        // Runs after the field initializers, so with the default maxTime the selection starts at 0
        // to 15000 ms.
        maxRangeMs = maxTime;
        leftOffset = 0;
        rightOffset = maxTime;
        isDraggingRight = false;
    }

    public VideoCutViewBar(Context context) {
        this(context, null);
    }

    public VideoCutViewBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoCutViewBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Each view instance starts its own loader thread here, and it runs until loadFailed is
        // set or the view is detached.
        startLoader();
    }

    /**
     * Assigning frameLoader before start() matters: the new thread checks frameLoader != this on
     * its first pass and would exit otherwise. A live loader is left running.
     */
    private void startLoader() {
        if (frameLoader == null || !frameLoader.isAlive()) {
            frameLoader = new FrameLoader();
            frameLoader.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Restarts loading after reattachment, since detaching makes the old thread exit.
        super.onAttachedToWindow();
        startLoader();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the field makes the running loader fail its identity check and return on its
        // next pass.
        frameLoader = null;
        super.onDetachedFromWindow();
    }


    /**
     * Polls pendingFrames in a loop and loads nodes in the order they were queued.
     */
    public class FrameLoader extends Thread {
        @Override
        public void run() {
            Frame frame=null;
            while (true) {
                if (loadFailed || frameLoader != this) return;//加载失败 直接结束线程
                synchronized (pendingFrames) {
                    if (pendingFrames.isEmpty()) {
                        continue;
                    }
                }
                // Emptiness is checked again under a new lock because the UI thread may clear the
                // queue (clearFrames, setVideoPath) between the two blocks.
                synchronized (pendingFrames) {
                    frame = pendingFrames.isEmpty() ? null : pendingFrames.remove(
                            INITIAL_INDEX);
                }

                if (frame != null) {
                    // The bitmap is written on this thread and read in onDraw, so postInvalidate
                    // is used instead of invalidate to schedule the redraw from off the UI thread.
                    frame.bitmap = loadFrameAt(frame.timeMs);
                    // notify UI thread redraw
                    postInvalidate();
                }

            }
        }
    }

    /**
     * Converts ms to the microseconds getFrameAtTime expects; OPTION_CLOSEST_SYNC returns the
     * nearest sync frame, so the image may come from a time slightly off startMs.
     */
    private Bitmap loadFrameAt(long startMs) {
        if (loadFailed) {
            return Bitmap.createBitmap(100, 100, Bitmap.Config.RGB_565);//加载失败时返回一个占位图
        }
        // time: us = ms * 1000
        Bitmap frame;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // On API 27 and up the retriever scales directly; the height is frameWidth /
            // aspectRatio, e.g. 120 / 1.777 gives 67 px for a 16:9 video.
            frame = metadataRetriever.
                    getFrameAtTime(
                            startMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC,
                            (int) frameWidth, (int) (frameWidth / aspectRatio));
            //aspectRatio 视频宽高比  frameWidth每张缩略图宽度值
        } else {
            frame = metadataRetriever.getFrameAtTime(
                    startMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            // Older APIs decode at full size and only downscale frames wider than frameWidth,
            // keeping the aspect: 1920x1080 to width 120 gives 1.0 * 1080 * 120 / 1920 = 67.5,
            // truncated to 67.
            if (frame != null && frame.getWidth() > (int) frameWidth) {
                frame = Bitmap.createScaledBitmap(
                        frame,
                        (int) frameWidth,
                        (int) (1.0f * frame.getHeight() * (int) frameWidth / frame.getWidth()),
                        false);
            }
        }
        return frame;
    }

    /**
     * Drops the single leftmost node: unlinks it, recycles its bitmap and moves headFrame to its
     * successor. Does nothing when the list has one node, so a list is never emptied here.
     */
    public final void releaseHeadFrames() {//释放左侧图片
        if (headFrame == null) {
            return;
        }
        synchronized (headFrame) {
            Frame newHead = headFrame.next;
            if (newHead == null) return;
            newHead.prev = null;
            headFrame.prev = headFrame.next=null;
            if (headFrame.bitmap != null && !headFrame.bitmap.isRecycled()) {
                headFrame.bitmap.recycle();
                headFrame.bitmap = null;
            }
            headFrame = newHead;
        }
    }

    /**
     * Mirror of releaseHeadFrames for the right end: pendingFrame is the tail, and its predecessor
     * becomes the new tail.
     */
    public final void releaseTailFrames() {
        if (pendingFrame == null) {
            return;
        }
        synchronized (pendingFrame) {
            Frame newTail = pendingFrame.prev;
            if (newTail == null) return;
            newTail.next = null;
            pendingFrame.prev = pendingFrame.next = null;
            if (pendingFrame.bitmap != null && !pendingFrame.bitmap.isRecycled()) {
                pendingFrame.bitmap.recycle();
                pendingFrame.bitmap = null;
            }
            pendingFrame = newTail;
        }
    }

    /**
     * Empties the queue first so the loader does not pick up nodes whose bitmaps are about to be
     * recycled, then resets the list pointers and walks the old list recycling bitmaps and cutting
     * links.
     */
    public final void clearFrames() {
        if (headFrame == null) {
            return;
        }
        synchronized (pendingFrames) { pendingFrames.clear(); }
        // The head is kept in a local because the fields are nulled before the walk.
        Frame head = headFrame;
        if (currentFrame != null) {
            synchronized (currentFrame) {
                // The pointers and scrollX are reset only when currentFrame is set, under its
                // lock, so onTouchEvent's blocks on currentFrame do not see a half-cleared list.
                currentFrame = headFrame = pendingFrame = null;
                scrollX = 0;
            }
        }
        while (head != null) {
            if (head.bitmap != null && !head.bitmap.isRecycled()) {
                head.bitmap.recycle();
            }
            Frame tmp = head;
            head = tmp.next;
            tmp.next = null;
            if (head != null) head.prev = null;
        }
        // The next onDraw finds currentFrame null and rebuilds the strip from time 0.
        invalidate();
    }

    public VideoSpeed getCurrentSpeed() { return speed; }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(loadFailed) return;
        //当前图片为空时创建第一张图片并加入加载队列
        if (currentFrame == null) {
            // Seeds the list with a node at time 0 that is head, first visible node and first
            // queued load.
            currentFrame = new Frame();
            currentFrame.timeMs=0;
            synchronized (pendingFrames) {
                pendingFrames.add(currentFrame);
            }
            headFrame = currentFrame;
            synchronized (pendingFrames) {
                pendingFrames.add(currentFrame);
            }
        }
        //frame 图片宽度计算
        frameWidth = getMeasuredHeight() * aspectRatio / sampleSize;
        // 计算绘制 bitmap 张数
        int frameCount = (int) (getMeasuredWidth() / frameWidth) + 2;
        // frameCount covers the view width plus two extra thumbnails for partly visible ones, e.g.
        // 1080 / 120 = 9, plus 2 = 11.
        Frame frame;

        // 向前扩展初始化
        synchronized (currentFrame) {
            // Drawing starts one node before currentFrame, in slot i = -1, so a thumbnail partly
            // scrolled in from the left is painted. If no such node exists it is created one
            // interval earlier, e.g. 3000 - 1000 * 2 = 1000 ms at speed 2, with negative times
            // clamped to 0.
            frame = currentFrame.prev;
            if (frame == null) {
                frame = new Frame();
                frame.timeMs = (long) (currentFrame.timeMs - frameIntervalMs * speed.getSpeed());
                if (frame.timeMs <= 0) frame.timeMs = 0;
                frame.next = currentFrame;
                currentFrame.prev = frame;
                if (headFrame == null) {
                    headFrame = frame;
                } else {
                    synchronized (headFrame) {
                        // The new node becomes headFrame only when it is earlier than the current
                        // head.
                        if (headFrame.timeMs > frame.timeMs) {
                            frame.next = headFrame;
                            headFrame.prev = frame;
                            // update headFrame
                            headFrame = frame;
                        }
                    }
                }
                synchronized (pendingFrames) {
                    pendingFrames.add(frame);
                }
            }
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        float overLengthPercent = 0.0f;
        // Slot i sits at x = frameWidth * i - scrollX, so slot -1 starts just left of the view.
        for (int i = INITIAL_INDEX- 1; i < frameCount; i++) {
            if (frame == null) break;
            if (frame.bitmap != null && !frame.bitmap.isRecycled()) {
                Rect src, dst;
                // For example i = 2, frameWidth 120 and scrollX 30 give left 210 and right 330.
                int left = (int) (frameWidth * i - scrollX);
                int right = (int) (frameWidth * (i + 1) - scrollX);
                // The thumbnail that crosses the video end is cut to the remaining time: with
                // durationMs 10000, timeMs 9000 and 2000 ms per thumbnail, right becomes left +
                // 120 * 1000 / 2000 = left + 60, and src takes the left 60 px of the bitmap. A
                // null src draws the whole bitmap into dst.
                if (frame.timeMs + speed.getSpeed() * frameIntervalMs > durationMs) {
                    //最后一张图片只绘制视频时长内的部分
                    right = (int) (frameWidth * (durationMs - frame.timeMs) / (speed.getSpeed() * frameIntervalMs) + left);
                    overLengthPercent =  frameWidth * (durationMs - frame.timeMs) / (speed.getSpeed() * frameIntervalMs);
                    src = new Rect(0, 0, (int) overLengthPercent, getMeasuredHeight());
                } else src = null;
                dst = new Rect(left, 0, right, getMeasuredHeight());
                canvas.drawBitmap(frame.bitmap, src, dst, paint);
            }
            // Stops after reaching a node that starts past the video end.
            if (frame.timeMs > durationMs) break;
            // Appends a node when the list ends early. Nodes past durationMs are linked but never
            // queued, so they get no bitmap and are skipped by the bitmap check. The tail moves
            // only to a later node.
            if (frame.next == null) {
                Frame tmp = new Frame();
                tmp.timeMs = (long)(frame.timeMs + speed.getSpeed() * frameIntervalMs);
                frame.next = tmp;
                tmp.prev = frame;
                if (tmp.timeMs <= durationMs) {
                    // 更新链表尾部
                    synchronized (currentFrame) {
                        if (pendingFrame == null) {
                            pendingFrame = tmp;
                        } else {
                            synchronized (pendingFrame) {
                                if (pendingFrame.timeMs < tmp.timeMs) {
                                    tmp.prev = pendingFrame;
                                    pendingFrame.next = tmp;
                                    pendingFrame = tmp;
                                }
                            }
                        }
                    }
                    synchronized (pendingFrames) {
                        pendingFrames.add(tmp);
                    }
                }
            }
            frame = frame.next;
        }
        // 画边框
        paint.setColor(Color.WHITE);
        // Maps the selection from ms to pixels, e.g. 1080 / 15000 * 3000 gives x = 216 for
        // leftOffset 3000.
        int left = (int) ((float) getMeasuredWidth() / maxTime * leftOffset);
        int right = (int) ((float) getMeasuredWidth() / maxTime * rightOffset);
        // The side handles are 30 px wide and lie inside the box; top and bottom bars are 10 px.
        int rightOuter = right - 30;
        int leftOuter = left + 30;
        canvas.drawRect(new Rect(left, 0, leftOuter, getMeasuredHeight()), paint); // left side
        canvas.drawRect(new Rect(left, 0, right, 10), paint);//top
        canvas.drawRect(new Rect(rightOuter, 0, right, getMeasuredHeight()), paint);//right side
        canvas.drawRect(new Rect(left, getMeasuredHeight() - 10, right, getMeasuredHeight()), paint);//bottom
        paint.setColor(Color.BLACK);
        // Four black grip lines per handle, at -10, 0, 10 and 20 px from the vertical centre.
        for (int i = -1; i < 3; i++) {//left frame duplicate line
            canvas.drawLine(
                    left + 6, getMeasuredHeight() / 2 + i * 10,
                    leftOuter - 6, getMeasuredHeight() / 2 + i * 10, paint);
        }
        for (int i = -1; i < 3; i++) {//right frame duplicate line
            canvas.drawLine(
                    right - 6, getMeasuredHeight() / 2 + i * 10,
                    rightOuter + 6, getMeasuredHeight() / 2 + i * 10, paint);
        }
    }

    /**
     * Sizes thumbnails to the view height and the video aspect, then chooses the interval so one
     * view width of thumbnails spans maxTime: 1080 px / 120 px = 9 thumbnails, 15000 / 9 = 1666 ms
     * each.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 根据宽高比计算每张图片宽度
        if (aspectRatio != 0) frameWidth
                = getMeasuredHeight() * aspectRatio / sampleSize;
        // Skipped until frameWidth is known, which needs aspectRatio from setVideoPath.
        if (frameWidth != 0) frameIntervalMs
                = (long)(maxTime / (getMeasuredWidth() / (frameWidth)));
    }

    //重写onTouchEvent事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://触摸位置
                lastTouchX = event.getX();
                if (listener != null) {
                    listener.onTouchDown();
                }
                // Hit test on touch down: within 30 px of the left edge grabs the left handle,
                // else within 30 px of the right edge grabs the right one, else the touch starts a
                // scroll. The left edge is tested first, so it wins when both edges are close.
                int left = (int) ((float) getMeasuredWidth() / maxTime * leftOffset);
                int right = (int) ((float) getMeasuredWidth() / maxTime * rightOffset);
                if (lastTouchX >= left - 30 && lastTouchX <= left + 30) {
                    isDragging = true;
                    isDraggingRight = false;
                } else if (lastTouchX <= right + 30 && lastTouchX >= right - 30) {
                    isDragging = true;
                    isDraggingRight = true;
                } else {
                    // The tracker is reused across gestures and cleared on each new scroll start.
                    if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
                    else velocityTracker.clear();
                    velocityTracker.addMovement(event);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onTouchUp();
                }
                if (isDragging) isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE://图片滚动
                if (isDragging) {//是否拖动
                    if (isDraggingRight) {//是拖动右边
                        // Converts the finger movement from pixels to ms on the maxTime scale: a
                        // 54 px drag to the right at 1080 / 15000 moves the edge by +750 ms.
                        rightOffset -= (lastTouchX - event.getX())
                                / ((float) getMeasuredWidth() / maxTime);
                        // The minimum 1500 ms gap is applied before the outer bound, so maxRangeMs
                        // (or 0 on the left side) wins when both conflict.
                        if (rightOffset <= leftOffset + 1500) {
                            rightOffset = leftOffset + 1500;
                        }
                        if (rightOffset > maxRangeMs) {
                            rightOffset = maxRangeMs;
                        }
                    } else {//拖动左边
                        leftOffset -= (lastTouchX - event.getX())
                                / ((float) getMeasuredWidth() / maxTime);
                        if (leftOffset + 1500 >= rightOffset) {
                            leftOffset = rightOffset - 1500;
                        }
                        if (leftOffset < 0) {
                            leftOffset = 0;
                        }
                    }
                    if (listener != null) {
                        // Start time is currentFrame.timeMs plus the scrolled fraction of one
                        // thumbnail's interval, plus leftOffset times speed: 4000 + 1 * 1000 * (60
                        // / 120) + 2000 * 1 = 6500 ms. The length is rightOffset - leftOffset on
                        // the view scale, without speed.
                        listener.onRangeChanged(
                                (long)(((currentFrame != null ? currentFrame.timeMs + speed.getSpeed() *
                                        (frameIntervalMs) * (scrollX / frameWidth) : 0) + leftOffset * speed.getSpeed())),
                                (long) (rightOffset - leftOffset));
                    }
                    // Keeping the last x per event makes each move apply only its own delta.
                    lastTouchX = event.getX();
                    invalidate();//触发重绘
                } else {
                    velocityTracker.addMovement(event);
                    velocityTracker.computeCurrentVelocity(1000);
                    // Moving the finger left increases scrollX and moves the strip toward later
                    // times.
                    scrollX += (int) (lastTouchX - event.getX());//滚动值
                    // Labelled so the left-boundary case can exit without sending a seek.
                    scroll:
                    if (!loadFailed) {
                        //到最低端不允许再向前移动
                        if (currentFrame != null && currentFrame.timeMs == 0 && scrollX < 0) {
                            // At the first node, scrolling further left is refused; the reported
                            // seek is currentFrame.timeMs + leftOffset * speed, since the scroll
                            // term is 0.
                            scrollX = 0;
                            if (listener != null) listener.onSeek((long) (((currentFrame != null ? currentFrame.timeMs + 0
                                    / frameWidth * (frameIntervalMs) * speed.getSpeed() : 0) + leftOffset * speed.getSpeed())));

                        }
                        //到达视频尾部时不允许再向后滚动
                        else {
                            //总时常
                            if (durationMs != 0 &&
                                    ((pendingFrame != null && pendingFrame.timeMs + frameIntervalMs
                                            * speed.getSpeed() > durationMs) || (currentFrame != null && currentFrame.timeMs + frameIntervalMs
                                    * speed.getSpeed() > durationMs)) && scrollX > 0) {
                                // Scrolling right stops once the tail or the current node lies
                                // within one interval of the video end.
                                scrollX = 0;
                                if (listener != null) {
                                    listener.onSeek((long) (((currentFrame != null ? currentFrame.timeMs + 0
                                            / frameWidth * (frameIntervalMs) * speed.getSpeed() : 0) + leftOffset * speed.getSpeed())));
                                }
                            } else if (currentFrame != null &&
                                    currentFrame.timeMs + (rightOffset - leftOffset) * speed.getSpeed() + frameIntervalMs
                                            * speed.getSpeed() > durationMs && scrollX > 0) {
                                // Also stops when the selection, measured from currentFrame, would
                                // end past the video, e.g. 6000 + 5000 + 1000 = 12000 > 11500 at
                                // speed 1.
                                scrollX = 0;
                                if (listener != null) listener.onSeek((long) (((currentFrame != null ? currentFrame.timeMs + 0
                                        / frameWidth * (frameIntervalMs) * speed.getSpeed() : 0) + leftOffset * speed.getSpeed())));
                            } else if (currentFrame != null) {
                                // After one full thumbnail of scroll, currentFrame advances one
                                // node and scrollX drops by frameWidth so the strip does not jump,
                                // e.g. 130 - 120 = 10.
                                if (frameWidth >= 0 && scrollX > frameWidth) {//滚动超过一张图片宽度，向后移动一张
                                    synchronized (currentFrame) {
                                        if (currentFrame.next == null) {
                                            Frame tmp = new Frame();
                                            tmp.timeMs = (long)(currentFrame.timeMs + frameIntervalMs *
                                                    speed.getSpeed());
                                            tmp.prev = currentFrame;
                                            currentFrame.next = tmp;
                                            if (tmp.timeMs <= durationMs) {
                                                // current frame 发生了位移,应该更新pendingFrame
                                                if (pendingFrame == null) {
                                                    pendingFrame = tmp;
                                                } else {
                                                    synchronized (pendingFrame) {
                                                        if (pendingFrame.timeMs < tmp.timeMs) {
                                                            tmp.prev = pendingFrame;
                                                            pendingFrame.next = tmp;
                                                            pendingFrame = tmp;
                                                        }
                                                    }
                                                }
                                            }
                                            synchronized (pendingFrames) {
                                                pendingFrames.add(tmp);
                                            }
                                            // add to pending list
                                        }
                                        // 丢弃一个，加入一个。所以更新scrollX的时候减掉
                                        currentFrame = currentFrame.next;
                                        // A head node is released once currentFrame is at least
                                        // two nodes past it, which keeps one node before
                                        // currentFrame for slot -1 in onDraw.
                                        if (headFrame != null
                                                && currentFrame != headFrame.next
                                                && currentFrame.timeMs > headFrame.timeMs) {
                                            // release head resources
                                            releaseHeadFrames();
                                        }
                                    }
                                    scrollX -= frameWidth;
                                } else if (frameWidth >= 0 && scrollX < -frameWidth
                                        && currentFrame.timeMs != 0) {//向左滑倒头了就不用再向这里滑了
                                    synchronized (currentFrame) {
                                        if (currentFrame.prev == null) {
                                            Frame tmp = new Frame();
                                            // seek to prev timeMs
                                            tmp.timeMs = (long) (currentFrame.timeMs -
                                                    frameIntervalMs * speed.getSpeed());
                                            // there is no less zero frame
                                            if (tmp.timeMs < 0) {
                                                // The previous node would have a negative time, so
                                                // scrolling resets and the block is left without a
                                                // seek callback.
                                                scrollX = 0;
                                                break scroll;
                                            }
                                            currentFrame.prev = tmp;
                                            tmp.next = currentFrame;
                                            if (headFrame == null) {// head frame is null
                                                headFrame = tmp;
                                            } else {
                                                synchronized (headFrame) {
                                                    if (headFrame.timeMs > tmp.timeMs) {
                                                        tmp.next = headFrame;
                                                        headFrame.prev = tmp;
                                                        // update headFrame
                                                        headFrame = tmp;
                                                    }
                                                }
                                            }
                                            synchronized (pendingFrames) {
                                                pendingFrames.add(tmp);
                                            }
                                            // add to pending list
                                        }//绘制之前的图片
                                        // Each step left moves currentFrame back one node and
                                        // drops one node from the far right.
                                        currentFrame = currentFrame.prev;
                                        releaseTailFrames();
                                    }
                                    scrollX += frameWidth;
                                }

                                // Reports the same start-time formula as onRangeChanged, using the
                                // updated currentFrame and scrollX.
                                if (listener != null) listener.onSeek(
                                        (long) ((currentFrame != null ? currentFrame.timeMs + speed.getSpeed()
                                                * (frameIntervalMs) * (scrollX / frameWidth) : 0) + leftOffset * speed.getSpeed()));
                            }
                        }
                    }
                    lastTouchX = event.getX();
                    invalidate();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The interval is recomputed from the new maxTime, and maxRangeMs becomes the smaller of
     * maxTime and durationMs / speed, e.g. 20000 ms at speed 2 with maxTime 15000 gives 10000. The
     * selection then resets to 0..maxRangeMs and the strip is rebuilt.
     */
    public void setMaxTime(int time) {
        maxTime = time;
        if (frameWidth != 0) frameIntervalMs
                = (long)(maxTime / (getMeasuredWidth() / (frameWidth)));
        maxRangeMs = durationMs / speed.getSpeed() > maxTime ? maxTime : durationMs / speed.getSpeed();
        rightOffset = maxRangeMs;
        leftOffset = 0;
        if (listener != null) listener.onRangeChanged(0, (long)(rightOffset - leftOffset));
        clearFrames();//清除图片
    }

    public void setOnVideoCropViewBarListener(VideoCropListener listener) {
        this.listener = listener;
    }

    /**
     * Thumbnail times depend on speed, so the selection is reset with the same maxRangeMs rule as
     * setMaxTime and the strip is cleared.
     */
    public void setSpeed(VideoSpeed speed) {
        this.speed = speed;
        maxRangeMs = durationMs / this.speed.getSpeed() > maxTime ?
                maxTime :
                durationMs / this.speed.getSpeed();
        rightOffset = maxRangeMs;
        leftOffset = 0;
        if (listener != null) {
            listener.onRangeChanged(0, (long)(rightOffset - leftOffset));
        }
        clearFrames();
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        loadFailed = false;
        // A loader that ended after an earlier failure is still referenced but dead, so
        // startLoader replaces it; while the field is null (detached) no thread starts here and
        // onAttachedToWindow does it.
        if (frameLoader != null) startLoader();
        synchronized (pendingFrames) {
            pendingFrames.clear();//set Video Path时清除等待缓存
        }
        clearFrames();//清除
        //加载视频文件
        try {
            // Missing metadata makes parseInt throw. The catch below then marks the load as
            // failed, which ends the loader thread, and onDraw draws nothing until another path is set.
            metadataRetriever.setDataSource(videoPath);
             //宽
            videoWidth = Integer.parseInt(metadataRetriever.
                    extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
             //高
            videoHeight = Integer.parseInt(metadataRetriever.
                    extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            //视频角度
            rotation = Integer.parseInt(metadataRetriever.
                    extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            //视频持续时长
            durationMs = Integer.parseInt(metadataRetriever.
                    extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            // A 90 or 270 degree rotation swaps the dimensions so aspectRatio matches the
            // displayed orientation.
            if (rotation % 180 != 0) { //视频转角
                int tmp = videoWidth;
                videoWidth = videoHeight;
                videoHeight = tmp;
            }
            // Caps the selection at durationMs * speed when that is shorter than the current
            // maxRangeMs.
            if (maxRangeMs > durationMs * speed.getSpeed()) {
                maxRangeMs = durationMs * speed.getSpeed();
                rightOffset = maxRangeMs;
            }
            if (listener != null) {
                listener.onRangeChanged(0, (long)(rightOffset - leftOffset));
            }

            aspectRatio = (float) videoWidth / (float) videoHeight;
            frameWidth = getMeasuredHeight() * aspectRatio / sampleSize;                    //getMeasuredHeight()获取View的高

            //视频为0，或该视频元数据为空
            if(durationMs==0||videoWidth==0||videoHeight==0){
                // A zero duration or dimension is treated as a failed load, so onDraw draws
                // nothing until another path is set.
                loadFailed=true;
                if (listener != null) {
                    listener.onError("failed to load metadata");
                }
            }else{
                //正常加载
                setMaxTime((int)durationMs);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception in the load is reported as an error, with a fixed text when the
            // exception has no message.
            loadFailed=true;
            if (listener != null) {
                listener.onError(e.getMessage()==null?"not error message":e.getMessage());
            }
        }
    }

    /**
     * onRangeChanged gets a start and a length in ms; onTouchDown fires on every ACTION_DOWN and
     * onTouchUp on every ACTION_UP or ACTION_CANCEL when a listener is set.
     */
    public interface VideoCropListener {
        void onRangeChanged(long startMs, long durationMs);

        void onSeek(long pos);

        void onError(String message);

        void onTouchDown();

        void onTouchUp();
    }
}
