/*
 * Collects string keys for share data, in lowercase and uppercase groups. It includes the TITLE,
 * LINK, THUMB, DESCRIPTION and TOKEN keys that FacebookShare reads from the data object of the
 * share-content response.
 */
package com.lanrato.riversdk.core.facebook.config;

public final class ShareParams {

    public static final String CAN_SEND = "can_send";
    public static final String CAN_RECEIVE = "can_receive";
    public static final String EXIST_FUNCTION = "exist_function";
    public static final String DATA = "data";
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String URL = "url";
    public static final String PICTURE = "picture";
    public static final String STATE = "state";

	public static final String FANS_PAGE = "FANS_PAGE";
	public static final String INVITE_TITLE = "INVITE_TITLE";
	public static final String INVITE_MESSAGE = "INVITE_MESSAGE";
	public static final String NOTICE_TITLE = "NOTICE_TITLE";
	public static final String NOTICE_MESSAGE = "NOTICE_MESSAGE";
	public static final String ACCEPT_TOTAL = "ACCEPT_TOTAL";

    public static final String FACEBOOK_SHARE_STATUS = "FACEBOOK_SHARE_STATUS";
    public static final String LINE_SHARE_STATUS = "LINE_SHARE_STATUS";
    public static final String LINE = "LINE";
	public static final String FACEBOOK = "FACEBOOK";
	/**
	 * These names must match the server's field names exactly. org.json lookups are
	 * case-sensitive, and a missing field becomes an empty string through optString.
	 */
	public static final String TITLE = "TITLE";
	public static final String LINK = "LINK";
	public static final String THUMB = "THUMB";
	public static final String DESCRIPTION = "DESCRIPTION";
	public static final String TOKEN = "TOKEN";

	/**
	 * ITEM_ID and ITEM_NAME hold the uppercase forms, while ID and NAME are lowercase, so a lookup
	 * with the wrong one of a pair finds nothing.
	 */
	public static final String ITEM_ID = "ID";
	public static final String ITEM_NAME = "NAME";

	public static final String TARGET = "TARGET";

	public static final String REWARD_STATE = "REWARD_STATE";
	public static final String REWARD_STATE_DISPLAY = "REWARD_STATE_DISPLAY";

	public static final String DATE = "DATE";

	public static final String REWARD_TYPE_DISPLAY = "REWARD_TYPE_DISPLAY";
	public static final String STATE_DISPLAY = "STATE_DISPLAY";
	public static final String REWARD_TYPE = "REWARD_TYPE";
	public static final String SENDER = "SENDER";
	public static final String COLOR = "COLOR";

}
