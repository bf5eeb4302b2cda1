/*
 * Dispatches a third-party login by platform code. Only WX is handled, and it immediately reports
 * error -1 with "授权失败". Any other code returns without calling the callback.
 */
package com.cyvora.mnjt.login;

public class LoginThirdPlatformHelp {

	//未知 ，无性别
	public static final int GENDER_OTHER = 0;
	//男
	public static final int GENDER_MALE = 1;
	//女
	public static final int GENDER_FEMALE = 2;

	public static <T> void loginThirdPlatform(int platform, final ILoginCallBack<T> mLoginCallBack) {
		switch (platform) {
			case LoginPlatform.WX:
				loginWX(mLoginCallBack);
				break;
		}
	}

	public interface ILoginCallBack<T> {

		void onSuccess(T t);

		void onError(int code, String msg);

		void onCancel();
	}

	private static <T> void loginWX(final ILoginCallBack<T> mLoginCallBack) {
		if (mLoginCallBack != null) {
			mLoginCallBack.onError(-1, "授权失败");
		}
	}
}
