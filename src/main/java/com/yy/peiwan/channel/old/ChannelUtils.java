/*
 * Turns a numeric result code from a channel operation into a message string from the channel
 * plugin's resources. The single static method is one switch with a case for each known code and a
 * generic fallback. Every branch but 404 is a fixed resource lookup. The 404 branch also checks
 * the login state through AuthCoreApi and picks one of two texts.
 */
package com.yy.peiwan.channel.old;

import android.content.Context;

import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.AuthCoreApi;

public class ChannelUtils {

    /**
     * 根据错误码返回对应的提示文案
     */
    public static String getErrorMessage(Context context, int resCode) {
        // Each matched case returns at once, so message only carries a value past the switch when
        // the default branch ran.
        String message;
        switch (resCode) {
            // Codes 0 through 22 form one unbroken block, and each code has its own string except
            // 2 and 3. For example, 12 returns str_channel_not_exist.
            case 0:
                message = context.getString(R.string.str_user_kick_off);
                return message;
            case 1:
                message = context.getString(R.string.str_user_ban_id);
                return message;
            // Codes 2 and 3 give the same str_user_ban_ip text, so a caller cannot tell them apart
            // by the returned message.
            case 2:
                message = context.getString(R.string.str_user_ban_ip);
                return message;
            case 3:
                message = context.getString(R.string.str_user_ban_ip);
                return message;
            case 4:
                message = context.getString(R.string.str_user_login_success);
                return message;
            case 5:
                message = context.getString(R.string.str_forbid_other_join_channel);
                return message;
            case 6:
                message = context.getString(R.string.str_user_need_passwd);
                return message;
            case 7:
                message = context.getString(R.string.str_user_mutijoin);
                return message;
            case 8:
                message = context.getString(R.string.str_user_mutijoin_err_mode);
                return message;
            case 9:
                message = context.getString(R.string.str_user_mutijoin_timeout);
                return message;

            case 10:
                message = context.getString(R.string.str_channel_full);
                return message;
            case 11:
                message = context.getString(R.string.str_channel_congest);
                return message;
            case 12:
                message = context.getString(R.string.str_channel_not_exist);
                return message;
            case 13:
                message = context.getString(R.string.str_channel_frozen);
                return message;
            case 14:
                message = context.getString(R.string.str_channel_locked);
                return message;
            case 15:
                message = context.getString(R.string.str_channel_asid_recyled);
                return message;
            case 16:
                message = context.getString(R.string.str_user_login_topsid_limit);
                return message;
            case 17:
                message = context.getString(R.string.str_channel_subsid_full);
                return message;
            case 18:
                message = context.getString(R.string.str_channel_subsid_limit);
                return message;
            case 19:
                message = context.getString(R.string.str_guset_access_limit);
                return message;
            case 20:
                message = context.getString(R.string.str_channel_vip_limit);
                return message;
            case 21:
                message = context.getString(R.string.str_channel_charge_limit);
                return message;
            case 22:
                message = context.getString(R.string.str_channel_app_limit);
                return message;
            // Codes 403, 404 and 453 sit outside the 0 to 22 block and are matched one by one.
            case 403:
                message = context.getString(R.string.str_join_channel_error_forbid_guest);
                return message;

            case 404:
                // This is the only case whose text depends on runtime state. A user who is not
                // logged in gets the _for_anonymous variant and a logged-in user gets the plain
                // one, so the same code can give different text from one call to the next.
                message = !CoreApiManager.getInstance().getApi(AuthCoreApi.class).isLogined() ? context.getString(R.string.str_join_subchannel_nochannel_error_for_anonymous) :
                        context.getString(R.string.str_join_subchannel_nochannel_error);
                return message;

            case 453:
                message = context.getString(R.string.str_channel_oper_over_times);
                return message;

            // Codes 1000 to 1004, 2000 to 2002, 3000 and 4000 to 4002 use the channel_str_ family
            // of resources instead of str_.
            case 1000:
                message = context.getString(R.string.channel_str_network_error);
                return message;
            case 1001:
                message = context.getString(R.string.channel_str_db_error);
                return message;
            case 1002:
                message = context.getString(R.string.channel_str_timeout_error);
                return message;
            case 1003:
                message = context.getString(R.string.channel_str_server_error);
                return message;
            case 1004:
                message = context.getString(R.string.channel_str_unknown_error);
                return message;
            case 2000:
                message = context.getString(R.string.channel_str_auth_user_not_exist_error);
                return message;
            case 2001:
                message = context.getString(R.string.channel_str_auth_password_error);
                return message;
            case 2002:
                message = context.getString(R.string.channel_str_auth_user_banned_error);
                return message;
            case 3000:
                message = context.getString(R.string.channel_str_no_channel_error);
                return message;
            case 4000:
                message = context.getString(R.string.channel_str_channel_password_error);
                return message;
            case 4001:
                message = context.getString(R.string.channel_str_user_banned_error);
                return message;
            case 4002:
                message = context.getString(R.string.channel_str_user_not_exist_error);
                return message;
            // Any code not listed falls back to channel_str_other_error. That includes negatives
            // and gaps such as 23, 405 or 3001. This is the only branch that breaks out of the
            // switch instead of returning.
            default:
                message = context.getString(R.string.channel_str_other_error);
                break;
        }
        return message;
    }
}
