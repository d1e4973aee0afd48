/*
 * Abstract presenter for the wait-list block, showing how many users and how many companions are
 * waiting. queryWaitNum builds a WaitListReq from the current top channel id, the type and the app
 * version name. It sends the request as JSON through the room service and, on the main thread,
 * writes the returned list size into the matching tab count. onUpdateWaitNum takes pushed counts
 * through IChannelUIClient. When the tab group is shown it updates those same counts; otherwise it
 * renders a "how many are ahead of you" title with the number highlighted.
 */
package com.yy.peiwan.channel.presenter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.yy.common.notification.annotation.CoreEvent;
import com.yy.common.util.ContextHolder;
import com.yy.core.room.IRoomV2Core;
import com.yy.core.room.protocol.IRoomService;
import com.yy.core.room.protocol.RoomUserListRspInfo;
import com.yy.core.room.protocol.WaitListReq;
import com.yy.core.yyp.smart.SmartFlyper;
import com.yy.core.yyp.smart.SmartObserverResult;
import com.yy.mobile.util.VersionHelper;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.LogUtil;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.channel.client.IChannelUIClient;
import com.yy.peiwan.channel.view.IWaitListComponent;
import com.yymobile.core.CoreFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * <p>  候麦块代理类 </p>
 *
 */
public abstract class BaseWaitListPresenter extends BasePresenter<IWaitListComponent> {
	/**
	 * Package-private, so only classes in this package can subclass it.
	 */
	BaseWaitListPresenter() {

	}
	/**
	 * type 1 sets the waiting users' tab count and type 2 the waiting peiwan's tab count, both to
	 * the returned user count; other types only log.
	 */
	public void queryWaitNum(final int type) {
		LogUtil.info("BaseWaitListPresenter", "searchWaitNum opt =" + type, new Object[0]);
		WaitListReq waitListReq = new WaitListReq();
		// The channel id is read from the room core at call time, so each query targets the
		// channel current at that moment.
		waitListReq.channelId = CoreFactory.getCore(IRoomV2Core.class).getTopSid();
		waitListReq.type = type;
		waitListReq.version = VersionHelper.getLocalVer(ContextHolder.getInstance().getContext()).getVersionName();

		// bindToLifecycle ties the request to the presenter's lifecycle, and observeOn moves the
		// callbacks to the main thread, so the view calls in handleResult run on the UI thread.
		SmartFlyper.getInstance().create(IRoomService.class)
				.queryWaitList(JsonParser.toJson(waitListReq))
				.compose(bindToLifecycle())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SmartObserverResult<RoomUserListRspInfo>() {

					public void handleResult(@Nullable RoomUserListRspInfo roomUserListRspInfo) {

						LogUtil.info("BaseWaitListPresenter" , "BaseWaitListPresenter roomUserListRspInfo="+ (roomUserListRspInfo == null ? "null" : roomUserListRspInfo));

						if (roomUserListRspInfo != null) {
							// A failed response or a null list leaves the counts unchanged; an
							// empty list sets the count to 0.
							if (roomUserListRspInfo.isSuccess() && roomUserListRspInfo.userList != null) {
								if(type == 2) {
									// The reply arrives asynchronously, so the view is checked
									// before each use.
									if (getView() != null) {
										getView().setWaitPeiwanCount(roomUserListRspInfo.userList.size());
									}
								}else if(type == 1){
									if (getView() != null) {
										getView().setWaitUserCount(roomUserListRspInfo.userList.size());
									}
								}
							}
						}
					}

					@Override
					public void onComplete() {
						LogUtil.info("BaseWaitListPresenter" , "onComplete");
						super.onComplete();
					}

					@Override
					public void onError(Throwable e) {
						// Errors are logged and passed to the base observer; the counts stay as
						// they were.
						LogUtil.error("BaseWaitListPresenter", "searchWaitNum error=" + e.getMessage(), new Object[0]);
						super.onError(e);
					}

					@Override
					public void onNext(@Nullable RoomUserListRspInfo roomUserListRspInfo) {
						// Each emitted response goes straight to handleResult, which does the
						// logging and the count update.
						handleResult(roomUserListRspInfo);
					}
				});
	}


	@CoreEvent(clientClass = IChannelUIClient.class)
	public void onUpdateWaitNum(int type, int myPosition, int size){
		// An empty list takes the same type 1 and type 2 tab counts as queryWaitNum
		// instead of showing a position title.
		if(getView().isTabGroupShown()) {
			// The branch is chosen by isTabGroupShown, not by list size; type 1 sets the user
			// count, type 2 the companion count, and any other type changes nothing.
			if(type == 1) {
				getView().setWaitUserCount(size);
			}else if(type == 2) {//下麦 移除
				getView().setWaitPeiwanCount(size);
			}
		}
		else {
			SpannableStringBuilder text = new SpannableStringBuilder(
					"前面还有");
			int length = text.length();
			// myPosition is 1-based, as BossRoomWaitPresenter computes it, so position 3 shows 2
			// ahead; position 1, or 0 when the user is not in the list, shows 0.
			text.append(String.valueOf(myPosition > 0 ? myPosition - 1: 0));
			int numberEnd = text.length();
			text.append("位等候");
			// The colour span covers only the digits, from just after the four-character prefix to
			// numberEnd; for position 12 the text "11" spans 4 to 6.
			text.setSpan(new ForegroundColorSpan(Color.parseColor("#fac200")),
					length, numberEnd,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			getView().setWaitListTitle(text);
		}
	}
}
