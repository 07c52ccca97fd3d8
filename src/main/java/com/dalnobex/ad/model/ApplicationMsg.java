/*
 * Holds one push message as parsed by RuiyouPre.getPushMessage from the stored JSON: the
 * promoted-app list plus the push on/off switch, times, title and first-run delay. Every field is
 * final and set once in the constructor.
 */
package com.dalnobex.ad.model;

import java.util.List;

/**
 * 服务器推送的消息: 推广列表与推送设置
 */
public class ApplicationMsg {
	private final List<PushModel> wallpaperModelList;
	private final int pushSwitch;
	private final String pushTime;
	private final String pushTitle;
	private final int pushInterval;

	/**
	 * Keys missing from the JSON arrive here as 0 for the numbers and an empty string for the
	 * texts.
	 */
	public ApplicationMsg(List<PushModel> wallpaperModelList, int pushSwitch, String pushTime, String pushTitle,
			int pushInterval) {
		this.wallpaperModelList = wallpaperModelList;
		this.pushSwitch = pushSwitch;
		this.pushTime = pushTime;
		this.pushTitle = pushTitle;
		this.pushInterval = pushInterval;
	}

	public List<PushModel> getWallpaperModelList() {
		return wallpaperModelList;
	}

	/** 1 = 推送打开 */
	public int getPushSwitch() {
		return pushSwitch;
	}

	/** 推送时刻, 如 "09:00,20:30" */
	public String getPushTime() {
		return pushTime;
	}

	public String getPushTitle() {
		return pushTitle;
	}

	/** 第一次运行时, 第一次检查推送前等待的毫秒数 */
	public int getPushInterval() {
		return pushInterval;
	}
}
