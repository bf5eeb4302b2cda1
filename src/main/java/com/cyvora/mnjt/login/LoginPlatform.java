/*
 * Integer codes naming third-party login platforms, with -1 for none.
 */
package com.cyvora.mnjt.login;

public interface LoginPlatform {
	//qq登录
	int QQ = 1;
	//微信登录
	int WX = 2;

	int NULL = -1;
}
