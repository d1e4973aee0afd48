/*
 * Keeps image messages waiting in the channel and caches each sent image's local content against
 * its uploaded URL. resendImageMessage builds a sticky key "ChannelMessage-<id>" and passes it to
 * uploadImage. onUploadFinish later receives that key and parses the id back. It then either marks
 * the matching pending message failed, or sends the image URL to the channel, drops the message
 * and caches the URL. The instance registers with NotificationCenter on construction so its
 * @CoreEvent methods receive events.
 */
package com.yy.core.room;

import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.annotation.CoreEvent;
import com.yy.core.channel.ChannelInfo;
import com.yy.core.channel.ChannelState;
import com.yy.core.channel.client.IChannelMessageClient;
import com.yy.core.consts.CoreError;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.mobile.cache.MemoryCache;
import com.yy.mobile.richtext.media.MediaFilter;
import com.yy.mobile.richtext.media.MediaUtil;
import com.yy.mobile.util.EmptyCheckUtil;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.StringUtil;
import com.yy.mobile.util.log.LogUtil;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.AuthCoreApi;
import com.yy.mobile.ylink.bridge.coreapi.UserApi;
import com.yymobile.core.CoreFactory;
import com.yymobile.core.user.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Tracks image messages waiting to be sent in the channel, and caches the local content of each
 * sent image mapped to its uploaded URL.
 */
public class ChannelMessageCore implements IChannelMessageCore {
    /**
     * Created lazily by getInstance; the constructor is public, and any extra instance also
     * registers as an observer.
     */
    private static ChannelMessageCore instance;
    /**
     * Messages whose upload has not yet succeeded; they are matched by messageId or by normalized
     * text, and onUploadFinish removes them on success.
     */
    private List<ChannelMessage> pendingMessages = new ArrayList<ChannelMessage>();
    /**
     * The map is keyed by the local content string, and its value is the uploaded image URL.
     */
    private MemoryCache<String, String> bs2UrlCache = new MemoryCache<String, String>(102400);

    /**
     * This registration is what routes onChannelChanged and onUploadFinish events to the object.
     */
    public ChannelMessageCore() {
        NotificationCenter.INSTANCE.addObserver(this);
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static ChannelMessageCore getInstance() {
        if (instance == null) {
            instance = new ChannelMessageCore();
        }
        return instance;
    }

    /**
     * Builds the upload name from the base of the file name plus "-" and the message id. Returns
     * false only when no current user info exists, after reporting an Auth error with code 2000
     * and a null message to IChannelMessageClient observers.
     */
    private boolean uploadImage(String stickyKey, String filePath, ChannelMessage pendingMessage) {
        long uid = 0;
        String messageId = "";

        UserInfo myInfo = CoreApiManager.getInstance().getApi(UserApi.class).getCurrentUserInfo();
        if (myInfo != null) {
            uid = myInfo.userId;
        } else {
            NotificationCenter.INSTANCE.getObserver(IChannelMessageClient.class).onSendImageError(null, new CoreError(CoreError.Domain.Auth, 2000));
            return false;
        }

        // Without a pending message the id part stays empty, so the name ends in "-".
        if (pendingMessage != null) {
            messageId = String.valueOf(pendingMessage.messageId);
        }

        String bs2Path = FileUtil.getBaseName(FileUtil.getFileName(filePath)) + "-" + messageId;

        LogUtil.info(this, "uploadBs2Path uid:%d path:%s fileName:%s", uid, filePath, bs2Path);

        return true;
    }

    /**
     * The "ChannelMessage" prefix and "-" separator must stay. onUploadFinish ignores keys without
     * the prefix, and parseMessageId reads the id after the first "-"; id 42 gives
     * "ChannelMessage-42".
     */
    private String buildMessageKey(long messageId) {
        return "ChannelMessage" + "-" + messageId;
    }

    /**
     * Returns null for an empty list or an id of zero or below, so the 0 that parseMessageId
     * returns for a bad key never matches.
     */
    private ChannelMessage findPendingMessage(long messageId) {
        if (!EmptyCheckUtil.isEmpty(pendingMessages) && messageId > 0) {
            for (ChannelMessage message : pendingMessages) {
                if (messageId == message.messageId) {
                    return message;
                }
            }
        }
        return null;
    }

    /**
     * Observers get the now-empty list only when there was something to clear.
     */
    private void clearPendingMessages() {
        LogUtil.info(this, "clearPendingMessages", new Object[0]);
        if (!EmptyCheckUtil.isEmpty(pendingMessages)) {
            pendingMessages.clear();
            NotificationCenter.INSTANCE.getObserver(IChannelMessageClient.class).onPendingMessageUpdate(pendingMessages);
        }
    }

    /**
     * Takes everything after the first "-": "ChannelMessage-42" has "-" at index 14, so "42"
     * parses to 42. A key with no "-" or nothing after it yields 0, and a non-numeric suffix makes
     * Long.valueOf throw NumberFormatException.
     */
    private long parseMessageId(String stickyKey) {
        long messageId = 0;
        int index = stickyKey.indexOf("-");
        if (index > -1 && index < stickyKey.length()) {
            String strId = stickyKey.substring(index + 1);
            if (!StringUtil.isNullOrEmpty(strId)) {
                messageId = Long.valueOf(strId);
            }
        }
        return messageId;
    }

    /**
     * Returns its argument unchanged so the URL can be logged inline where it is used.
     */
    private String logImageUrl(String url) {
        LogUtil.debug(this, "after IMP Service with image, url:%s", url);
        return url;
    }

    /**
     * Null or empty text becomes "". Text holding media is replaced by the first media item's
     * content when that content is not an image URL; otherwise the text is returned as it came.
     */
    private String normalizeContent(String content) {
        if (StringUtil.isNullOrEmpty(content)) {
            content = "";
        } else if (MediaUtil.containsMedia(content)) {
            List<MediaFilter.MediaInfo> mediaInfos = MediaUtil.parseMedia(content);
            if (!EmptyCheckUtil.isEmpty(mediaInfos)) {
                MediaFilter.MediaInfo mediaInfo = mediaInfos.get(0);
                if (!MediaUtil.isImageUrl(mediaInfo.content)) {
                    content = mediaInfo.content;
                }
            }
        }
        return content;
    }

    /**
     * Returns null when not logged in, when the message is null, or when its normalized text is
     * empty. Otherwise retries the upload and returns the same message with its status set.
     */
    public ChannelMessage resendImageMessage(ChannelMessage message) {
        LogUtil.info(this, "resendImageMessage: %s", message);
        if (!CoreApiManager.getInstance().getApi(AuthCoreApi.class).isLogined()) {
            LogUtil.warn(this, "sendImageMessage have not logined.", new Object[0]);

            return null;
        }

        if (message == null) {
            return null;
        }

        String content = normalizeContent(message.text);
        if (message == null || StringUtil.isNullOrEmpty(content)) {
            return null;
        }

        String stickyKey = buildMessageKey(message.messageId);
        boolean result = uploadImage(stickyKey, content, message);
        // These codes belong to the same set onUploadFinish writes, 10 on failure and 11 on
        // success.
        message.status = result ? 12 : 10;
        return message;
    }

    /**
     * Lookup is by the exact content string that onUploadFinish stored.
     */
    public String getCachedBs2Url(String content) {
        return bs2UrlCache.get(content);
    }

    /**
     * Scans a snapshot of the cache for an entry whose value equals bs2Url, then returns that
     * key's first media content if it is an image URL. Gives "" otherwise; bs2Url must be non-null
     * once the cache has entries, since equals is called on it.
     */
    public String getContentByBs2Url(String bs2Url) {
        Map<String, String> map = bs2UrlCache.snapshot();
        if (EmptyCheckUtil.isEmpty(map)) {
            return "";
        } else {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (bs2Url.equals(entry.getValue())) {
                    List<MediaFilter.MediaInfo> mediaInfos = MediaUtil.parseMedia(entry.getKey());
                    if (!EmptyCheckUtil.isEmpty(mediaInfos)) {
                        String localPath = mediaInfos.get(0).content;
                        if (MediaUtil.isImageUrl(localPath)) {
                            return localPath;
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Returns null rather than an empty list when nothing is pending; otherwise a read-only view
     * that shows later changes to the list.
     */
    public List<ChannelMessage> getPendingMessages() {
        if (EmptyCheckUtil.isEmpty(pendingMessages)) {
            return null;
        }
        if (pendingMessages != null) {
            LogUtil.debug(this, "getPendingMessages size:%d", pendingMessages.size());
        }
        return Collections.unmodifiableList(pendingMessages);
    }

    /**
     * A message matches when its text and content normalize to the same string; the first match in
     * list order wins.
     */
    public ChannelMessage findPendingMessageByPath(String content) {
        if (!EmptyCheckUtil.isEmpty(pendingMessages) && !(StringUtil.isNullOrEmpty(content))) {
            for (ChannelMessage message : pendingMessages) {
                if (normalizeContent(content).equals(normalizeContent(message.text))) {
                    return message;
                }
            }
        }
        return null;
    }

    /**
     * Pending messages are dropped only if the room reads In_Channel at event time, but the URL
     * cache is cleared on every change.
     */
    @CoreEvent(clientClass = IRoomClient.class)
    public void onChannelChanged(ChannelInfo newInfo) {
        IRoomV2Core roomCore = CoreFactory.getCore(IRoomV2Core.class);
        ChannelState channelState = roomCore.getChannelState();
        if (channelState == ChannelState.In_Channel) {
            clearPendingMessages();
        }

        // clear bs2 cache
        bs2UrlCache.clear();
    }

    /**
     * Only keys containing "ChannelMessage" are handled, so uploads that other code starts are
     * ignored.
     */
    @CoreEvent(clientClass = IUploadBS2Client.class)
    public void onUploadFinish(String stickyKey, String bs2Url, String content, CoreError coreError) {
        LogUtil.debug(this, "upload to bs2 url:%s", bs2Url);
        if (StringUtil.isNullOrEmpty(stickyKey) || !stickyKey.contains("ChannelMessage")) {
            return;
        }

        long messageId = parseMessageId(stickyKey);
        // A null coreError with an empty URL also counts as failure. Observers get
        // onSendImageError even when no pending message matched, with a null message.
        if (coreError != null || StringUtil.isNullOrEmpty(bs2Url)) {
            ChannelMessage message = findPendingMessage(messageId);
            if (message != null) {
                message.text = MediaUtil.toPendingImageMessage(content, -1);
                message.status = 10;
            }
            NotificationCenter.INSTANCE.getObserver(IChannelMessageClient.class).onSendImageError(message, coreError);
        } else {
            // The image is sent to the channel before the empty-content check, so an upload with
            // no content still posts but leaves the list and cache untouched.
            String channelUrl = MediaUtil.toImageMessage(logImageUrl(bs2Url));
            IRoomV2Core roomCore = CoreFactory.getCore(IRoomV2Core.class);
            roomCore.sendChannelMessage(channelUrl);
            if (StringUtil.isNullOrEmpty(content)) {
                return;
            }
            ChannelMessage pendingMessage = findPendingMessage(messageId);
            if (pendingMessage != null) {
                pendingMessage.status = 11;
            }
            // ArrayList.remove(null) changes nothing, so an unmatched id does no harm here.
            pendingMessages.remove(pendingMessage);
            bs2UrlCache.put(content, bs2Url);
        }

    }
}
