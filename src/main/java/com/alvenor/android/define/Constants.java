/*
 * Holds the shared names for the two sides of the wearable link. These are intent actions for
 * local receivers, data and message paths all built on PATH_PREFIX, message payload strings, extra
 * keys and one numeric limit code. All are plain strings compared by exact text, except the last,
 * so every user must spell them the same way.
 */
package com.alvenor.android.define;

public class Constants {
    /**
     * Every path constant below starts with this prefix, so changing it changes all of them at
     * once.
     */
    public final static String PATH_PREFIX = "/s0ribad@";

    /**
     * These are action strings, one per kind of incoming event, and all share the same namespace.
     */
    public static String LIST_DATA_RECEIVER = "com.alvenor.android.wearableData.list";
    public static String ALL_PLAY_DONE_RECEIVER = "com.alvenor.android.wearableData.allplay";
    public static String IMAGE_DATA_RECEIVER = "com.alvenor.android.wearableData.image";
    public static String PLAYER_DATA_RECEIVER = "com.alvenor.android.wearableData.player";
    public static String CURRENT_TIME_RECEIVER = "com.alvenor.android.wearableData.current_time";
    public static String CURRENT_INDEX_RECEIVER = "com.alvenor.android.wearableData.current_index";
    public static String DISCONNECTED_RECEIVER = "com.alvenor.android.wearableData.disconnected";
    public static String LIMIT_CODE_RECEIVER = "com.alvenor.android.wearableData.limit";

    // 데이터 타입
    public static String RECEIVER_TYPE = "recvType";
    /**
     * RECEIVER_TYPE is the key, and these two are its values, telling whether an item came as a
     * data item or as a message.
     */
    public static String RECEIVER_TYPE_DATA = "data";
    public static String RECEIVER_TYPE_MSG = "message";

    // 메세지/요청 경로
    public static String MESSAGE_PATH = PATH_PREFIX + "/message";
    /**
     * REQUEST_SEARCH_PATH begins with REQUEST_PATH, so a prefix test on REQUEST_PATH also matches
     * search requests.
     */
    public static String REQUEST_PATH = PATH_PREFIX + "/request";
    public static String REQUEST_SEARCH_PATH = PATH_PREFIX + "/request/search";

    // 보내는 메세지
    public static String SEND_MESSAGE_PREV = "PREV";
    /**
     * The transport commands are upper case and the last two are lower case, so a case-sensitive
     * comparison must use each exactly as written.
     */
    public static String SEND_MESSAGE_PLAY = "PLAY";
    public static String SEND_MESSAGE_NEXT = "NEXT";
    public static String SEND_MESSAGE_PAUSE = "PAUSE";
    public static String SEND_MESSAGE_ALL_PLAY = "all_play";
    public static String SEND_MESSAGE_ALLOW_MOBILE_DATA = "allow_mobile_data";

    // 현재 재생 시간 경로
    public static String SEND_CURRENT_TIME_PATH = PATH_PREFIX + "/current_time";

    // 데이터 경로
    public static String IMAGE_PATH = PATH_PREFIX + "/image";
    /**
     * SEARCH_PATH is also the start of RECV_SEARCH_PLAY_PATH and RECV_SEARCH_ERROR_PATH, so a
     * prefix match on it catches those too.
     */
    public static String LIST_PATH = PATH_PREFIX + "/list";
    public static String SEARCH_PATH = PATH_PREFIX + "/search";
    public static String PLAYER_PATH = PATH_PREFIX + "/player";

    // 플레이 메세지 경로
    public static String RECV_PLAY_PATH_FROM_LIST = PATH_PREFIX + "/play/list";
    public static String RECV_PLAY_PATH_FROM_SEARCH = PATH_PREFIX + "/play/search";
    public static String RECV_PLAY_PATH_FROM_REAL_CHART = PATH_PREFIX + "/play/realchart";

    public static String RECV_SEARCH_PLAY_PATH = PATH_PREFIX + "/search/play_done";
    public static String RECV_SEARCH_ERROR_PATH = PATH_PREFIX + "/search/error";

    /**
     * This has the same text as MESSAGE_PATH, and RECV_CURRENT_TIME_PATH equals
     * SEND_CURRENT_TIME_PATH, so one path string serves both directions.
     */
    public static String RECV_MESSAGE_PATH = PATH_PREFIX + "/message";
    public static String RECV_CURRENT_TIME_PATH = PATH_PREFIX + "/current_time";
    /**
     * Because this is built by appending to RECV_CURRENT_TIME_PATH, it also begins with that path.
     */
    public static String RECV_CHANGE_CURRENT_TIME_PATH = RECV_CURRENT_TIME_PATH
            + "/change";
    public static String RECV_CURRENT_INDEX_PATH = PATH_PREFIX + "/current_index";
    public static String RECV_LIMIT_PATH = PATH_PREFIX + "/limit";

    // 받는 다양한 메세지
    public static String RECV_MESSAGE_PLAY_DONE = "play_done";
    public static String RECV_MESSAGE_LIST_CHANGED = "list_changed";
    public static String RECV_MESSAGE_ALL_PLAY_DONE = "all_play_done";

    /**
     * These are key names under which each piece of a payload or extra is stored, as opposed to
     * the values above.
     */
    public static String PATH = "path";
    public static String MESSAGE = "message";
    public static String LIST = "list";
    public static String PLAYER = "player";
    public static String ALBUM_JACKET = "albumJacket";
    public static String SEARCH_RESULT = "searchResult";
    public static String CURRENT_TIME = "currentTime";

    /**
     * Being static final int, this is a compile-time constant that is inlined where used, unlike
     * the non-final String fields.
     */
    public static final int LIMIT_CODE_MOBILE_NETWORK = 0x0a;
}
