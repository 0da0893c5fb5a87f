/*
 * Initializes the Tieba SDK and sets its channel name once, when the application process starts.
 */
package com.valvivex.common;

import android.app.Application;

import com.baidu.tiebasdk.TiebaSDK;

public class ProjectTKApp extends Application{

	@Override
	public void onCreate() {
		super.onCreate();
		
		//百度贴吧基础模块 初始化
		TiebaSDK.init(this);
		//百度贴吧SDK设置 渠道名称
		TiebaSDK.setFrom("sanguozhi15");
	}	
}
