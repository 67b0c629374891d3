package com.fentenex.paysdk.a;

import android.app.Activity;

/**
 * 支付渠道管理抽象类，由支付实现类继承，实现支付功能
 */
public abstract class PaymentChannel {
	/**
	 * 初始化方法
	 * @param act Activity
	 * @return 是否成功
	 */
	public abstract boolean init(Activity act);
	
	/**
	 * 支付方法
	 * @param act Activity
	 * @param obj 参数列表
	 * @return 无
	 */
	public abstract void pay(Activity act, Object... obj);
}
