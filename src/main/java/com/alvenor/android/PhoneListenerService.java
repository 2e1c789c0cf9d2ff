/*
 * Receives messages and data items from the paired device over the Wearable Data Layer and turns
 * each one into a local broadcast that in-app receivers pick up by action. onMessageReceived
 * handles small string payloads keyed by message path: some are forwarded as raw text, others are
 * parsed to integers first. onDataChanged walks the changed data items and rebuilds album art
 * bitmaps, search results, player state and play lists from their DataMaps. For album art and
 * player state it also pushes the new values into the shared NotificationBuilder and then calls
 * update. Deleted items are ignored.
 */
package com.alvenor.android;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;
import com.alvenor.android.data.Song;
import com.alvenor.android.define.Constants;
import com.alvenor.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class PhoneListenerService extends WearableListenerService {
    /**
     * Tag passed to Logger, built from the class's simple name so it follows the class if it is
     * renamed.
     */
    private final String LOG_TAG = PhoneListenerService.class.getSimpleName();

    public PhoneListenerService() {
        super();

    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {

        // Search play and search error messages share one action and one layout of extras and
        // differ only in the PATH extra, so the receiver must read that extra to tell them apart.
        if (messageEvent.getPath().equals(Constants.RECV_SEARCH_PLAY_PATH)
                || messageEvent.getPath().equals(Constants.RECV_SEARCH_ERROR_PATH)) {

            Intent itn = new Intent();
            String strMessage = new String(messageEvent.getData());

            itn.setAction(Constants.LIST_DATA_RECEIVER);
            itn.putExtra(Constants.RECEIVER_TYPE, Constants.RECEIVER_TYPE_MSG);
            itn.putExtra(Constants.PATH, messageEvent.getPath());
            itn.putExtra(Constants.MESSAGE, strMessage);
            LocalBroadcastManager.getInstance(this).sendBroadcast(itn);

        } else if (messageEvent.getPath().equals(Constants.RECV_MESSAGE_PATH)) {
            // Messages on this path are dropped unless the text equals the list-changed constant;
            // any other text produces no broadcast at all.
            String strMessage = new String(messageEvent.getData());

            if (strMessage.equals(Constants.RECV_MESSAGE_LIST_CHANGED)) {
                Intent itn = new Intent();
                itn.setAction(Constants.LIST_DATA_RECEIVER);
                itn.putExtra(Constants.RECEIVER_TYPE, Constants.RECEIVER_TYPE_MSG);
                itn.putExtra(Constants.PATH, messageEvent.getPath());
                itn.putExtra(Constants.MESSAGE, strMessage);
                LocalBroadcastManager.getInstance(this).sendBroadcast(itn);
            }
        } else if (messageEvent.getPath().equals(Constants.RECV_PLAY_PATH_FROM_REAL_CHART)) {
            String strMessage = new String(messageEvent.getData());

            Intent itn = new Intent();
            // Same extras as the list branches, but sent on the all-play-done action, so only
            // receivers registered for that action see it.
            itn.setAction(Constants.ALL_PLAY_DONE_RECEIVER);
            itn.putExtra(Constants.RECEIVER_TYPE, Constants.RECEIVER_TYPE_MSG);
            itn.putExtra(Constants.PATH, messageEvent.getPath());
            itn.putExtra(Constants.MESSAGE, strMessage);
            LocalBroadcastManager.getInstance(this).sendBroadcast(itn);

        } else if (messageEvent.getPath().equals(Constants.RECV_CURRENT_TIME_PATH)
                || messageEvent.getPath().equals(Constants.RECV_CHANGE_CURRENT_TIME_PATH)) {
            String strMessage = new String(messageEvent.getData());

            Intent itn = new Intent();
            itn.setAction(Constants.CURRENT_TIME_RECEIVER);
            itn.putExtra(Constants.RECEIVER_TYPE, Constants.RECEIVER_TYPE_MSG);
            // The payload must be a decimal integer string such as "42"; anything else makes
            // parseInt throw before the broadcast is sent. isChange is true only for the
            // change-time path, which lets the receiver tell a changed position from a routine
            // time report although both use one action.
            itn.putExtra("curTime", Integer.parseInt(strMessage));
            itn.putExtra("isChange", messageEvent.getPath().equals(Constants.RECV_CHANGE_CURRENT_TIME_PATH));
            LocalBroadcastManager.getInstance(this).sendBroadcast(itn);

        } else if (messageEvent.getPath().equals(Constants.RECV_CURRENT_INDEX_PATH)) {

            String strMessage = new String(messageEvent.getData());

            Intent itn = new Intent();
            itn.setAction(Constants.CURRENT_INDEX_RECEIVER);
            itn.putExtra(Constants.RECEIVER_TYPE, Constants.RECEIVER_TYPE_MSG);
            // The same integer precondition applies here: the index text is parsed before the
            // intent is sent.
            itn.putExtra("curIndex", Integer.parseInt(strMessage));
            LocalBroadcastManager.getInstance(this).sendBroadcast(itn);


        } else if (messageEvent.getPath().equals(Constants.RECV_LIMIT_PATH)) {

            String strMessage = new String(messageEvent.getData());

            Intent itn = new Intent();
            itn.setAction(Constants.LIMIT_CODE_RECEIVER);
            itn.putExtra(Constants.RECEIVER_TYPE, Constants.RECEIVER_TYPE_MSG);
            // The limit code is parsed and forwarded unchanged, with the same decimal-integer
            // precondition as the branches above.
            itn.putExtra("limitCode", Integer.parseInt(strMessage));
            LocalBroadcastManager.getInstance(this).sendBroadcast(itn);

        } else {
            // Paths not matched above fall through to the base WearableListenerService handling.
            super.onMessageReceived(messageEvent);
        }
    }


    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        // The base class handles the buffer first; this method then reads the same events in
        // buffer order.
        super.onDataChanged(dataEvents);

        Intent itn;

        // Each TYPE_CHANGED item is dispatched by the path of its URI, so one buffer can carry
        // image, search, player and list updates together.
        for (DataEvent event : dataEvents) {
            if (event.getType() == DataEvent.TYPE_CHANGED) {

                if (event.getDataItem().getUri().getPath().equals(Constants.IMAGE_PATH)) {
                    DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());

                    //Notification 업데이트에 필요한 현재 노래의 kid
                    String kid = dataMapItem.getDataMap().getString("kid");

                    byte[] aryImage = dataMapItem.getDataMap().getByteArray(Constants.ALBUM_JACKET);
                    //byte[]로 바로 Bitmap으로 만들수 있음
                    Bitmap bitmap = BitmapFactory.decodeByteArray(aryImage, 0, aryImage.length);
                    // Logs the received size, which helps to check the transfer when the decoded
                    // bitmap looks wrong.
                    Logger.d(LOG_TAG, String.format("byte length = %d", aryImage.length));

                    itn = new Intent();
                    itn.setAction(Constants.IMAGE_DATA_RECEIVER);
                    itn.putExtra(Constants.RECEIVER_TYPE, Constants.RECEIVER_TYPE_DATA);
                    // Bitmap is Parcelable, so the decoded image travels inside the intent itself
                    // rather than as raw bytes.
                    itn.putExtra(Constants.ALBUM_JACKET, bitmap);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(itn);

                    // The notification gets the same bitmap tagged with the song's kid; update
                    // must follow the setter, because the setter alone does not refresh the
                    // notification.
                    NotificationBuilder.getInstance(this).setBackgroundImg(kid, bitmap);
                    NotificationBuilder.getInstance(this).update();

                } else if (event.getDataItem().getUri().getPath().equals(Constants.SEARCH_PATH)) {
                    DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());

                    // Each element is one song map keyed by index, title, artist, kid and type;
                    // the loop keeps list order, so receivers see results in the sender's order.
                    ArrayList<DataMap> aryDataMaps = dataMapItem.getDataMap().getDataMapArrayList(Constants.SEARCH_RESULT);
                    DataMap item;
                    ArrayList<Song> arySongs = new ArrayList<>();
                    Song song;

                    for (int i = 0; i < aryDataMaps.size(); i++) {
                        item = aryDataMaps.get(i);
                        int nIndex = item.getInt("index");
                        String title = item.getString("title");
                        String artist = item.getString("artist");
                        String kid = item.getString("kid");

                        String type = item.getString("type");

                        // Search entries use the five-argument Song constructor that carries kid,
                        // while play-list entries below use the four-argument one.
                        song = new Song(nIndex, title, artist, kid, type);
                        arySongs.add(song);
                    }

                    itn = new Intent();
                    itn.setAction(Constants.LIST_DATA_RECEIVER);
                    itn.putExtra(Constants.RECEIVER_TYPE, Constants.RECEIVER_TYPE_DATA);
                    // The command extra is what separates search results from play-list data,
                    // since both go out on the list action.
                    itn.putExtra("command", Constants.SEARCH_RESULT);
                    itn.putParcelableArrayListExtra("data", arySongs);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(itn);
                } else if (event.getDataItem().getUri().getPath().equals(Constants.PLAYER_PATH)) {

                    boolean isPlayStateMode;
                    DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());
                    boolean isPlaying = dataMapItem.getDataMap().getBoolean("isPlaying");
                    // isPlayStateMode and kid are not put in the broadcast; they are read only for
                    // the notification step further down.
                    isPlayStateMode = dataMapItem.getDataMap().getBoolean("isPlayStateMode");
                    String kid = dataMapItem.getDataMap().getString("kid");
                    String title = dataMapItem.getDataMap().getString("title");
                    String artist = dataMapItem.getDataMap().getString("artist");
                    int curTime = dataMapItem.getDataMap().getInt("curTime");
                    int duration = dataMapItem.getDataMap().getInt("duration");
                    String type = dataMapItem.getDataMap().getString("type");

                    itn = new Intent();
                    itn.setAction(Constants.PLAYER_DATA_RECEIVER);
                    itn.putExtra(Constants.RECEIVER_TYPE, Constants.RECEIVER_TYPE_DATA);
                    itn.putExtra("isPlaying", isPlaying);
                    itn.putExtra("title", title);
                    itn.putExtra("artist", artist);
                    itn.putExtra("curTime", curTime);
                    itn.putExtra("duration", duration);
                    itn.putExtra("type", type);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(itn);

                    //재생 상태 모드이고 홈 화면이 최상위이며 Ambient 모드가 아닐 때는
                    //Notification을 갱신하지 않고 남은 이벤트 처리를 멈춘다.
                    boolean isAmbient = NotiActivity.isAmbient;
                    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    // Only the top task is requested, and its top activity's class name is the
                    // only thing used from it.
                    List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(1);
                    String activityName = info.get(0).topActivity.getClassName();

                    // Example: play-state mode true, the clockwork home activity on top and
                    // isAmbient false gives break. If any one of the three differs, for instance
                    // when ambient is true, the notification is refreshed with this song's kid,
                    // artist, title and play flag.
                    if (isPlayStateMode && activityName.equals("com.google.android.clockwork.home.HomeActivity") && !isAmbient) {
                        break;
                    }
                    NotificationBuilder.getInstance(this).setSongInfo(kid, artist, title, isPlaying);
                    NotificationBuilder.getInstance(this).update();

                } else if (event.getDataItem().getUri().getPath().equals(Constants.LIST_PATH)) {
                    DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());

                    ArrayList<DataMap> aryDataMaps = dataMapItem.getDataMap().getDataMapArrayList(Constants.LIST);
                    DataMap item;
                    ArrayList<Song> arySongs = new ArrayList<>();
                    Song song;

                    for (int i = 0; i < aryDataMaps.size(); i++) {
                        item = aryDataMaps.get(i);

                        // Play-list entries store their position under "no", not "index" as search
                        // entries do.
                        int nIndex = item.getInt("no");

                        String title = item.getString("title");
                        String artist = item.getString("artist");
                        String type = item.getString("type");
                        song = new Song(nIndex, title, artist, type);
                        arySongs.add(song);
                    }
                    // playingIdx comes from the top-level map, not from an entry, and lets the
                    // receiver mark the current song in the list.
                    int playingIdx = dataMapItem.getDataMap().getInt("playingIdx");
                    itn = new Intent();
                    itn.setAction(Constants.LIST_DATA_RECEIVER);
                    itn.putExtra(Constants.RECEIVER_TYPE, Constants.RECEIVER_TYPE_DATA);
                    itn.putExtra("command", Constants.LIST);
                    itn.putParcelableArrayListExtra("data", arySongs);
                    itn.putExtra("playingIdx", playingIdx);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(itn);

                }
            } else if (event.getType() == DataEvent.TYPE_DELETED) {
                // DataItem deleted
            }
        }
    }
}
