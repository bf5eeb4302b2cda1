/*
 * Process-wide factory that creates the push core from a fixed class name through the context's
 * class loader and caches the instance. Callers run init first and then read getCore. Both methods
 * are synchronized, so a core set by one thread is seen by the next.
 */
package com.my.sdk.stpush.business;

import app.sdk.lib.base.util.ValueUtils;

import android.content.Context;

import com.my.sdk.core_framework.log.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class PushCoreFactory {

	public synchronized  boolean init(Context ctx){
		// Once a core exists, repeat calls return true without loading the class again.
		if(initialized.get() && !ValueUtils.isEmpty(core)){
			return true;
		}
		// A missing class, a failed cast or a null context throws and is caught below. That leaves
		// core null and initialized false, so the next call tries again.
		try{
			// 通过反射加载推送核心实现
			Class<?> clazz = ctx.getClassLoader().loadClass(CORE_CLASS_NAME);
			if(ValueUtils.isEmpty(clazz)){
				return false;
			}
			PushCore pushCore = (PushCore) clazz.newInstance();
			if(!ValueUtils.isEmpty(pushCore)){
				core = pushCore;
				initialized.set(true);
				return true;
			}
		}catch (Exception e){
			LogUtils.e("STPushCoreFactory#init: ", e);
		}
		return false;

	}
	public synchronized   PushCore getCore() {
		return core;
	}
	private PushCoreFactory() {
	}
	private PushCore core;
	private final AtomicBoolean initialized = new AtomicBoolean(false);
	private static volatile PushCoreFactory instance;
	public static PushCoreFactory getInstance() {
		if (instance == null) {
			synchronized (PushCoreFactory.class) {
				if (instance == null) {
					instance = new PushCoreFactory();
				}
			}
		}
		return instance;
	}
	private static final String CORE_CLASS_NAME = "com.my.sdk.stpush.business.STPushCoreImpl";

}
