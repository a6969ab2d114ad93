/*
 * Runs the on-screen side of a video call: it wires the end, mute and camera-switch buttons to the
 * shared CallHelper, hands it the render and capture surfaces, and updates the status text from
 * CallHelper callbacks. onCreate must create and fetch the CallHelper before onCreateView runs,
 * because createViews uses the callHelper field. When the call starts, the full-screen capture
 * preview is animated into a corner and then resized to the aspect ratio of the sent video;
 * onResume repeats that resize once the move is done. While the fragment is resumed, a headset
 * plug receiver switches the speaker off when headphones are plugged in.
 */
package com.prisator.frgmnt;

import android.Manifest;
import android.content.Context;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prisator.CallHelper;
import com.prisator.HeadsetPlugReceiver;
import com.prisator.R;
import com.prisator.UIHelper;
import com.prisator.util.AnimationUtils;
import com.prisator.util.LogUtil;

import java.io.IOException;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.VideoSize;
import org.linphone.mediastream.Log;
import org.linphone.mediastream.video.display.GL2JNIView;

public class FrgmtVideoCall extends FrgmtBaseCall {

    /**
     * Set in onCreate from CallHelper.getInstance(), after setupCallHelper has created the
     * singleton.
     */
    private CallHelper callHelper;
    private ImageView imageMicrophone;

    private SurfaceView surfaceRender;
    private SurfaceView surfaceCapture;
    private Camera mCamera;
    private int previewX;
    private int previewY;

    /**
     * Set once the corner animation ends, so that onResume reapplies the small preview size.
     */
    private boolean needResetPreview = false;
    private boolean isMute = false;
    /**
     * Guards moveCaptureView so that the preview moves into the corner at most once per fragment
     * instance.
     */
    private boolean isMovePreviewToConner = false;

    /**
     * Chooses which camera getUseCameraId looks up; it starts on the front camera.
     */
    private boolean isUseFrontCamera = true;

    /**
     * Toggles the mute state, swaps the microphone icon to match and forwards the new state to
     * CallHelper.
     */
    private void doMute() {
        if (isMute) {
            isMute = false;
            imageMicrophone.setImageResource(R.drawable.ic_state_dial_mute);
        } else {
            isMute = true;
            imageMicrophone.setImageResource(R.drawable.ic_state_dial_unmute);
        }
        callHelper.mute(isMute);

        Log.e("BaseFrgmt", "" + isMute);
    }

    private void doSwitchCamera() {
        // CallHelper receives the facing in use before the switch; the flag is flipped afterwards.
        this.callHelper.switchCamera(surfaceCapture, isUseFrontCamera);
        isUseFrontCamera = !isUseFrontCamera;
    }

    /**
     * Returns the id of the first back-facing camera reported by the legacy Camera API, or -1 when
     * there is none.
     */
    private int findBackFacingCamera() {
        int cameraId = -1;
        // Search for the back facing camera
        // get the number of cameras
        int numberOfCameras = Camera.getNumberOfCameras();
        // for every camera check
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }

    /**
     * Same scan as findBackFacingCamera but for the front camera; returns -1 when no camera faces
     * front.
     */
    private int findFrontFacingCamera() {
        int cameraId = -1;
        // Search for the front facing camera
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }

    private int getUseCameraId() {
        if (isUseFrontCamera) {
            return findFrontFacingCamera();
        } else {
            return findBackFacingCamera();
        }
    }

    /**
     * Animates the capture surface from full screen to a corner thumbnail at 1/4.5 of the screen
     * size, moving it from (8dp, 24dp) to (0, 0). For example, on a 1080x1920 screen it shrinks to
     * 240x427 (426.67 rounded). When the animation ends, setPreviewSize gives the surface its
     * final layout.
     */
    private void moveCaptureView() {
        if (isMovePreviewToConner) {
            return;
        }

        isMovePreviewToConner = true;
        DisplayMetrics metrics = new DisplayMetrics();
        if (getActivity() == null) {
            return;
        }
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int heightPixel = metrics.heightPixels;
        int widthPixel = metrics.widthPixels;

        AnimationUtils.MoveViewModel moveViewModel = new AnimationUtils.MoveViewModel();
        moveViewModel.setV(surfaceCapture);
        moveViewModel.setFromWidthHeight(widthPixel, heightPixel);
        moveViewModel.setToWidthHeight(Math.round(widthPixel / 4.5f), Math.round(heightPixel / 4.5f));
        moveViewModel.setFromAndXY(UIHelper.dpToPx(8f), UIHelper.dpToPx(24f));
        moveViewModel.setToXAndY(0f, 0f);
        moveViewModel.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Recorded before resizing, so a later onResume resizes again even if this attempt
                // throws.
                needResetPreview = true;
                try {
                    setPreviewSize();
                } catch (Exception e) {
                    LogUtil.d("", e);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        AnimationUtils.moveViewWithScale(moveViewModel);


    }

    /**
     * Sizes the capture surface to a quarter of the screen width, with the height scaled to the
     * aspect ratio of the sent video, and pins it to the parent's top-left corner. It does nothing
     * without a LinphoneCore or with no calls, and uses the first call when none is current.
     */
    private void setPreviewSize() {
        LinphoneCore lc = callHelper.getLinphoneCore();
        if (lc == null || lc.getCallsNb() <= 0) {
            return;
        }

        LinphoneCall call = lc.getCurrentCall();
        if (call == null) {
            call = lc.getCalls()[0];
        }

        if (call == null) {
            return;
        }

        int previewWidth, previewHeight;

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        previewWidth = metrics.widthPixels / 4;

        VideoSize videoSize = call.getCurrentParams().getSentVideoSize();
        // A sent size of 0 in either dimension means no size is known yet, so the core's preferred
        // size is used instead.
        if (videoSize.width == 0 || videoSize.height == 0) {
            videoSize = lc.getPreferredVideoSize();
        }
        int videoWidth = videoSize.width;
        int videoHeight = videoSize.height;

        Log.d("Video height is " + videoHeight + ", width is " + videoWidth);

        // Integer math keeps the sent aspect ratio: a 1080 px wide screen gives previewWidth 270,
        // and a 640x480 video gives 480 * 270 / 640 = 202 (202.5 truncated).
        previewHeight = videoHeight * previewWidth / videoWidth;

        if (surfaceCapture == null) {
            Log.e("surfaceCapture is null !");
            return;
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(previewWidth, previewHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
        surfaceCapture.setLayoutParams(params);

        Log.d("Video preview size set to " + previewWidth + "x" + previewHeight);
    }

    /**
     * Inflates the layout, binds the buttons, locates both surfaces and hands them to CallHelper;
     * textTime is shared with the base class's timer and the call listener.
     */
    private View createViews(int id, LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(id, container, false);
        this.textTime = view.findViewById(R.id.textTime);
        ImageView imageEndCall = view.findViewById(R.id.imageEndCall);
        imageEndCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doEndCall();
            }
        });
        imageMicrophone = view.findViewById(R.id.imageMicrophone);

        imageMicrophone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doMute();
            }
        });

        ImageView imageSwitchCamera = view.findViewById(R.id.switchStateCamera);
        imageSwitchCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSwitchCamera();
            }
        });
        setupVideoViews(view);

        // setupVideoViews must run first, so that both surface fields are filled when they are
        // passed here.
        this.callHelper.setupVideoViews(surfaceRender, surfaceCapture);
        return view;
    }

    /**
     * Creates the CallHelper singleton in video mode and routes its call events to the status
     * text; onEndCall ends the call and closes the dialog, and onCallError calls setupNewWs.
     */
    private void setupCallHelper() {
        CallHelper.create(getActivity(), true);
        CallHelper.getInstance().setCallListener(new CallHelper.CallListener() {
            @Override
            public void onStartRegister() {
                textTime.setText(getString(R.string.chat_dial_message_call_connecting_ipcc));
            }

            @Override
            public void onCallConnected() {
                textTime.setText(getString(R.string.chat_dial_message_call_calling_ipcc));
            }

            @Override
            public void onRegisterDone() {
                textTime.setText(getString(R.string.chat_dial_message_call_connected_ipcc));
            }

            @Override
            public void onStartCall() {
                // Shows 00:00 until startCountCallTime takes over the counter.
                textTime.setText(String.format("%02d:%02d", 0, 0));
                startCountCallTime();
                callHelper.enableSpeaker(isOnSpeaker());
                // The preview moves into the corner 300 ms after the call starts.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        moveCaptureView();
                    }
                }, 300);
            }

            @Override
            public void onEndCall() {
                callHelper.endCall();
                doCloseDialog();
            }

            @Override
            public void onCallError() {
                setupNewWs();
            }
        });
    }

    private void setupCaptureCameraPreview(View view) {
        surfaceCapture = view.findViewById(R.id.surfaceCapture);
        // Changes the size only if a call already exists; otherwise the surface keeps its layout
        // size until the call starts.
        this.setPreviewSize();
        surfaceCapture.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    private void setupVideoViews(View view) {
        setupCaptureCameraPreview(view);
        // The cast requires surfaceRender in the layout to be a GL2JNIView, or it throws
        // ClassCastException.
        surfaceRender = (GL2JNIView) view.findViewById(R.id.surfaceRender);
    }

    /**
     * Opens the camera chosen by isUseFrontCamera, rotated 90 degrees, and falls back to
     * Camera.open() with no id if that fails; it returns quietly when no camera opens. It then
     * binds the capture surface to both CallHelper and the camera before starting the preview.
     */
    private void showPreview() {
        int id = getUseCameraId();
        try {
            mCamera = Camera.open(id);
            mCamera.setDisplayOrientation(90);
        } catch (Exception e) {
            try {
                mCamera = Camera.open();
            } catch (Exception exception) {
                Log.e(exception);
                LogUtil.d("", e);
            }
        }

        if (mCamera == null) {
            return;
        }

        try {
            if (surfaceCapture != null && surfaceCapture.getHolder() != null) {
                surfaceCapture.destroyDrawingCache();
                surfaceCapture.refreshDrawableState();
                this.callHelper.bindVideoView();
                mCamera.setPreviewDisplay(surfaceCapture.getHolder());
            }
            mCamera.startPreview();
        } catch (IOException e) {
            LogUtil.d("", e);
        }
    }

    /**
     * Lists the runtime permissions a video call needs, camera included, and hands them to the
     * base class's permission-checked connect.
     */
    @Override
    protected void connectToCallService() {
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.USE_SIP,
                Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.INTERNET};
        connectToCallServiceWithPemission(permissions);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupCallHelper();
        this.callHelper = CallHelper.getInstance();
        // Must follow setupCallHelper, which creates the singleton read on the line above.
        this.callHelper.setupVideoRender(isOnSpeaker());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int id = R.layout.frgmt_video_call_sdk;
        return createViews(id, inflater, container);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores normal audio mode, undoing the MODE_IN_COMMUNICATION set in onResume.
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }

    @Override
    public void onPause() {
        LogUtil.e("VideoCall", "onPause");
        // Detaches video from the surfaces and drops the headset receiver registered in onResume,
        // so each resume and pause pair registers and unregisters it once.
        CallHelper.getInstance().unBindVideoView();
        super.onPause();
        getActivity().unregisterReceiver(headsetPlugReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("VideoCall", "onResume");
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        // Lets the headset receiver skip the broadcast that arrives right after registration;
        // HEADSET_PLUG is sticky, so registering delivers the current state at once.
        isOnResume = true;
        //listen for headset
        IntentFilter intentFilter = new IntentFilter("android.intent.action.HEADSET_PLUG");
        getActivity().registerReceiver(headsetPlugReceiver, intentFilter);
        this.callHelper.bindVideoView();
        // Reapplies the corner preview size once the move animation has finished.
        if (needResetPreview) {
            setPreviewSize();
        }
    }

    // headset plug receiver
    private HeadsetPlugReceiver headsetPlugReceiver = new HeadsetPlugReceiver(new HeadsetPlugReceiver.Listener() {
        @Override
        public void onHeadPhonePlugged(boolean isHeadsetPlugged) {
            // The first callback after onResume only reports the current state and is ignored.
            // Later plug events switch the speaker off when headphones are plugged in and back on
            // when they are removed.
            if (isOnResume) {
                isOnResume = false;
                return;
            }

            if (callHelper != null) { // speaker off while headphones are plugged in
                callHelper.enableSpeaker(!isHeadsetPlugged);
            }

        }
    });
}
