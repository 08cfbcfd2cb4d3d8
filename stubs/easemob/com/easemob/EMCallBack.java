/* Stand-in for the EaseMob chat SDK (com.easemob.*), written from the app's calls: the result callback of login, send and logout. */
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
