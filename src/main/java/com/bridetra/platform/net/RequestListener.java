/*
 * Callbacks for one RequestManager request, all on the main thread: onStateChanged with the code
 * comes first, then success or failure.
 */
package com.bridetra.platform.net;

import com.bridetra.platform.response.BaseResponse;

public interface RequestListener {
	enum State {
		DONE
	}

	void onRequestFailed(int type, int taskId, int errInfo, String msg);

	void onRequestSuccess(int type, BaseResponse responseData, int what);

	void onStateChanged(State where, int stateInfo);

	void onProgress(long fileSize, long doneSize, int resCode);
}
