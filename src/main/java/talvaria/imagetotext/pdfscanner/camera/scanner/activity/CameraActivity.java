/*
 * Runs a Camera2 capture screen that gathers photos from the camera or from an image picker into
 * imageList, then writes a JSON document describing them and hands off to a follow-up screen. The
 * surface-texture callback, onResume and the permission result all call openCamera. It picks a
 * still size from the stream configuration, fits the preview to that size and opens the device
 * through CameraHelper, whose session, handlers and image reader are shared with takePicture and
 * setFlashEnabled. Captured or picked bitmaps pass through addCapturedImage, and its
 * onSelectionChanged call either refreshes the thumbnails or, outside batch mode, goes straight to
 * saveAndOpen. saveAndOpen branches on keys in params. It either writes into an existing target
 * and goes back, or moves the temp images, writes a new document and starts a screen chosen by
 * app_type or captureMode.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import app.scan.util.DocUtils;

import app.camera.scan.CameraHelper;
import app.camera.scan.RepeatingCaptureCallback;
import app.camera.scan.SizeAreaAscComparator;
import app.camera.scan.SizeAreaDescComparator;
import app.camera.scan.AppPathUtils;
import app.scanner.tasks.PointAnimationTask;
import app.statusbar.StatusBarHelper;
import app.doclist.actions.CameraPointsHandler;
import app.doclist.actions.CameraTemplateHandler;
import app.doclist.actions.CameraDialogListener;
import app.doclist.actions.CropPointsThread;
import app.doclist.actions.FormatDataLoader;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogHD;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.AutoFitTextureView;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.ScannerImagePointView;

import com.momohe.acfun.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for every control it binds in onCreate and for each thumbnail it
 * inflates, so onClick dispatches on view id.
 */
public class CameraActivity extends BaseActivity implements View.OnClickListener{
    /**
     * What value of the message that reloadThumbnails sends to itself when it has to retry; the
     * retry handler ignores the value.
     */
    public static final int emptyCode = 0;

    /**
     * The overlay image that shows the last captured frame; addCapturedImage animates its parent
     * and hides the parent again when the animation ends.
     */
    public  ImageView flyImage;
    public CameraHelper camera;

    /**
     * Used only until openCamera replaces imageSize with the shorter side of the chosen picture
     * size.
     */
    private static final int DEFAULT_IMAGE_SIZE = 640;
    /**
     * Shorter side of the selected picture size, for example 3000 for a 4000x3000 size;
     * onActivityResult uses it as the maximum width when it scales images from the gallery.
     */
    public int imageSize = DEFAULT_IMAGE_SIZE;
    /**
     * Mirrors the torch state; setFlashEnabled writes it and the flash button flips it.
     */
    public boolean flashOn = false;
    /**
     * When true, modes other than 3 accept up to 100 images before saving, and onSelectionChanged
     * stops saving after each single shot.
     */
    public boolean batchMode = false;
    /**
     * Toggled by the grid button; it only controls whether the grid overlay view is visible.
     */
    public boolean gridOn = false;
    /**
     * When true, onResume restarts the timed edge detection that onPause stopped.
     */
    public boolean autoCrop = false;

    /**
     * 截图状态
     * -1：名片
     * 0：文本识别
     * 1：扫描
     * 2：证件
     * 3：表格
     */
    public int captureMode = -1;

    /**
     * Launch configuration, taken from MainActivity's shared "camera_format" entry or built with
     * defaults in onCreate. Its keys (type, title, api_url, is_sign, is_html, is_replace, is_add,
     * pintu, app_type, plus page and simple for mode 2) decide both the layout and where
     * saveAndOpen sends the result.
     */
    public JSONObject params;
    /**
     * Template in use for mode 2: params itself when launched in that mode, or the tag of a tile
     * that listenerItem received.
     */
    public JSONObject form;

    /**
     * Items of every page of form, flattened in page order; in mode 2 each item expects one photo,
     * so its size caps how many images can be taken or picked.
     */
    public ArrayList<JSONObject> formItems;
    /**
     * Holds bare image names from DocUtils.generateTimestampId, not paths; each name maps to a
     * temp file and possibly a sibling with "_edit" appended, which later steps prefer.
     */
    public ArrayList<String> imageList;
    public ArrayList<JSONObject> viewItems;
    /**
     * Index into formItems of the next photo to take in mode 2, or -1 when no item preview should
     * be shown.
     */
    public int positionFormItem = -1;

    /**
     * Overlay sized to match the texture view in onSurfaceTextureSizeChanged; its own animation
     * timer is started and stopped together with auto detection.
     */
    public ScannerImagePointView pointView;
    /**
     * Fires every second while auto-crop is on; only startAutoScan and stopAutoScan create or
     * cancel it.
     */
    public Timer autoDetectTimer;
    public TimerTask autoDetectTimerTask;
    /**
     * Width and height of the coordinate space that scalePoint converts from into texture view
     * pixels.
     */
    public float scaleX, scaleY;

    /**
     * Measured once in openCamera and reused; a zero value means the layout had not been measured
     * yet, so the measurement is tried again on the next call.
     */
    public int containerWidthW;
    /**
     * Gap between the bottom of R.id.z8 and the bottom of R.id.bn; openCamera passes it to
     * CameraHelper as the container height.
     */
    public int containerHeight_;
    public int containerHeight;
    public int selectIndex = 0;

    /**
     * Views bound in onCreate; every method below assumes onCreate has already assigned them.
     */
    public AutoFitTextureView textureView;
    public ImageView previewView;
    public ImageView sampleView;
    public LinearLayout containerForm;
    public LinearLayout containerImages;
    public TextView titleBar;

    public Button buttonClear;
    public HorizontalScrollView scrollForm;
    public HorizontalScrollView scrollImage;

    /**
     * Scales the point in place from the scaleX by scaleY space to the current texture view size
     * and returns that same Point. Example: texture width 1080, scaleX 540 and x 100 give 1080 /
     * 540 * 100 = 200.
     */
    public static Point scalePoint(CameraActivity activity, Point point) {
        point.x = (int) (1.0f * activity.textureView.getWidth() / activity.scaleX * point.x);
        point.y = (int) (1.0f * activity.textureView.getHeight() / activity.scaleY * point.y);
        return point;
    }

    /**
     * Applies the same status bar color that onCreate sets directly.
     */
    @Override
    public void setupStatusBar(){
        StatusBarHelper.setStatusBarColor(this,getColor(R.color.jn));
    }

    /**
     * Can run many times (surface ready, resume, permission granted). Each run closes the previous
     * camera, rebuilds the size lists, resizes and transforms the texture view, and opens the
     * device only when CameraHelper has no background thread.
     */
    public final void openCamera() {
        // Request code 0 is the one onRequestPermissionsResult handles, and when the permission is
        // granted it calls openCamera again.
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);
        if(permissionCheck!= PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA},0);
            return;
        }
        // Without a surface the preview has nowhere to go; onSurfaceTextureAvailable calls this
        // method again once the surface exists.
        if(textureView.getSurfaceTexture()==null)return;

        // Turns the torch off and closes any open camera before reopening, so a reopen does not
        // leave the old session or flash request behind.
        setFlashEnabled(false);
        camera.close();
        permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);
        if(permissionCheck!= PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA},0);
            return;
        }

        // The views are read only after layout; before layout getWidth returns 0, which keeps this
        // block eligible to run on a later call.
        if(containerWidthW==0){
            containerWidthW = findViewById(R.id.z8).getWidth();
            containerHeight_ = findViewById(R.id.bn).getBottom()-findViewById(R.id.z8).getBottom();
            containerHeight = findViewById(R.id.bn).getHeight();
        }

        //查询可用的拍照尺寸，第一个尺寸不加入列表
        List<Size> pictureSizes = null;
        try {
            Size[] outputSizes = camera.cameraManager.getCameraCharacteristics(camera.cameraId)
                    .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP).getOutputSizes(ImageFormat.JPEG);
            List<Size> sizes = new ArrayList<>();
            Size firstSize = null;
            // The first reported size is dropped whatever its area. The others must have between
            // 0.8 and 12 megapixels: 1280x720 (921,600) and 4000x3000 (12,000,000) are kept, while
            // 1024x768 (786,432) and 4032x3024 (12,192,768) are not.
            for(Size outputSize:outputSizes){
                if(firstSize==null){
                    firstSize = outputSize;
                }else {
                    int area = outputSize.getWidth()*outputSize.getHeight();
                    if(area>=800000&&area<=12000000){
                        sizes.add(outputSize);
                    }
                }
            }
            // The index saved under "camera_hd" and the rows of the size dialog both refer to this
            // reversed order, so changing the sort changes which size a saved choice selects.
            Collections.sort(sizes,new SizeAreaAscComparator(camera));
            Collections.reverse(sizes);
            pictureSizes = sizes;
        } catch (CameraAccessException e) {
            // If the characteristics cannot be read, pictureSizes stays null and the check below
            // returns before the camera is opened.
            e.printStackTrace();
        }
        previewSizes = pictureSizes;
        if(previewSizes==null||previewSizes.isEmpty())return;
        // The stored index is used without a bounds check, so it must stay below
        // previewSizes.size() on this device.
        scrollIndex = getSharedPreferences("user_settings", Context.MODE_PRIVATE).getInt("camera_hd",0);
        Size size = previewSizes.get(scrollIndex);
        // The shorter side is kept because gallery images are later scaled to this width, for
        // example 3000 for 4000x3000.
        imageSize = Math.min(size.getWidth(),size.getHeight());

        //选择与拍照尺寸比例最接近的预览尺寸
        camera.containerWidth = containerWidthW;
        // CameraHelper reads these container dimensions and the texture view; they must be set
        // before the transform and open steps below.
        camera.containerHeight = containerHeight_;
        camera.textureView = textureView;
        String cameraId = camera.cameraId;
        // CropSizeProvider returns the chosen picture size here, so the preview is matched to the
        // aspect ratio of the still capture; for 4000x3000 the target ratio is about 1.333.
        Size previewSize = camera.listener.getPreviewSize();
        float targetRatio = (float)previewSize.getWidth()/previewSize.getHeight();
        try {
            List<Size> choices = Arrays.asList(camera.cameraManager.getCameraCharacteristics(cameraId)
                    .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP).getOutputSizes(SurfaceTexture.class));
            Collections.sort(choices,new SizeAreaDescComparator(camera));
            Collections.reverse(choices);
            int closestIndex = 0;
            float minDiff = 9999.0f;
            boolean matched = false;
            // Keeps the index with the smallest ratio difference. It stops at the first size with
            // exactly the target ratio and at least 640,000 pixels: 1440x1080 (1,555,200 px, ratio
            // 4/3) matches a 4000x3000 target, while 960x720 (691,200 px) would also pass but
            // 800x600 (480,000 px) would not.
            for(int i=0;i<choices.size();i++){
                Size choice = choices.get(i);
                float ratio = (float)choice.getWidth()/choice.getHeight();
                float diff = Math.abs(ratio-targetRatio);
                // The strict comparison keeps the earlier index when two sizes share the same
                // difference.
                if(diff<minDiff){
                    closestIndex = i;
                    minDiff = diff;
                }
                if(choice.getWidth()*choice.getHeight()>=640000&&ratio==targetRatio){
                    previewSize = choice;
                    matched = true;
                    break;
                }
            }
            // With no exact ratio match of sufficient size, the closest ratio is used whatever its
            // area.
            if(!matched){
                previewSize = choices.get(closestIndex);
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        camera.previewSize = previewSize;

        // Rotation 1 or 3 (landscape) keeps the preview's width:height as the view's aspect ratio;
        // 0 or 2 swap them, so in portrait a 1440x1080 preview gives the view an aspect of
        // 1080:1440.
        int orientation = ((Activity)camera.context).getWindowManager().getDefaultDisplay().getOrientation();
        camera.displayRotation = orientation;
        if(orientation!=0&&orientation!=2){
            AutoFitTextureView view = camera.textureView;
            int width = camera.previewSize.getWidth();
            int height = camera.previewSize.getHeight();
            if(width<0||height<0){
                throw new IllegalArgumentException("width or height can not be negative.");
            }
            view.ratioWidth = width;
            view.ratioHeight = height;
            // requestLayout makes the view measure itself again with the new ratio fields.
            view.requestLayout();
        }else {
            AutoFitTextureView view = camera.textureView;
            int height = camera.previewSize.getHeight();
            int width = camera.previewSize.getWidth();
            if(height<0||width<0){
                throw new IllegalArgumentException("width or height can not be negative.");
            }
            view.ratioWidth = height;
            view.ratioHeight = width;
            view.requestLayout();
        }

        //根据屏幕旋转调整预览变换
        int viewWidth = camera.containerWidth;
        // This is containerHeight_ copied into CameraHelper above, not the full containerHeight
        // field.
        int viewHeight = camera.containerHeight;
        Activity activity = (Activity)camera.context;
        if(camera.textureView!=null&&camera.previewSize!=null&&activity!=null){
            int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            Matrix matrix = new Matrix();
            RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
            // The buffer rectangle uses height by width because the preview buffer is laid out in
            // the sensor's landscape orientation.
            RectF bufferRect = new RectF(0, 0, camera.previewSize.getHeight(), camera.previewSize.getWidth());
            float centerX = viewRect.centerX();
            float centerY = viewRect.centerY();
            // For 90 and 270 the view is mapped onto the centered buffer, scaled to fill and
            // rotated by (rotation - 2) * 90: ROTATION_90 (1) gives -90 degrees and ROTATION_270
            // (3) gives 90. ROTATION_0 keeps the identity matrix.
            if(Surface.ROTATION_90==rotation||Surface.ROTATION_270==rotation){
                bufferRect.offset(centerX-bufferRect.centerX(), centerY-bufferRect.centerY());
                matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
                // Uses the larger ratio so the preview covers the view. Example: view 1080x1500
                // and preview 1440x1080 give max(1500/1080, 1080/1440) = max(1.389, 0.75) = 1.389.
                float scale = Math.max((float)viewHeight/camera.previewSize.getHeight(), (float)viewWidth/camera.previewSize.getWidth());
                matrix.postScale(scale, scale, centerX, centerY);
                matrix.postRotate((rotation-2)*90, centerX, centerY);
            }else if(Surface.ROTATION_180==rotation){
                matrix.postRotate(180, centerX, centerY);
            }
            camera.textureView.setTransform(matrix);
        }

        //打开相机
        if(camera.backgroundThread==null){
            // The device is opened only inside this branch, so reopening depends on
            // backgroundThread being null again by this point.
            camera.backgroundThread = new HandlerThread("Camera2");
            camera.backgroundThread.start();
            camera.backgroundHandler = new Handler(camera.backgroundThread.getLooper());
            camera.foregroundHandler = new Handler(camera.context.getMainLooper());
            try {
                // Camera2's openCamera throws a SecurityException without the camera permission,
                // hence the check right before the call.
                if(ContextCompat.checkSelfPermission(camera.context,Manifest.permission.CAMERA)==PackageManager.PERMISSION_GRANTED){
                    // State callbacks arrive on the main looper through foregroundHandler, while
                    // CameraHelper keeps backgroundHandler for the repeating preview requests that
                    // setFlashEnabled sends.
                    camera.cameraManager.openCamera(camera.cameraId, camera.stateCallback, camera.foregroundHandler);
                    // setFlashEnabled sends no request while characteristics is null, so it stays
                    // inactive until this assignment.
                    camera.characteristics = camera.cameraManager.getCameraCharacteristics(camera.cameraId);
                }
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理拍照事件
     */
    public final void takePicture() {
        // Reports the event before any check, so a tap that captures nothing is still counted.
        DocUtils.reportEvent("CAMERA_camera");
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(permissionCheck!= PackageManager.PERMISSION_GRANTED){
            // Request code 1 is ignored by onRequestPermissionsResult, so after granting storage
            // the user has to tap the shutter again.
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
            return;
        }

        // maxLength is the number of free slots. In mode 2 with 3 form items and 1 image it is 2;
        // in batch mode (except mode 3) it is 100 minus the count; otherwise it is 1 minus the
        // count, so a single-shot mode stops at one image.
        int maxLength = 0;
        if(this.captureMode==2){
            maxLength = formItems.size() - imageList.size();
            // Mode 2 needs a loaded template; with no items there is nothing to photograph.
            if(formItems.size()==0)return;
        }else {
            if(batchMode&&this.captureMode!=3){
                maxLength = 100 - imageList.size();
            }else {
                maxLength = 1 - imageList.size();
            }
        }

        if(maxLength<=0)return;
        // With no usable picture size the camera is never opened.
        if(camera.cameraDevice==null||camera.captureSession==null)return;
        // processing is set before the request is built, and this method never clears it, so
        // repeated taps during a capture send only one request.
        if(!camera.processing){
            camera.processing = true;
            try {
                CaptureRequest.Builder builder = camera.cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
                builder.addTarget(camera.imageReader.getSurface());
                int rotation = ((Activity)camera.context).getWindowManager().getDefaultDisplay().getRotation();
                // The JPEG orientation comes from CameraHelper.ORIENTATIONS, keyed by the current
                // display rotation, so the saved image is upright for the way the device is held.
                builder.set(CaptureRequest.JPEG_ORIENTATION, CameraHelper.ORIENTATIONS.get(rotation));
                try {
                    // Pausing the preview's repeating request comes first; if that fails the still
                    // capture is sent anyway.
                    camera.captureSession.stopRepeating();
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                }
                RepeatingCaptureCallback callback = new RepeatingCaptureCallback(camera);
                // A null handler makes Camera2 deliver the callback on the calling thread's
                // looper, here the main thread.
                camera.captureSession.capture(builder.build(), callback, null);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves the bitmap as a JPEG under a new timestamp name and records the name before animating.
     * onSelectionChanged may already call saveAndOpen and finish the activity in single-shot
     * modes, while the fly-away animation is still starting.
     */
    public final void addCapturedImage(Bitmap bitmap){
        String fileName = DocUtils.generateTimestampId();
        DocUtils.saveBitmapJpeg(bitmap,DocUtils.getTempImagePath(fileName));
        imageList.add(fileName);
        onSelectionChanged();

        //动画显示
        AnimationSet animationSet = new AnimationSet(true);
        // Shrinks to 10% with the pivot at the top-left corner, so the image collapses toward its
        // translation target instead of its center.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.1f, 1f, 0.1f, 0, 0);
        scaleAnimation.setDuration(300);
        // Opacity stays at 1; this animation is the one carrying the end listener that hides the
        // overlay.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f,1f);
        alphaAnimation.setDuration(300);
        Point center = DocUtils.getViewCenter(findViewById(R.id.fc));
        // The target is the center of R.id.fc, expressed relative to the overlay's own origin (the
        // texture view's position below R.id.z8), shifted up and left by 20dp and 40dp.
        float x = center.x - textureView.getLeft() - AppPathUtils.dpToPx(this,20);
        float y = center.y - findViewById(R.id.z8).getBottom() - textureView.getTop() - AppPathUtils.dpToPx(this,40);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, x, 0, y);
        translateAnimation.setDuration(300);

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            // Hiding the parent when the animation ends removes the shrunken frame from the
            // screen.
            @Override
            public void onAnimationEnd(Animation animation) {
                ((View)flyImage.getParent()).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);
        // The 500 ms offset leaves the captured frame on screen before the 300 ms shrink-and-move,
        // so the whole effect takes 800 ms.
        animationSet.setStartOffset(500);

        // Places overlay R.id.mw exactly over the texture view: same left, a top equal to
        // R.id.z8's bottom plus the texture's top, and the same size.
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) findViewById(R.id.mw).getLayoutParams();
        params2.leftMargin = textureView.getLeft();
        params2.topMargin = findViewById(R.id.z8).getBottom() + textureView.getTop();
        params2.width = textureView.getWidth();
        params2.height = textureView.getHeight();
        findViewById(R.id.mw).setLayoutParams(params2);

        flyImage.setImageBitmap(bitmap);

        ((View)flyImage.getParent()).setVisibility(View.VISIBLE);

        ((View)flyImage.getParent()).startAnimation(animationSet);
    }

    /**
     * 关闭/打开闪光灯
     */
    public final void setFlashEnabled(boolean enabled) {
        // The flag and the icon change at once; the capture request is resent only when
        // characteristics, previewRequestBuilder and captureSession all exist.
        flashOn = enabled;
        ((ImageView) findViewById(R.id.e8)).setImageResource(enabled?R.drawable.m0:R.drawable.hj);
        if(flashOn){
            if(camera.characteristics!=null){
                // Changing the shared builder makes every later build of the preview request keep
                // this flash mode, including after a still capture.
                CaptureRequest.Builder builder = camera.previewRequestBuilder;
                if(builder!=null&&camera.captureSession!=null){
                    try {
                        // FLASH_MODE_TORCH keeps the light on through the repeating preview
                        // request instead of firing it once per shot.
                        builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                        camera.captureSession.setRepeatingRequest(camera.previewRequestBuilder.build(), null, camera.backgroundHandler);
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }else {
            if(camera.characteristics!=null){
                CaptureRequest.Builder builder = camera.previewRequestBuilder;
                if(builder!=null&&camera.captureSession!=null){
                    try {
                        builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                        camera.captureSession.setRepeatingRequest(camera.previewRequestBuilder.build(), null, camera.backgroundHandler);
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    //保存图片并打开对应页面
    public final void saveAndOpen(){

        // Document body: capture mode, the image names in order and an empty text object. The
        // routing branches below may write it into an existing target and return early.
        JSONObject data = new JSONObject();
        try {
            data.put("type",this.captureMode);
            JSONArray array = new JSONArray();
            for(String name:imageList){
                array.put(name);
            }
            data.put("img", array);
            data.put("text",new JSONObject());
            // getInt throws JSONException when "type" is absent; the catch at the end then stops
            // the whole save.
            if(params.getInt("type")==0&&params.has("api_url")){
                data.put("api_title",params.getString("title"));
                data.put("api_url",params.getString("api_url"));
            }

            // Sign flow: the first image is copied over the temp file named by is_sign and then
            // deleted, so imageList must not be empty here.
            if(params.has("is_sign")){
                String sourceName = params.getString("is_sign");
                String imageName = imageList.get(0);
                String imagePath = DocUtils.getTempImagePath(imageName);
                String sourcePath = DocUtils.getTempImagePath(sourceName);
                DocUtils.copyFile(imagePath,sourcePath);
                DocUtils.deleteFile(imagePath);
                onBackPressed();
                return;
            }

            // HTML flow: hands full temp paths back through the shared params, choosing each
            // "_edit" variant if it exists, and leaves the files in the temp directory.
            if(params.has("is_html")){
                ArrayList<String> list = new ArrayList<>();
                for(int i=0;i<imageList.size();i++){
                    String path = DocUtils.getTempImagePath(imageList.get(i));
                    if(new File(path+"_edit").exists()){
                        path = path + "_edit";
                    }
                    list.add(path);
                }
                MainActivity.getParams(this).put("html_image",list);
                onBackPressed();
                return;
            }

            // Replace flow: overwrites the file at the path given by is_replace with the first
            // captured image.
            if(params.has("is_replace")){
                String sourcePath = params.getString("is_replace");
                String imagePath = DocUtils.getTempImagePath(imageList.get(0));
                DocUtils.copyFile(imagePath,sourcePath);
                DocUtils.deleteFile(imagePath);
                onBackPressed();
                return;
            }

            // Add flow: appends the new names to the "img" array of an existing document and
            // writes it back in place instead of creating a new one.
            if(params.has("is_add")){
                String sourcePath = params.getString("is_add");
                String sourceText = DocUtils.readFileToString(sourcePath);
                JSONObject sourceJson = new JSONObject(sourceText);
                // This local shadows the field; this.imageList is the captured names and imageList
                // is the target document's array.
                JSONArray imageList = sourceJson.getJSONArray("img");
                //循环拷贝图片
                for(int i=0;i<this.imageList.size();i++){
                    String imagePath = this.imageList.get(i);
                    // When the target is the temp "camera_file" document, the images stay in the
                    // temp directory; otherwise each image and its "_edit" variant are moved to
                    // the JSON image location.
                    if(!sourcePath.equals(DocUtils.getTempImagePath("camera_file"))){
                        String imagePathTemp = DocUtils.getTempImagePath(imagePath);
                        String imagePathOut = DocUtils.getJsonImagePath(imagePath);
                        DocUtils.copyFile(imagePathTemp,imagePathOut);
                        DocUtils.deleteFile(imagePathTemp);
                        imagePathTemp = DocUtils.getTempImagePath(imagePath+"_edit");
                        imagePathOut = DocUtils.getJsonImagePath(imagePath+"_edit");
                        DocUtils.copyFile(imagePathTemp,imagePathOut);
                        DocUtils.deleteFile(imagePathTemp);
                    }
                }
                for(int i=0;i<this.imageList.size();i++){
                    imageList.put(this.imageList.get(i));
                }
                DocUtils.writeStringToFile(sourcePath,sourceJson.toString());
                onBackPressed();
                return;
            }

            if(this.captureMode==2){
                // Only the first page is read. Example: a page whose first item has width 85 and
                // that has 2 items gives format_width 85 and format_length 2.
                int width = form.getJSONArray("page").getJSONObject(0).getJSONArray("items").getJSONObject(0).getInt("width");
                int length = form.getJSONArray("page").getJSONObject(0).getJSONArray("items").length();
                data.put("format_width",width);
                data.put("format_length",length);
            }

            // Runs after the mode 2 block, so "pintu" resets both values to 0 even for a template.
            if(params.has("pintu")){
                data.put("format_width",0);
                data.put("format_length",0);
            }

            //循环拷贝图片
            for(int i=0;i<imageList.size();i++){
                String imagePath = imageList.get(i);
                String imagePathTemp = DocUtils.getTempImagePath(imagePath);
                String imagePathOut = DocUtils.getJsonImagePath(imagePath);
                DocUtils.copyFile(imagePathTemp,imagePathOut);
                DocUtils.deleteFile(imagePathTemp);
                imagePathTemp = DocUtils.getTempImagePath(imagePath+"_edit");
                imagePathOut = DocUtils.getJsonImagePath(imagePath+"_edit");
                DocUtils.copyFile(imagePathTemp,imagePathOut);
                DocUtils.deleteFile(imagePathTemp);
            }

            //写入输出文件
            String outputFileName = getString(R.string.fl)+new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            // The name ends in a 14-digit timestamp to the second, so two saves in the same second
            // get the same name and the later write replaces the earlier file.
            String outputPath = DocUtils.getDocDataPath(outputFileName);
            // A shared "doc_save_path" entry replaces the default documents directory.
            if(MainActivity.getParams(this).get("doc_save_path")!=null){
                outputPath = (String)MainActivity.getParams(this).get("doc_save_path")+"/"+outputFileName;
            }
            DocUtils.writeStringToFile(outputPath,data.toString());
            // The next screen reads which document to open from these shared entries, starting at
            // index 0 of both lists.
            MainActivity.getParams(this).put("open_list_path",outputPath);
            MainActivity.getParams(this).put("image_list_current",0);
            MainActivity.getParams(this).put("open_list_current",0);

            // Each app_type value matches at most one block; an unlisted value starts nothing but
            // the activity still finishes.
            if(params.has("app_type")){
                if(params.getInt("app_type")==0){
                    // A single image goes to ImageClipBlackActivity and several go to
                    // ImageToTextActivity; app_type 10 and captureMode 0 use the same rule.
                    Intent intent = new Intent(this,imageList.size()==1?ImageClipBlackActivity.class:ImageToTextActivity.class);
                    startActivity(intent);
                }

                if(params.getInt("app_type")==1){
                    // Sets the "goto_trans" flag in the shared params before opening
                    // ImageToTextActivity.
                    MainActivity.getParams(this).put("goto_trans",1);
                    Intent intent = new Intent(this,ImageToTextActivity.class);
                    startActivity(intent);
                }

                if(params.getInt("app_type")==10){
                    Intent intent = new Intent(this,imageList.size()==1?ImageClipBlackActivity.class:ImageToTextActivity.class);
                    startActivity(intent);
                }

                if(params.getInt("app_type")==11){
                    Intent intent = new Intent(this,PdfPreviewActivity.class);
                    startActivity(intent);
                }

                if(params.getInt("app_type")==12){
                    Intent intent = new Intent(this,ImageClipBlackActivity.class);
                    startActivity(intent);
                }

                if(params.getInt("app_type")==13){
                    Intent intent = new Intent(this,ImagePintuActivity.class);
                    startActivity(intent);
                }

                if(params.getInt("app_type")==14){
                    Intent intent = new Intent(this,ImageLongActivity.class);
                    startActivity(intent);
                }

                if(params.getInt("app_type")==15){
                    Intent intent = new Intent(this,ImageAnnotActivity.class);
                    startActivity(intent);
                }

                if(params.getInt("app_type")==16){
                    Intent intent = new Intent(this,ImageAnnotActivity.class);
                    startActivity(intent);
                }

                if(params.getInt("app_type")==17){
                    Intent intent = new Intent(this,ImageListActivity.class);
                    startActivity(intent);
                }

                if(params.getInt("app_type")==18){
                    // Passes the first image's final JSON path in the shared params before opening
                    // ImageListTwo.
                    MainActivity.getParams(this).put("sign_image",DocUtils.getJsonImagePath(imageList.get(0)));
                    Intent intent = new Intent(this,ImageListTwo.class);
                    startActivity(intent);
                }

            }else{
                // Without app_type the mode decides: 2 and the remaining modes (-1 and 1) go to
                // ImageListActivity marked from_camera, 0 uses the one-or-many rule and 3 goes to
                // ImageClipBlackActivity.
                if(this.captureMode==2){
                    MainActivity.getParams(this).put("from_camera",1);
                    Intent intent = new Intent(this,ImageListActivity.class);
                    startActivity(intent);
                } else if(this.captureMode==0){
                    Intent intent = new Intent(this,imageList.size()==1?ImageClipBlackActivity.class:ImageToTextActivity.class);
                    startActivity(intent);
                } else if(this.captureMode==3){
                    Intent intent = new Intent(this,ImageClipBlackActivity.class);
                    startActivity(intent);
                }else{
                    MainActivity.getParams(this).put("from_camera",1);
                    Intent intent = new Intent(this,ImageListActivity.class);
                    startActivity(intent);
                }

            }

            // Only the new-document path finishes here; the early-return flows leave through
            // onBackPressed instead.
            finish();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one template tile a quarter of the screen wide with a square image at 80% of that
     * width; on a 1080 px screen that gives 270 and 216 px. The image gets id R.id.nb so
     * listenerItem can find it to switch the selection background.
     */
    public final LinearLayout createFormItemView(String title,String image){
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        // Updates AppPathUtils' shared screenWidth as a side effect.
        AppPathUtils.screenWidth = screenWidth;
        int width = screenWidth/4;
        int imageWH = (int)((float)width* 0.8f);
        int margin = AppPathUtils.dpToPx(this,10);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, margin, 0 , margin);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(imageWH, imageWH);

        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundResource(R.drawable.dc);
        layout.setGravity(Gravity.CENTER);

        ImageView imageView = new ImageView(this);
        imageView.setId(R.id.nb);
        imageView.setLayoutParams(params2);
        Picasso.get().load(image).placeholder(R.drawable.l8).into(imageView, null);
        layout.addView(imageView);

        TextView textView = new TextView(this);
        // The label reuses the tile's layout params, so it is also a quarter of the screen wide
        // with the same vertical margins.
        textView.setLayoutParams(params);
        textView.setTextSize(12);
        textView.setTextColor(Color.WHITE);
        textView.setText(title);
        textView.setGravity(Gravity.CENTER);
        layout.addView(textView);
        return layout;
    }

    public final void setCaptureMode(int mode,String eventId){
        // The event is reported before the equality check, so choosing the current mode again is
        // still counted.
        DocUtils.reportEvent(eventId);
        // The field starts at -1, so when onCreate passes type -1 this returns before any reset or
        // visibility setup.
        if(mode==this.captureMode)return;
        this.captureMode = mode;

        // White at alpha 0x69 (105/255, about 41%) dims the unselected mode buttons; the selected
        // one is then set to opaque white.
        int darkColor = 0x69ffffff;
        ((Button)(findViewById(R.id.h4))).setTextColor(darkColor);
        ((Button)(findViewById(R.id.h5))).setTextColor(darkColor);
        ((Button)(findViewById(R.id.h6))).setTextColor(darkColor);
        ((Button)(findViewById(R.id.h7))).setTextColor(darkColor);
        ((Button)(findViewById(R.id.h8))).setTextColor(darkColor);

        if(this.captureMode == 0)((Button)(findViewById(R.id.h7))).setTextColor(0xffffffff);
        if(this.captureMode == 1)((Button)(findViewById(R.id.h6))).setTextColor(0xffffffff);
        if(this.captureMode == 2)((Button)(findViewById(R.id.h5))).setTextColor(0xffffffff);
        if(this.captureMode == 3)((Button)(findViewById(R.id.h8))).setTextColor(0xffffffff);
        if(this.captureMode == -1)((Button)(findViewById(R.id.h4))).setTextColor(0xffffffff);

        //清理数据
        resetSelection();

        // Mode 1 shows the image strip (only when it has images), mode 2 the template strip, and
        // the rest neither.
        if(this.captureMode==1){
            showScroll(scrollImage);
        } else if(this.captureMode==2){
            showScroll(scrollForm);
        }else {
            showScroll(null);
        }

        // The template sample image is shown only when a form has been loaded; otherwise the
        // sample and its clear button are hidden.
        if(this.captureMode==2&&this.form!=null){
            try {
                loadSampleImage(form.getString("simple"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            hideSampleView();
        }

        // -1 is out of range, so the item preview is hidden until a mode 2 selection sets it
        // again.
        onSampleViewClick(-1);

        // The batch toggle is hidden in modes 2 and 3, whose photo counts are fixed by the
        // template or by a single table image.
        if(this.captureMode == 2||this.captureMode == 3){
            ((View)findViewById(R.id.f_)).setVisibility(View.GONE);
        }else{
            ((View)findViewById(R.id.f_)).setVisibility(View.VISIBLE);
        }
    }

    //重置数组、清理激活状态、删除底部图标
    public final void resetSelection(){
        // Only the names are cleared; the temp files stay on disk. reloadThumbnails then removes
        // every thumbnail because none matches the empty list.
        imageList.clear();
        reloadThumbnails();
        // In mode 2 the template view returns to its starting state: sample shown, no item
        // preview, template strip visible.
        if(this.captureMode==2&&this.form!=null){
            try {
                loadSampleImage(form.getString("simple"));
                positionFormItem = -1;
                onSampleViewClick(-1);
                showScroll(scrollForm);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Index into previewSizes of the chosen picture size, loaded from "camera_hd" in openCamera
     * and read by CropSizeProvider.
     */
    public int scrollIndex = 0;
    /**
     * Pass scrollImage, scrollForm or null; null hides both. The image strip appears only while
     * imageList has entries.
     */
    public final void showScroll(HorizontalScrollView scrollView){
        if(scrollView==this.scrollImage){
            // The scroll is posted so it runs after layout has measured newly added thumbnails,
            // bringing the newest one into view.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_RIGHT);
                }
            });
        }
        if(scrollView==null){
            System.out.println("showScroll:null");
        }else {
            System.out.println("showScroll:"+(scrollView==scrollForm?"formScroll":"pictureScroll"));
        }
        scrollImage.setVisibility(scrollView==scrollImage&&imageList.size()>0?View.VISIBLE:View.GONE);
        scrollForm.setVisibility(scrollView==scrollForm?View.VISIBLE:View.GONE);
    }

    /**
     * The view stays INVISIBLE rather than GONE so it keeps its layout position; the posted step
     * can then read getTop and make the view end 10dp above buttonClear before showing it.
     */
    public final void loadSampleImage(String image){
        sampleView.setVisibility(View.INVISIBLE);
        buttonClear.setVisibility(View.VISIBLE);
        Picasso.get().load(image).placeholder(R.drawable.l8).into(sampleView, null);
        sampleView.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams previewParams = (RelativeLayout.LayoutParams) sampleView.getLayoutParams();
                previewParams.height=buttonClear.getTop()-sampleView.getTop()-AppPathUtils.dpToPx(CameraActivity.this,10);
                sampleView.setLayoutParams(previewParams);
                sampleView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The parameter shadows the field. Any index from 0 to formItems.size() - 1 shows that item's
     * "parent" image; -1 or an index past the end hides the preview.
     */
    public final void onSampleViewClick(int positionFormItem){
        if(positionFormItem >= 0&&positionFormItem<formItems.size()){
            previewView.setVisibility(View.VISIBLE);

            JSONObject item = formItems.get(positionFormItem);
            try {
                String url = item.getString("parent");
                Picasso.get().load(url).into(previewView, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else{
            previewView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the template sample together with its clear button.
     */
    public final void hideSampleView(){
        sampleView.setVisibility(View.GONE);
        buttonClear.setVisibility(View.GONE);
    }

    /**
     * Tile click handler: the tile's tag is a template JSON object, which replaces form and
     * formItems and reloads the sample. imageList is left unchanged.
     */
    public View.OnClickListener listenerItem = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            form = (JSONObject) v.getTag();
            formItems.clear();
            //获取所有选项
            LinearLayout container = containerForm;
            try {
                JSONArray pages = form.getJSONArray("page");
                for (int iPage = 0;iPage<pages.length();iPage++){
                    JSONObject page = pages.getJSONObject(iPage);
                    JSONArray items = page.getJSONArray("items");
                    for(int iItems=0;iItems<items.length();iItems++){
                        JSONObject item = items.getJSONObject(iItems);
                        formItems.add(item);
                    }
                }
                String simple = form.getString("simple");
                loadSampleImage(simple);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //修改选中状态
            for(int i=0;i<container.getChildCount();i++){
                View viewTemp = container.getChildAt(i);
                if(viewTemp.getClass()==LinearLayout.class){
                    ImageView imageView = viewTemp.findViewById(R.id.nb);
                    imageView.setBackgroundResource(R.drawable.dc);
                    if(v==viewTemp){
                        imageView.setBackgroundResource(R.drawable.da);
                    }
                }
            }
        }
    };

    /**
     * Guards reloadThumbnails against overlapping runs; it is cleared only when the worker's final
     * message has been handled.
     */
    public boolean loading = false;
    public final void reloadThumbnails(){
        // A call made while a load runs is retried every 100 ms through a handler on the calling
        // thread's looper until the earlier load has finished.
        if(loading){
            new Handler(){
                public void handleMessage(Message msg) {
                    reloadThumbnails();
                }
            }.sendEmptyMessageDelayed(emptyCode,100);
            return;
        }
        loading = true;
        // Collects names that have no thumbnail yet; each thumbnail carries its name as the tag of
        // R.id.pd.
        final List<String> pendingToAdd = new ArrayList<>();
        for(String item:imageList){
            boolean found = false;
            for(int i=0;i<containerImages.getChildCount();i++){
                String tag = (String) containerImages.getChildAt(i).findViewById(R.id.pd).getTag();
                if(item.equals(tag)){
                    found = true;
                    break;
                }
            }
            if(!found){
                pendingToAdd.add(item);
            }
        }

        // Goes backwards so removing a child does not shift the indexes of children not yet
        // visited.
        for(int i=containerImages.getChildCount()-1;i>=0;i--){
            final View viewToRemove = containerImages.getChildAt(i);
            String tag = (String) viewToRemove.findViewById(R.id.pd).getTag();
            boolean found = false;
            for(String item:imageList){
                if(item.equals(tag)){
                    found = true;
                    break;
                }
            }
            if(!found){
                containerImages.removeView(viewToRemove);
            }
        }

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        AppPathUtils.screenWidth = screenWidth;
        // Thumbnails are square at a seventh of the screen width, for example 154 px on a 1080 px
        // screen.
        int width = screenWidth/7;
        int margin = AppPathUtils.dpToPx(this,2);
        final LinearLayout.LayoutParams paramsImage = new LinearLayout.LayoutParams(width, width);
        paramsImage.setMargins(margin, margin, 0, margin);

        // Created on the main thread, so thumbnails are added on the UI thread; each decoded
        // bitmap arrives with what 0 and the final message with what 1.
        final Handler handler = new Handler(){
            public void handleMessage(Message msg) {
                if(msg.what==1){
                    // The final message comes after every add because the handler processes
                    // messages in order. It then refreshes the strip, the count, the done and
                    // batch buttons and, in mode 2, makes the next form item the count of images.
                    showScroll(imageList.size()!=0?scrollImage:(captureMode==2?scrollForm:null));
                    ((TextView) findViewById(R.id.xy)).setText(""+imageList.size());
                    findViewById(R.id.fc).setVisibility(imageList.size()>0?View.VISIBLE:View.INVISIBLE);
                    findViewById(R.id.f_).setVisibility(imageList.size()==0&&captureMode!=2&&captureMode!=3?View.VISIBLE:View.GONE);

                    if(CameraActivity.this.captureMode==2&&CameraActivity.this.form!=null){
                        CameraActivity.this.positionFormItem = imageList.size();
                        if(imageList.size()==0)CameraActivity.this.positionFormItem=-1;
                        onSampleViewClick(positionFormItem);
                    }

                    loading = false;
                    return;
                }
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                String name = (String) map.get("name");
                Bitmap bitmap = (Bitmap) map.get("bitmap");
                // The image and delete views both carry the name as tag, and onClick uses it to
                // clip or remove that image.
                View item = View.inflate(CameraActivity.this,R.layout.e0,null);
                item.setLayoutParams(paramsImage);
                ImageView imageItem = item.findViewById(R.id.pd);
                imageItem.setTag(name);
                imageItem.setImageBitmap(bitmap);
                imageItem.setOnClickListener(CameraActivity.this);
                item.findViewById(R.id.pg).setTag(name);
                item.findViewById(R.id.pg).setOnClickListener(CameraActivity.this);
                containerImages.addView(item);
            }
        };
        // Decoding runs off the UI thread; each result is passed back through the handler because
        // views may only be changed on the main thread.
        Thread thread = new Thread(){
            @Override
            public void run() {
                for(String item:pendingToAdd){
                    String filePath = DocUtils.getTempImagePath(item);
                    // An "_edit" version of the file is preferred, so thumbnails show edits made
                    // in the clip screen.
                    if(new File(DocUtils.getTempImagePath(item)+"_edit").exists()){
                        filePath = DocUtils.getTempImagePath(item)+"_edit";
                    }
                    //加载图像
                    Bitmap bitmap = DocUtils.decodeSampledBitmap(filePath, 100);
                    Map<String, Object> map = new HashMap<>();
                    map.put("bitmap",bitmap);
                    map.put("name",item);
                    Message msg = new Message();
                    msg.obj = map;
                    handler.sendMessage(msg);
                }
                handler.sendEmptyMessage(1);
            }
        };
        thread.start();
    }

    public List<Size> previewSizes = null;

    /**
     * Receives the clip screen's results and appends names not already in imageList.
     * onSelectionChanged may then save and leave at once in single-shot modes.
     */
    public ImageClipActivity.ClipListener clipListener = new ImageClipActivity.ClipListener() {
        @Override
        public void onImagesUpdated(List<String> list) {
            for(String path:list){
                boolean have = false;
                for(String pathOld:imageList){
                    if(pathOld.equals(path)){
                        have = true;
                    }
                }
                if(!have)imageList.add(path);
            }
            //更新
            CameraActivity.this.onSelectionChanged();
        }

        @Override
        public void onConfirm(List<String> list) {
        }
    };

    /**
     * Set before a detection thread starts; startAutoScan skips each tick while it is true.
     */
    public boolean detectingPoints = false;
    /**
     * Counts successive detections; CameraPointsHandler takes the picture at 5.
     */
    public int spareIndex = 0;

    /**
     * Supplies the chosen picture size, previewSizes.get(scrollIndex), both as the preview ratio
     * target and as the ImageReader's capture size.
     */
    public static class CropSizeProvider implements CameraHelper.CameraListener {
        public final CameraActivity activity;

        public CropSizeProvider(CameraActivity activity) {
            this.activity = activity;
        }

        @Override
        public Size getPreviewSize() {
            // Returns null while no sizes are known; openCamera reads it only after checking that
            // previewSizes is non-empty.
            if(activity.previewSizes!=null&&activity.previewSizes.size()!=0){
                return activity.previewSizes.get(activity.scrollIndex);
            }
            return null;
        }

        public Size getCaptureSize() {
            return getPreviewSize();
        }
    }
    /**
     * Each timer and task is nulled after cancelling, so calling this again, as onPause does every
     * time, does nothing further.
     */
    public void stopAutoScan() {
        if(this.autoDetectTimer != null) {
            this.autoDetectTimer.cancel();
            this.autoDetectTimer = null;
        }

        if(this.autoDetectTimerTask != null) {
            this.autoDetectTimerTask.cancel();
            this.autoDetectTimerTask = null;
        }

        if(this.pointView.animationTimer != null) {
            this.pointView.animationTimer.cancel();
            this.pointView.animationTimer = null;
        }

        if(this.pointView.animationTask != null) {
            this.pointView.animationTask.cancel();
            this.pointView.animationTask = null;
        }

        this.pointView.animating = false;
    }

    public void startAutoScan() {
        // Any previous timer is cancelled first so only one detection schedule ever runs.
        if(this.autoDetectTimer != null) {
            this.autoDetectTimer.cancel();
            this.autoDetectTimer = null;
        }

        if(this.autoDetectTimerTask != null) {
            this.autoDetectTimerTask.cancel();
            this.autoDetectTimerTask = null;
        }

        // Created on the UI thread, so detection is started from the main thread even though the
        // timer fires on its own thread.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A tick is skipped while a detection is still running, before the surface exists
                // or without the camera permission.
                if(!detectingPoints&&textureView.getSurfaceTexture()!=null&&ContextCompat.checkSelfPermission(CameraActivity.this,
                        Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED) {
                    detectingPoints = true;
                    CameraPointsHandler pointsHandler = new CameraPointsHandler(CameraActivity.this);
                    new CropPointsThread(CameraActivity.this, pointsHandler).start();
                }
            }
        };
        this.autoDetectTimerTask = new TimerTask() {
            public void run() {
                handler.sendEmptyMessage(0);
            }
        };

        this.autoDetectTimer = new Timer(true);
        // A daemon timer whose first tick comes after 1 s and then every 1 s.
        this.autoDetectTimer.schedule(this.autoDetectTimerTask, 1000L, 1000L);

        if(this.pointView.animationTimer != null) {
            this.pointView.animationTimer.cancel();
            this.pointView.animationTimer = null;
        }

        if(this.pointView.animationTask != null) {
            this.pointView.animationTask.cancel();
            this.pointView.animationTask = null;
        }

        this.pointView.animating = true;
        this.pointView.animationTask = new PointAnimationTask(this.pointView);
        this.pointView.animationTimer = new Timer(true);
        // The point view animates every 40 ms, 25 frames per second, while scanning is active.
        this.pointView.animationTimer.schedule(this.pointView.animationTask, 40L, 40L);
    }

    public final void toggleBatchMode() {
        // Updates both the icon and the label color to show the new state.
        batchMode = !batchMode;
        ((ImageView)findViewById(R.id.mk)).setImageResource(batchMode ? R.drawable.mr : R.drawable.mq);
        ((TextView)findViewById(R.id.y5)).setTextColor(batchMode ? 0xff3d77ff : 0xfff3f3f3);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 is used by both the album picker and the document picker, and both return a
        // "select_result" list.
        if(requestCode==0&&data!=null){
            int clip = getSharedPreferences("user_settings", Context.MODE_PRIVATE).getInt("camera_image_clip",0);
            boolean clipEdit = clip==1;
            ArrayList<String> images = data.getStringArrayListExtra("select_result");
            // With clip editing on, or in table mode, each picked image is copied to temp, scaled
            // down to imageSize width if wider and added like a capture. Example: 4000x3000 with
            // imageSize 3000 gives 3000x2250; narrower images are not enlarged.
            if(clipEdit||this.captureMode==3){
                //循环处理每一张图片
                for(String imgUrl:images){
                    String pathTemp = DocUtils.getTempImagePath(DocUtils.generateTimestampId());
                    DocUtils.copyFile(imgUrl,pathTemp);
                    Bitmap bitmap = BitmapFactory.decodeFile(pathTemp);
                    int targetWidth = imageSize;
                    int targetHeight = (int)((float)targetWidth/(float)bitmap.getWidth()*(float)bitmap.getHeight());
                    if(bitmap.getWidth()>targetWidth){
                        bitmap = DocUtils.scaleBitmap(bitmap,targetWidth,targetHeight);
                    }
                    // In single-shot modes addCapturedImage reaches saveAndOpen, so the first
                    // picked image may already save and finish.
                    addCapturedImage(bitmap);
                }
            }else {
                // Otherwise the picks are copied to temp under new names and sent to
                // ImageClipActivity through the shared params; the results return through
                // clipListener.
                if(images.size()>0){
                    ArrayList<String> imagesNew = new ArrayList<>();
                    for(String path:images){
                        String name = DocUtils.generateTimestampId();
                        DocUtils.copyFile(path,DocUtils.getTempImagePath(name));
                        imagesNew.add(name);
                    }
                    MainActivity.getParams(this).put("image_clip_list",imagesNew);
                    MainActivity.getParams(this).put("image_clip_listner",clipListener);
                    Intent intent = new Intent(this,ImageClipActivity.class);
                    startActivity(intent);
                }
            }
        }
    }

    //处理点击事件
    @Override
    public void onClick(View v) {

        // The id checks are separate ifs, not an else chain; each view id matches one block.
        if(v.getId() == R.id.h4){
            setCaptureMode(-1,"CAMERA_mingpian");
        }

        if(v.getId() == R.id.h5){
            setCaptureMode(2,"CAMERA_zhengjian");
        }

        if(v.getId() == R.id.h6){
            setCaptureMode(1,"CAMERA_scan");
        }

        if(v.getId() == R.id.h7){
            setCaptureMode(0,"CAMERA_txt");
        }

        if(v.getId() == R.id.h8){
            setCaptureMode(3,"CAMERA_excel");
        }

        if(v.getId()==R.id.d8){
            onBackPressed();
        }

        if(v.getId()==R.id.dc){
            takePicture();
        }

        if(v.getId()==R.id.fc){
            saveAndOpen();
        }

        // The clear button hides both strips and the sample, then previews the first form item.
        if(v == buttonClear){
            showScroll(null);
            hideSampleView();
            positionFormItem = 0;
            onSampleViewClick(0);
        }
        if(v.getId()==R.id.du){
            // Opens the document picker with request code 0, which onActivityResult handles like
            // an album pick.
            Intent intent = new Intent(CameraActivity.this,PdfSelectInterfaceActivity.class);
            intent.putExtra("app_type",100);
            intent.putExtra("title",getString(R.string.c2));
            startActivityForResult(intent, 0);
            DocUtils.reportEvent("CAMERA_wendang");
        }
        if(v.getId()==R.id.e8){
            setFlashEnabled(!flashOn);
            DocUtils.reportEvent("CAMERA_light");
        }
        if (v.getId() == R.id.fv) {
            // Flips the grid overlay and redraws it.
            gridOn = !gridOn;
            ((ImageView) findViewById(R.id.fv)).setImageResource(gridOn ? R.drawable.m4 : R.drawable.m3);
            findViewById(R.id.m6).setVisibility(gridOn ? View.VISIBLE:View.GONE);
            findViewById(R.id.m6).invalidate();
            DocUtils.reportEvent("CAMERA_wangge");
        }

        if (v.getId() == R.id.d7) {
            // Starts or stops timed detection to match the new state; onResume restarts it if the
            // flag is still on.
            autoCrop = !autoCrop;
            ((ImageView) findViewById(R.id.d7)).setImageResource(autoCrop ? R.drawable.lx : R.drawable.lw);
            if (autoCrop) {
                this.startAutoScan();
            } else {
                this.stopAutoScan();
            }
            DocUtils.reportEvent("CAMERA_zidong");
        }

        if (v.getId() == R.id.et) {
            // Each label is area / 10000 in integer arithmetic plus a unit string and the
            // dimensions; 4032x3024 gives 1219. The rows follow previewSizes, so the chosen row
            // index is what "camera_hd" stores.
            if (previewSizes != null && previewSizes.size() != 0) {
                String[] sizes = new String[previewSizes.size()];
                for (int i = 0; i < previewSizes.size(); i++) {
                    Size size = previewSizes.get(i);
                    sizes[i] = (int) Math.round(size.getWidth() * size.getHeight() / 10000) + getResources().getString(R.string.c1) + " (" + size.getWidth() + "X" + size.getHeight() + ")";
                }
                int x = Math.round(findViewById(R.id.et).getX() + findViewById(R.id.et).getWidth() / 2);
                int y = Math.round(findViewById(R.id.et).getY() + findViewById(R.id.et).getHeight() / 2);
                int scrollIndex = getSharedPreferences("user_settings", Context.MODE_PRIVATE).getInt("camera_hd", 0);
                DialogHD hd = new DialogHD(this, sizes,scrollIndex, x, y);
                hd.listener = new CameraDialogListener(this);
                hd.show();
            }
            DocUtils.reportEvent("CAMERA_hd");
        }
        if (v.getId() == R.id.fq) {
            // Same slot rules as takePicture; in mode 2 with no items maxLength is 0 or less, so
            // the picker does not open.
            int permissionCheck = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if(permissionCheck!= PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
            }else{
                int maxLength = 0;
                if(this.captureMode==2){
                    maxLength = formItems.size() - imageList.size();
                }else {
                    if(batchMode&&this.captureMode!=3){
                        maxLength = 100 - imageList.size();
                    }else {
                        maxLength = 1 - imageList.size();
                    }
                }
                if(maxLength>0){
                    Intent intent = new Intent(this, MultiImageSelectorActivity.class);
                    intent.putExtra("show_camera",false);
                    intent.putExtra("max_select_count",maxLength);
                    // Selection mode 0 is used when only one image fits and mode 1 otherwise.
                    intent.putExtra("select_count_mode",maxLength == 1 ? 0 : 1);
                    startActivityForResult(intent, 0);
                }
            }
            DocUtils.reportEvent("CAMERA_xiangce");
        }
        if (v.getId() == R.id.f_) {
            toggleBatchMode();
            DocUtils.reportEvent("CAMERA_more");
        }

        //点击图片处理裁切功能
        if(v.getId()==R.id.pd){
            ArrayList<String> newList = new ArrayList<>();
            String name = (String)(v.getTag());
            newList.add(name);
            MainActivity.getParams(this).put("image_clip_list",newList);
            MainActivity.getParams(this).put("image_clip_listner",clipListener);
            Intent intent = new Intent(this,ImageClipActivity.class);
            startActivity(intent);
        }

        //处理删除按钮点击
        if(v.getId()==R.id.pg){
            String name = (String)(v.getTag());
            imageList.remove(name);
            if(imageList.size()==0){
                resetSelection();
            }else {
                this.reloadThumbnails();
            }

        }

    }

    //图片列表变化后刷新
    public final void onSelectionChanged(){
        // In mode 2 the next item index equals the image count: with 3 items and 2 images it is 2,
        // and at 3 images it becomes -1. Mode 2 never saves automatically.
        this.reloadThumbnails();
        if(this.captureMode==2){
            positionFormItem = imageList.size();
            if(imageList.size()>=formItems.size()){
                positionFormItem=-1;
            }
            onSampleViewClick(positionFormItem);
            hideSampleView();
        }else if(!batchMode||this.captureMode==3){
            saveAndOpen();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态颜色
        StatusBarHelper.setStatusBarColor(this,getColor(R.color.jn));
        setContentView(R.layout.a4);

        //创建文件夹
        DocUtils.createAppDirs(this);

        //默认类型
        if(MainActivity.getParams(this).get("camera_format")==null){
            // Without a shared "camera_format" entry the screen starts in mode 1 with no routing
            // keys.
            try {
                JSONObject newFormat = new JSONObject();
                newFormat.put("id",0);
                newFormat.put("type",1);
                newFormat.put("more",0);
                this.params = newFormat;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            this.params = (JSONObject)MainActivity.getParams(this).get("camera_format");
        }

        this.formItems = new ArrayList<>();
        this.imageList = new ArrayList<>();
        this.viewItems = new ArrayList<>();
        // Detected points are shown without letting the user drag them.
        this.pointView = findViewById(R.id.t8);
        this.pointView.setCanEdit(false);

        this.buttonClear = findViewById(R.id.eq);
        this.scrollForm = findViewById(R.id.ur);
        this.scrollImage = findViewById(R.id.uu);
        this.previewView = findViewById(R.id.sy);
        this.sampleView = findViewById(R.id.w7);
        this.containerForm = findViewById(R.id.qc);
        this.containerImages = findViewById(R.id.qf);
        this.textureView = findViewById(R.id.hz);
        this.titleBar = findViewById(R.id.yj);
        this.flyImage = findViewById(R.id.mv);

        try {
            int captureMode = params.getInt("type");
            // Runs before the click listeners and the camera are set up; an empty event id is
            // reported.
            setCaptureMode(captureMode,"");
            if(params.has("is_add")){
                findViewById(R.id.qh).setVisibility(View.INVISIBLE);
            }

            if(captureMode == 0 && params.has("api_url")){
                findViewById(R.id.qh).setVisibility(View.GONE);
                ((TextView)findViewById(R.id.yj)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.yj)).setText(params.getString("title"));
            }

            if(params.has("is_sign")||params.has("is_replace")){
                findViewById(R.id.qh).setVisibility(View.GONE);
                findViewById(R.id.du).setVisibility(View.GONE);
                ((LinearLayout)findViewById(R.id.f_).getParent()).setVisibility(View.INVISIBLE);
                DocUtils.setViewGroupEnabled((ViewGroup) findViewById(R.id.f_),false);
                ((TextView)findViewById(R.id.yj)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.yj)).setText(params.getString("title"));
            }

            if(params.has("is_html")){
                findViewById(R.id.qh).setVisibility(View.GONE);
                findViewById(R.id.du).setVisibility(View.GONE);
                ((TextView)findViewById(R.id.yj)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.yj)).setText(params.getString("title"));
            }

            if(params.has("app_type")){
                findViewById(R.id.qh).setVisibility(View.GONE);
                findViewById(R.id.du).setVisibility(View.GONE);
                ((TextView)findViewById(R.id.yj)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.yj)).setText(params.getString("title"));

                if(params.getInt("app_type")==12){
                    ((LinearLayout)findViewById(R.id.f_).getParent()).setVisibility(View.INVISIBLE);
                    DocUtils.setViewGroupEnabled((ViewGroup) findViewById(R.id.f_),false);
                }
            }

            // Mode 2 launches use params as the template; the sample image is loaded once for each
            // page with the same "simple" value.
            if(captureMode==2){
                this.form = this.params;
                formItems.clear();
                JSONArray pages = form.getJSONArray("page");
                for (int iPage = 0;iPage<pages.length();iPage++){
                    JSONObject page = pages.getJSONObject(iPage);
                    JSONArray items = page.getJSONArray("items");
                    for(int iItems=0;iItems<items.length();iItems++){
                        JSONObject item = items.getJSONObject(iItems);
                        formItems.add(item);
                    }
                    String simple = form.getString("simple");
                    loadSampleImage(simple);
                }
            }

            // "pintu" starts in batch mode so several images can be collected.
            if(params.has("pintu")){
                toggleBatchMode();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        //事件绑定
        buttonClear.setOnClickListener(this);

        findViewById(R.id.e8).setOnClickListener(this);
        findViewById(R.id.fv).setOnClickListener(this);
        findViewById(R.id.d7).setOnClickListener(this);
        findViewById(R.id.et).setOnClickListener(this);
        findViewById(R.id.h4).setOnClickListener(this);
        findViewById(R.id.h5).setOnClickListener(this);
        findViewById(R.id.h6).setOnClickListener(this);
        findViewById(R.id.h7).setOnClickListener(this);
        findViewById(R.id.h8).setOnClickListener(this);
        findViewById(R.id.d8).setOnClickListener(this);
        findViewById(R.id.du).setOnClickListener(this);
        findViewById(R.id.fq).setOnClickListener(this);
        findViewById(R.id.f_).setOnClickListener(this);
        findViewById(R.id.dc).setOnClickListener(this);
        findViewById(R.id.fc).setOnClickListener(this);

        // The camera helper is created after the views it uses; CropSizeProvider supplies the
        // chosen size for both preview and capture.
        camera = new CameraHelper(this);
        camera.listener = new CropSizeProvider(this);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
                // On a fresh start this performs the first real open, because the openCamera call
                // in onResume returns while no surface exists.
                openCamera();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                // Keeps the point overlay the same size as the preview surface.
                RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)pointView.getLayoutParams();
                params.width=width;
                params.height=height;
                pointView.setLayoutParams(params);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // Returning true lets the view release the SurfaceTexture.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });

        // Starts template loading at the end of onCreate, once the views and the camera helper
        // exist.
        new FormatDataLoader(this, new CameraTemplateHandler(this)).start();

    }

    @Override
    public void onPause(){
        // Turns the flash off while the session still exists, then closes the camera and stops the
        // detection and animation timers.
        setFlashEnabled(false);
        camera.close();
        stopAutoScan();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 0 (camera) is handled; a storage grant under code 1 does nothing here.
        if(requestCode==0){
            if(grantResults.length>=1&&grantResults[0]==PackageManager.PERMISSION_GRANTED){
                openCamera();
            }else{
                Toast.makeText(this,R.string.ll,Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reopens the camera closed in onPause and restarts detection only when auto-crop is still
        // on.
        openCamera();
        if(autoCrop){
            startAutoScan();
        }
    }

}
