/*
 * Declares three follow calls as annotated methods; each names its request and response numbers
 * and the two uids it sends, and returns an RxJava Observable.
 */
package com.yy.core.care;

import com.yy.core.care.bean.CareResultEntity;
import com.yy.core.room.protocol.BaseEntity;
import com.yy.core.yyp.smart.SmartParam;
import com.yy.core.yyp.smart.SmartUri;

import io.reactivex.Observable;

/**
 * Follow ("care") calls made through SmartFlyper. checkCare answers result 1 when myUid follows
 * targetUid.
 */
public interface ICareService {
    /**
     * Response numbers are one above the request numbers.
     */
    @SmartUri(req = 736, rsp = 737)
    Observable<BaseEntity> checkCare(@SmartParam("myUid") long myUid, @SmartParam("targetUid") long targetUid);

    @SmartUri(req = 738, rsp = 739)
    Observable<CareResultEntity> addCare(@SmartParam("myUid") long myUid, @SmartParam("targetUid") long targetUid);

    @SmartUri(req = 740, rsp = 741)
    Observable<BaseEntity> cancelCare(@SmartParam("myUid") long myUid, @SmartParam("targetUid") long targetUid);
}
