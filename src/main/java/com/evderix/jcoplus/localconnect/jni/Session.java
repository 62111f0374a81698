/*
 * Opens and uses a command session with a device, using the path and credentials given at
 * construction. Opening and each command run in native code and report back through the callbacks
 * passed in.
 */
package com.evderix.jcoplus.localconnect.jni;

import android.os.Build;

import com.evderix.jcoplus.localconnect.interfaces.IJcpCallback;
import com.evderix.jcoplus.localconnect.interfaces.ISessionCallback;

public class Session {
	
	private String path;

	private String userName;

	private String userPwd;

	static {

		// Decoder also loads bbVideoPlayer. A repeat System.loadLibrary call for the same library
		// in one class loader does nothing.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			System.loadLibrary("avutil-55");
			System.loadLibrary("swscale-4");
			System.loadLibrary("swresample-2");
			System.loadLibrary("avcodec-57");
			System.loadLibrary("avformat-57");
		}
		System.loadLibrary("bbVideoPlayer");
	}

	public Session(String path, String userName, String userPwd) {
		this.path = path;
		this.userName = userName;
		this.userPwd = userPwd;
	}


	public void openSession(ISessionCallback pCallback) {
		nativeOpenSession(path, userName, userPwd, pCallback);
	}

	public void closeSession(){
		nativeCloseSession();
	}

	public void jcpCmd(String body, IJcpCallback icallback){
		nativeJcpCmd(body, 5, icallback);
	}

	public void jcpCmd(String body, int timeout, IJcpCallback icallback){
		// Clamps the timeout to the range 5 to 10: 3 becomes 5, 30 becomes 10, and 7 stays 7. The
		// one-argument overload always uses 5.
		timeout = timeout < 5 ? 5: timeout;
		timeout = timeout > 10 ? 10 : timeout;
		nativeJcpCmd(body, timeout, icallback);
	}

	private native void nativeOpenSession(String path, String sid, String sName, ISessionCallback pCallback);

	private native void nativeJcpCmd(String body, int timeout, IJcpCallback pCallback);

	private native void nativeCloseSession();
}
