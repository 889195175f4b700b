/*
 * Holds the intent action strings the app uses, each formed by appending a dot and a suffix to
 * ACTION_PREFIX, so changing the prefix renames every action at once. They serve as broadcast
 * actions, as when SelectPolluterActivity sends ACTION_ON_POLLUTER_SELECTED, and as keys for
 * screens, as in StatisticFragment's FragmentAction annotation with ACTION_STATISTIC.
 */
package com.alrolix.supervise.gty;

/**
 * 意图广播ACTION wrapper
 * 
 */
public class SuperviseIntent {
	/**
	 * Shared start of every action below; the full value of ACTION_ABOUT, for example, is this
	 * prefix followed by .ABOUT.
	 */
	public static final String ACTION_PREFIX = "com.alrolix.supervise.guangdong.lite";

	/**
	 * 关于软件
	 */
	public static final String ACTION_ABOUT = ACTION_PREFIX + ".ABOUT";

	/**
	 * 修改密码
	 */
	public static final String ACTION_CHANGE_PASSWORD = ACTION_PREFIX + ".CHANGE_PASSWORD";

	/**
	 * 系统设置
	 */
	public static final String ACTION_SETTINGS = ACTION_PREFIX + ".SETTINGS";

	public static final String ACTION_ON_PERSON_SELECTED = ACTION_PREFIX + ".ON_PERSON_SELECTED";

	public static final String ACTION_SELECT_PERSON = ACTION_PREFIX + ".SELECT_PERSON";

	public static final String ACTION_SELECT_POLLUTER = ACTION_PREFIX + ".SELECT_POLLUTER";

	@Deprecated
	public static final String ACTION_INSPECT_SUPERVISION = ACTION_PREFIX + ".INSPECT_SUPERVISION";

	@Deprecated
	public static final String ACTION_DISPENSE_SUPERVISION = ACTION_PREFIX + ".DISPENSE_SUPERVISION";

	public static final String ACTION_NEW_POLLUTER = ACTION_PREFIX + ".NEW_POLLUTER";

	public static final String ACTION_LAW_MAUNAL = ACTION_PREFIX + ".LAW_MAUNAL";

	public static final String ACTION_VIEW_PDF = ACTION_PREFIX + ".VIEW_PDF";

	/**
	 * Action of the broadcast and result intent sent when a polluter row is picked; the Polluter
	 * travels under SelectPolluterActivity.SELECT_POLLUTER_RESULT.
	 */
	public static final String ACTION_ON_POLLUTER_SELECTED = ACTION_PREFIX + ".ON_POLLUTER_SELECTED";

	public static final String ACTION_ON_REGION_SELECTED = ACTION_PREFIX + ".ON_REGION_SELECTED";

	public static final String ACTION_SUPERVISE = ACTION_PREFIX + ".SUPERVISE";

	/**
	 * 图片浏览
	 */
	public static final String ACTION_IMAGE_BROWSER = ACTION_PREFIX + ".IMAGE_BROWSER";

	public static final String ACTION_IMAGE_SHOW = ACTION_PREFIX + ".IMAGE_SHOW";
	
	public static final String ACTION_LAW_MAUNAL_SEARCH  = ACTION_PREFIX + ".LAW_MAUNAL_SEARCH";
	
	public static final String ACTION_SELECT_REGION = ACTION_PREFIX + ".SELECT_REGION";
	
	public static final String ACTION_STATISTIC = ACTION_PREFIX + ".STATISTIC";
}
