/*
 * Reply that carries the gift list in its present field.
 */
package com.yy.core.reward.bean;

import java.util.List;

public class RewardGetInfoBean {
    public List<RewardPresentBean> present;
}
