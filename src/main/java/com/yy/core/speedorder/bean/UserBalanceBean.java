package com.yy.core.speedorder.bean;

/** The user's balance, in yuan as text (e.g. "12.5"). */
public class UserBalanceBean {
    /**
     * Parse it as decimal text: "12.5" is twelve yuan fifty.
     */
    public String balance;
}
