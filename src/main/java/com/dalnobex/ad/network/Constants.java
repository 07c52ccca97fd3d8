package com.dalnobex.ad.network;

public class Constants {
	/** 推广服务器地址, 后面接 action 名字; RuiyouSDK 按语言与友盟在线参数设置 */
	public static String URL;
}
