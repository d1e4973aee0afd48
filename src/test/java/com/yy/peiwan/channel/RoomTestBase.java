/*
 * Helpers for tests of the room screen, which is opened the way the program starts it:
 * ChannelActivity built from an intent carrying the room's extras. Other helpers read back the
 * latest dialog, lay a view out at phone size, advance the main looper's clock, and search a view
 * tree for text. Every helper that acts calls idle() afterwards, so queued work has run before the
 * caller asserts.
 */
package com.yy.peiwan.channel;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.common.util.pref.CommonPref;
import com.yy.peiwan.ClientModuleManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The room screen as the program opens it: ChannelActivity started with its intent. */
public abstract class RoomTestBase extends PluginTestBase {

    /**
     * The module manager is initialised before the activity is built. The intent uses the same
     * extra keys ChannelActivity reads, with sub-channel id 0. setup() runs the create, start and
     * resume steps, and the controller is added to OPENED.
     */
    ChannelActivity openRoom(long sid, int template) {
        ClientModuleManager.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelActivity.class)
                .putExtra("channel_sid", sid).putExtra("channel_ssid", 0L).putExtra("temple_id", template);
        ActivityController<ChannelActivity> controller = Robolectric.buildActivity(ChannelActivity.class, intent).setup();
        OPENED.add(controller);
        idle();
        return controller.get();
    }

    /**
     * Returns null when no dialog has been shown; it throws ClassCastException if the latest
     * dialog is not an AlertDialog.
     */
    static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void clickOk() {
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * String.valueOf turns a null message into the text "null" instead of throwing.
     */
    static String message(Dialog dialog) {
        return String.valueOf(shadowOf((AlertDialog) dialog).getMessage());
    }

    /** Lays the view out at phone size so lists and pagers make their rows. */
    static void layout(View view) {
        // Width is fixed at 720 and height may grow up to 1280; layout then uses the measured
        // height, so a view measuring 900 tall ends up laid out from 0 to 900.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 720, view.getMeasuredHeight());
        idle();
    }

    static void pass(Duration duration) {
        // idleFor moves the looper clock forward and runs the tasks that fall due within that
        // time; the idle() that follows runs anything those tasks posted.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        idle();
    }

    /** Every TextView under root whose text is the given one. */
    static List<TextView> texts(View root, String text) {
        // Searches depth first and includes root itself; text must match exactly, so "me" does not
        // match "me2".
        List<TextView> found = new ArrayList<>();
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            found.add((TextView) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) root).getChildAt(i), text));
            }
        }
        return found;
    }
}
