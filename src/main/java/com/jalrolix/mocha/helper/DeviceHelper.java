/*
 * Gathers device facts and registers the device identifier with a backend. registerDeviceId reads
 * the identifier through getDeviceId, which only delegates to ListUtils, and passes it with a
 * distribution channel to sendDeviceIdToServer. That method queues a Volley POST and, on a
 * successful response, records in shared preferences that the identifier was sent. hasFrontCamera
 * probes camera hardware through whichever camera API the OS version offers.
 */
package com.jalrolix.mocha.helper;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.restful.StringRequest;

import app.util.ListUtils;
import app.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class DeviceHelper {
	private final static String logTag = "k";

	/**
	 * The context argument is unused; both getters return whatever ListUtils.getDeviceId() gives.
	 */
	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String getDeviceId(Context context){
		return ListUtils.getDeviceId();
	}

	@SuppressLint({"HardwareIds", "MissingPermission"})
	public static String getDeviceIdForced(Context context, boolean isAppStart){
		return ListUtils.getDeviceId();
	}

	/**
	 * Answers true once any lens reports back-facing and false when none does; a
	 * CameraAccessException is logged and treated as no match.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static boolean hasFrontCamera(Context context) {
		int SECOND_CAMERA_ID = -1;
		if (AndroidVersionUtils.isLollipopOrLater()) {
			CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
			String firstCameraId = null;
			try {
				if (cameraManager != null) {
					for (String cameraId : cameraManager.getCameraIdList()) {
						CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
						// LENS_FACING can be null, so it is checked before the Integer is unboxed
						// for the comparison.
						Integer cameraDirection = characteristics.get(CameraCharacteristics.LENS_FACING);
						if (cameraDirection != null && cameraDirection == CameraCharacteristics.LENS_FACING_BACK) {
							firstCameraId = cameraId;
							break;
						}
					}
				}
			} catch (CameraAccessException e) {
				Logger.error(logTag, "Exception", e);
			}
			return !TextUtils.isEmpty(firstCameraId);
		} else {
			// Older versions use the Camera API, indexed 0 to getNumberOfCameras()-1; e.g. with
			// two cameras where index 1 faces back, the loop stores 1 and the method returns true.
			for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
				Camera.CameraInfo info = new Camera.CameraInfo();
				Camera.getCameraInfo(i, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					SECOND_CAMERA_ID = i;
					break;
				}
			}
			return SECOND_CAMERA_ID != -1;
		}
	}

	public static boolean isTablet(Context context) {
		return context.getResources().getBoolean(R.bool.isTablet);
	}

	private static void sendDeviceIdToServer(final ApplicationController controller, final String deviceId, final String distribution) {
		String url = "https://api.service.example:8080" + DomainManager.getInstance(controller).getUrlForKey(AppConstants.UrlKey.SET_DEVICE_ID);
		Logger.debug(logTag, "sendDeviceId = " + url);
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Only the preference flag is set; the response body is ignored, and a failure
				// writing preferences is logged rather than rethrown.
				try {
					controller.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE)
							.edit().putBoolean("PREF_SENT_DEVICE_ID", true)
							.apply();
				} catch (Exception e) {
					Logger.error(logTag, "Exception", e);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Failures are only logged, leaving PREF_SENT_DEVICE_ID unset.
				Logger.error(logTag, "VolleyError", error);
			}
		}) {
			@Override
			public Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> hash = new HashMap<>();
				hash.put("imei", deviceId);
				hash.put("distributionChannel", distribution);
				return hash;
			}
		};

		VolleyHelper.getInstance(controller).addRequest(request, logTag, false);
	}

	public static void registerDeviceId(Context context, String distribution) {
		// Assumes the Application class is ApplicationController; any other type throws
		// ClassCastException.
		ApplicationController controller = (ApplicationController) context.getApplicationContext();
		String deviceId = DeviceHelper.getDeviceId(context);
		sendDeviceIdToServer(controller, deviceId, distribution);
	}

	public static void onAppStarted(ApplicationController controller, String distribution) {
	}

	public static void onAppStopped(ApplicationController controller) {
	}
}
