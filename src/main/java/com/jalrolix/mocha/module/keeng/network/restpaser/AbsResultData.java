/*
 * Base type for REST responses that Gson fills from JSON, holding the optional object under the
 * "error" key. isWrongToken reports false when there is no error. showErrorMessage turns the error
 * into a toast.
 */
package com.jalrolix.mocha.module.keeng.network.restpaser;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.newdetails.utils.ToastUtils;
import com.jalrolix.mocha.restful.ErrorMessage;

import java.io.Serializable;

public class AbsResultData implements Serializable {
	private static final long serialVersionUID = -5702141301177401541L;
	@SerializedName("error")
	private ErrorMessage error;

	public ErrorMessage getError() {
		return error;
	}

	public boolean isWrongToken(){
		if(error != null){
			return error.isWrongtoken();
		}
		return false;
	}

	public void setError(ErrorMessage error) {
		this.error = error;
	}

	public void showErrorMessage(Context context){
		if(context == null){
			return;
		}
		// The default string is shown when there is no error, the message is blank, or the error
		// is a wrong-token one, so server text is never shown for a token error.
		if(error == null || TextUtils.isEmpty(error.getMessage()) || isWrongToken()){
			ToastUtils.showToast(context, R.string.error_message_default);
		} else {
			ToastUtils.showToastMessage(context, error.getMessage());
		}
	}
}
